/*
 * Fetches the first ten "like" notifications for the current user and stores them in a lazily
 * created singleton's public list as ReplyInfoModel items tagged NOTIFY_THUMB. RequestThumbInfo
 * posts uid, pc, start and count. On error_code 0 it replaces replyInfoModelList and then calls
 * handler.onSuccess with an empty string, so callers should read the list from that callback.
 */
package cn.eltevia.sp.dataprovider;

import android.support.v4.util.ArrayMap;

import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.ReplyInfoModel;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.util.UserSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SThumbProvider {
    private static SThumbProvider sInstance=null;
    /**
     * Null until the first successful request, then replaced as a whole on each later success.
     */
    public List<ReplyInfoModel> replyInfoModelList;
    public static SThumbProvider getInstance(){
        if (sInstance==null) sInstance=new SThumbProvider();
        return sInstance;
    }
    public void RequestThumbInfo(final SucceedAndFailedHandler handler){


        // This endpoint returns ret as the array itself, unlike the comment list, which nests it
        // under ret.data.
        String url= Constants.BASE_URL_V2+"card/likeme_list";
        int uid=UserSUtil.userId();
        String device= UserSUtil.deviceId();
        Map<String,String > mapStr=new ArrayMap<>();
        mapStr.put("uid",""+uid);
        mapStr.put("pc",device);
        // Only the first page is requested: items from offset 0, at most 10 of them.
        mapStr.put("start","0");
        mapStr.put("count","10");
        VolleyHandler<String> volleyHandler=new VolleyHandler<String>(){
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    int errorCode=object.getInt("error_code");
                    if (errorCode==0){
                        JSONArray jsonArray=object.getJSONArray("ret");

                        replyInfoModelList=new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            ReplyInfoModel replyInfoModel=ReplyInfoModel.StringToReplyInfoModel(jsonArray.get(i).toString());
                            replyInfoModel.replyType=Constants.NOTIFY_THUMB;
                            replyInfoModelList.add(replyInfoModel);
                        }

                        handler.onSuccess("");
                    }else{
                        handler.onFailure(errorCode);
                    }
                } catch (JSONException e) {
                    // An unreadable reply is reported to the handler with code 1.
                    handler.onFailure(1);
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                handler.onFailure(errorCode);
            }
        };
        VolleyManager.getInstance().requestStringPost(url,mapStr,volleyHandler);

    }

}
