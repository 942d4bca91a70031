package cn.eltevia.common.dataprovider;

import android.support.v4.util.ArrayMap;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.RecordsPhotoInfo;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two static calls to the V3 archive-image endpoints, one listing a student's photo records and
 * one deleting a record. In both, a non-zero error_code or any exception while reading the
 * response is reported as -1, and transport failures pass their own code. A null handler is
 * allowed and skips every callback.
 */
public class RecordPhotoProvider {

    /**
     * 获取动作记录照片
     * @param studentId  学员id
     * @param time       时间戳
     * @param handler    请求有返回处理器
     */
    public static void fetchArchiveImage(String studentId, long time, final SucceedAndFailedHandler handler) {

        Map<String, String> para = new ArrayMap<>();
        para.put("uid", String.valueOf(BaseUserUtil.userId()));
        para.put("pc", BaseUserUtil.deviceId());
        // The timestamp is sent as its decimal string, unchanged.
        para.put("archive_img_time", String.valueOf(time));
        para.put("student_id", studentId);
        String url = BaseConstants.BASE_URL_V3 + "users/fetch_archive_img_history";

        VolleyManager.getInstance().requestStringPost(url, para, new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    // Any non-zero server code becomes -1, so the server's own code is not passed
                    // on.
                    if (obj.getInt("error_code") != 0) {
                        if (handler != null) {
                            handler.onFailure(-1);
                        }
                        return;
                    }

                    if (handler != null) {
                        // Gson turns the ret.imgs array into an ArrayList of RecordsPhotoInfo. A
                        // missing ret or imgs throws and ends in the -1 branch below.
                        JSONArray array = obj.getJSONObject("ret").getJSONArray("imgs");
                        Gson gson = new Gson();
                        handler.onSuccess(gson.fromJson(array.toString(),new TypeToken<ArrayList<RecordsPhotoInfo>>(){}.getType()));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onFailure(-1);
                    }
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                if (handler != null) {
                    handler.onFailure(errorCode);
                }
            }
        });
    }

    /**
     * 删除一条照片记录
     * @param archiveId   id
     * @param handler     请求有返回处理
     */
    public static void delArchiveImage(long archiveId, final SucceedAndFailedHandler handler) {
        Map<String, String> para = new ArrayMap<>();
        para.put("uid", String.valueOf(BaseUserUtil.userId()));
        para.put("pc", BaseUserUtil.deviceId());
        // A single id is wrapped in a JSON array, for example 42 becomes "[42]".
        para.put("archive_img_ids", new JSONArray().put(archiveId).toString());

        String url = BaseConstants.BASE_URL_V3 + "users/delete_archive_img";

        VolleyManager.getInstance().requestStringPost(url, para, new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    if (obj.getInt("error_code") != 0) {
                        if (handler != null) {
                            handler.onFailure(-1);
                        }
                        return;
                    }

                    if (handler != null) {
                        // Success carries no payload, so onSuccess receives null.
                        handler.onSuccess(null);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.onFailure(-1);
                    }
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                if (handler != null) {
                    handler.onFailure(errorCode);
                }
            }
        });
    }

}
