package cn.eltevia.vplayer;

import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel;

import java.util.List;

/**
 * description 获取计划的回调, 在后台线程调用
 */
public interface IVPlayerCallback {

    /**
     * @param code 0 缓存或未变化, 1 从服务器更新
     */
    void onResult(int code, List<AgendaViewModel> agendaViewModels);

    /**
     * @param code -1 网络错误或无数据, -2 数据错误
     */
    void onFailed(int code);
}
