/*
 * Fetches the current user's comment notifications and unread like and reply counts with POST
 * requests, and stores the parsed results in public fields of a lazily created singleton. Each
 * request sends uid and pc (the device id). When the reply has error_code 0, the method overwrites
 * its fields and then calls handler.onSuccess with an empty string. Callers should read
 * replyInfoModelList, likeCount or replyCount only after their handler's onSuccess has run,
 * because only the volley callback changes these fields.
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

public class SNotifyProvider {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static SNotifyProvider sInstance=null;
    /**
     * Null until the first successful RequestCoachMessage. Each later success replaces the whole
     * list instead of adding to it.
     */
    public List<ReplyInfoModel> replyInfoModelList;
    /**
     * Unread counts written only by RequestUnreadMessageCount. Both stay 0 until its first
     * successful reply.
     */
    public int likeCount=0;
    public int replyCount=0;
    public static SNotifyProvider getInstance(){
        if (sInstance==null) sInstance=new SNotifyProvider();
        return sInstance;
    }
    /**
     * Requests the first page of comments: start 0, count 10. On error_code 0 the list is rebuilt
     * and onSuccess gets an empty string. Any other code is passed to onFailure unchanged, and an
     * unreadable reply as -1.
     */
    public void RequestCoachMessage(final SucceedAndFailedHandler handler){
        // The comment list uses the BASE_URL_V2 host, while the unread count uses BASE_URL.
        String url=Constants.BASE_URL_V2+"card/commentme_list";
        int uid=UserSUtil.userId();
        String device= UserSUtil.deviceId();
        Map<String,String > mapStr= new ArrayMap<>();
        mapStr.put("uid",""+uid);
        mapStr.put("pc",device);
        mapStr.put("start","0");
        mapStr.put("count","10");
        VolleyHandler<String> volleyHandler=new VolleyHandler<String>(){
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    int errorCode=object.getInt("error_code");
                    if (errorCode==0){
                        // The items sit under ret.data. If either key is missing, a JSONException
                        // is thrown and the catch reports -1.
                        JSONArray jsonArray=object.getJSONObject("ret")
                                .getJSONArray("data");
                        // The old list is dropped as soon as ret.data has been read, before any
                        // item is parsed.
                        replyInfoModelList=new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            ReplyInfoModel replyInfoModel=ReplyInfoModel.StringToReplyInfoModel(jsonArray.get(i).toString());
                            // The replyType tag marks these items as comment replies.
                            // SThumbProvider tags its items NOTIFY_THUMB instead.
                            replyInfoModel.replyType=Constants.NOTIFY_COACH_REPLY;
                            replyInfoModelList.add(replyInfoModel);
                        }
                        handler.onSuccess("");
                    }else{
                        handler.onFailure(errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onFailure(-1);
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                handler.onFailure(errorCode);
            }
        };
        // Results come back only through volleyHandler, so the fields change inside its onSuccess
        // and not before this call returns.
        VolleyManager.getInstance().requestStringPost(url,mapStr,volleyHandler);
    }
    public void RequestUnreadMessageCount(final SucceedAndFailedHandler handler){
        String url=Constants.BASE_URL+"card/unread_message_count";
        String deviceId = UserSUtil.deviceId();
        int id=UserSUtil.userId();
        Map<String,String> mapStr=new ArrayMap<>();
        mapStr.put("uid",""+id);
        mapStr.put("pc",deviceId);
        VolleyHandler<String> volleyHandler=new VolleyHandler<String>(){
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    int errorCode=object.getInt("error_code");
                    if (errorCode==0){
                        JSONObject retResult = object.getJSONObject("ret");
                        // Both keys must be present. If unread_reply_count is missing, likeCount
                        // has already been updated when the handler gets -1.
                        likeCount = retResult.getInt("unread_like_count");
                        replyCount = retResult.getInt("unread_reply_count");
                        handler.onSuccess("");
                    }else{
                        handler.onFailure(errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onFailure(-1);
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                // Request-level failures pass their own code straight through.
                handler.onFailure(errorCode);
            }
        };
        VolleyManager.getInstance().requestStringPost(url,mapStr,volleyHandler);
    }
}
