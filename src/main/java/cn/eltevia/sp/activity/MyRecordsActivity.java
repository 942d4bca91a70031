/*
 * Shows the signed-in user's records screen, reloading them through MyRecordProvider for
 * UserSUtil.userId() on every onResume. A successful load rebuilds the fragments inside
 * R.id.records_ll: body info, a photo preview, and weight and waist trend charts when those lists
 * have entries. recordShow tracks whether that content is on screen, so removeView clears it
 * before a rebuild or after a failure. On failure a retry tip is laid over the root FrameLayout,
 * and its retry callback repeats the request. The body info and photo fragments call back into
 * this activity to open the add-body-info, submit-photo and photo-list screens.
 */
package cn.eltevia.sp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.eltevia.common.Log;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.fragment.BodyInfoFragment;
import cn.eltevia.common.fragment.ChartTrendFragment;
import cn.eltevia.common.fragment.RecordsPhotoFragment;
import cn.eltevia.common.model.ArchiveInfo;
import cn.eltevia.common.model.RecordsBodyInfo;
import cn.eltevia.common.model.RecordsData;
import cn.eltevia.common.model.RecordsPhotoInfo;
import cn.eltevia.common.model.WeightInfo;
import cn.eltevia.sp.R;
import cn.eltevia.sp.dataprovider.MyRecordProvider;
import cn.eltevia.sp.util.UserSUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import prompt.ledongli.cn.suggestive.tips.AddTipView;

public class MyRecordsActivity extends BaseActivity implements BodyInfoFragment.OnBodyInfoListener, RecordsPhotoFragment.OnPhotoListener {

    public static final String TAG = MyRecordsActivity.class.getSimpleName();
    private FrameLayout mRootView;
    /**
     * Body info list from the last successful response. It stays null until one arrives and is
     * passed unchanged to AddBodyInfoActivity.
     */
    private ArrayList<RecordsBodyInfo> mBodyInfoList;
    /**
     * Last tip returned by AddTipView.addTip, or null if none was ever added. It is kept so the
     * tip can be taken off mRootView after a success or before another tip is added.
     */
    private ViewGroup tipView;
    /**
     * True once updateUI has added its fragments. removeView does nothing while this is false.
     */
    private boolean recordShow;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Because the request runs in onResume, the records are reloaded each time the user comes
        // back from the add and photo screens this activity opens.
        requestMyRecords();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public int getId() {
        return R.layout.activity_myrecords;
    }

    @Override
    public void initUI() {
        mRootView = (FrameLayout) findViewById(R.id.fl_root);
    }

    @Override
    public void initData() {
        setTitle(getResources().getString(R.string.records_title));
        setActionBarShowHome(true);
        initProgressBar(getResources().getString(R.string.records_loading));
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    private void requestMyRecords() {
        progressBarShow();
        // The user id is sent as its decimal string. The progress bar shown just above is hidden
        // in both callbacks.
        MyRecordProvider.requestMyRecords(String.valueOf(UserSUtil.userId()), new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                progressBarHide();
                // A success whose object is not RecordsData only hides the progress bar, leaving
                // the screen and any tip as they were.
                if (obj instanceof RecordsData) {
                    RecordsData data = (RecordsData) obj;
                    updateUI(data);
                    if (MyRecordsActivity.this.tipView != null) {
                        AddTipView.removeView(MyRecordsActivity.this.tipView, mRootView);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {
                Log.i(TAG, "获取数据失败");
                progressBarHide();
                // Clears the records fragments so only the tip is offered after a failed load.
                removeView();
                // An earlier tip is removed first so that repeated failures do not stack several
                // tips on the root view.
                if (MyRecordsActivity.this.tipView != null) {
                    AddTipView.removeView(MyRecordsActivity.this.tipView, mRootView);
                }
                tipView = AddTipView.addTip(MyRecordsActivity.this, mRootView, new AddTipView.OnRetryListener() {
                    @Override
                    public void retry() {
                        requestMyRecords();
                    }
                }, getString(R.string.no_internet), R.mipmap.icon_no_internet);
            }
        });
    }

    @Override
    public void onAddBodyInfo() {
        Log.i(TAG, "onAddBodyInfo");
        Intent intent = new Intent();
        intent.setClass(this, AddBodyInfoActivity.class);
        // mBodyInfoList may still be null here if no load has succeeded yet.
        intent.putParcelableArrayListExtra("KEY_BODY_INFO_LIST", mBodyInfoList);
        startActivity(intent);
    }

    @Override
    public void onAddPhoto() {
        Log.i(TAG, "onAddPhoto");
        Intent intent = new Intent();
        intent.setClass(this, SubmitRecordPhotoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onShowPhotoList() {
        Log.i(TAG, "onShowPhotoList");
        Intent intent = new Intent();
        intent.setClass(this, MyRecordsPhotoActivity.class);
        // Tells the photo list to show delete buttons.
        intent.putExtra("show_del", true); //增加显示删除按钮
        // The photo list targets the current user's own id.
        intent.putExtra("target_id", String.valueOf(UserSUtil.userId()));//自己
        startActivity(intent);
    }

    private void updateUI(RecordsData data) {
        if (data != null) {
            // Each fragment below is added, not replaced, into the same container, so the previous
            // set must be removed first or every reload would duplicate the sections.
            removeView();
            //设置身体指标数据
            mBodyInfoList = data.getBodyInfos();
            BodyInfoFragment bodyInfoFragment = BodyInfoFragment.newInstance(mBodyInfoList, true);
            this.getSupportFragmentManager().beginTransaction().add(R.id.records_ll, bodyInfoFragment, "FragmentBodyInfo").commitAllowingStateLoss();

            //设置相册数据
            String url1 = null;
            String url2 = null;
            ArrayList<RecordsPhotoInfo> photoInfos = data.getPhotoInfos();
            // Only the first photo entry supplies the two preview URLs. With an empty list, both
            // URLs reach the fragment as null.
            if (photoInfos.size() > 0) {
                url1 = photoInfos.get(0).getUrl1();
                url2 = photoInfos.get(0).getUrl2();
            }
            RecordsPhotoFragment recordsPhotoFragment = RecordsPhotoFragment.newInstance(url1, url2, true);
            this.getSupportFragmentManager().beginTransaction().add(R.id.records_ll, recordsPhotoFragment, "RecordsPhotoFragment").commitAllowingStateLoss();

            ArrayList<ArchiveInfo> weightArchiveList = data.getWeightList();
            ArrayList<WeightInfo> weightInfoList = new ArrayList<>();
            // Walking the list from the end reverses it, so server order [a, b, c] reaches the
            // chart as [c, b, a]. Id, value and time are parsed from strings with Long.valueOf and
            // Double.valueOf, which throw NumberFormatException on text that is not numeric.
            for (int i = weightArchiveList.size() - 1; i >= 0; i--) {
                ArchiveInfo archiveInfo = weightArchiveList.get(i);
                weightInfoList.add(new WeightInfo(Long.valueOf(archiveInfo.getId()), Double.valueOf(archiveInfo.getValue()), Long.valueOf(archiveInfo.getTime())));
            }
            // The weight chart is added only when there is at least one entry, so an empty list
            // shows no chart section.
            if (weightArchiveList.size() > 0) {
                ChartTrendFragment chartTrendFragment = ChartTrendFragment.newInstance(weightInfoList, "体重趋势", ChartTrendFragment.ChartTrendColor.CHART_TREND_COLOR_ORANGE);
                this.getSupportFragmentManager().beginTransaction().add(R.id.records_ll, chartTrendFragment, "WeightChartTrendFragment").commitAllowingStateLoss();

            }

            ArrayList<ArchiveInfo> waishArchiveList = data.getWaistList();
            ArrayList<WeightInfo> waishInfoList = new ArrayList<>();
            // Waist entries get the same reversal and parsing as the weight entries above, and a
            // chart is added only when there is at least one entry.
            for (int i = waishArchiveList.size() - 1; i >= 0; i--) {
                ArchiveInfo archiveInfo = waishArchiveList.get(i);
                waishInfoList.add(new WeightInfo(Long.valueOf(archiveInfo.getId()), Double.valueOf(archiveInfo.getValue()), Long.valueOf(archiveInfo.getTime())));
            }
            if (waishInfoList.size() > 0) {
                ChartTrendFragment waishChartTrendFragment = ChartTrendFragment.newInstance(waishInfoList, "腰围趋势", ChartTrendFragment.ChartTrendColor.CHART_TREND_COLOR_LIGHT_GREEN);
                this.getSupportFragmentManager().beginTransaction().add(R.id.records_ll, waishChartTrendFragment, "WaishChartTrendFragment").commitAllowingStateLoss();
            }
            recordShow = true;
        }
    }

    /**
     * Removes every fragment the support fragment manager reports, not just the ones updateUI
     * added, using one state-loss-tolerant transaction each. The null check covers getFragments
     * returning null.
     */
    private void removeView() {
        if (recordShow) {
            List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    this.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            recordShow = false;
        }
    }
}
