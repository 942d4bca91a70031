/*
 * Posts the user id, device id and latest sport level to the server, asking what changed while the
 * app was in the background. A success hands the response's "ret" field as a string to the
 * caller's handler; every other outcome ends in onFailure.
 */
package cn.eltevia.sp.dataprovider;

import android.support.v4.util.ArrayMap;

import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.utils.NetStatus;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.util.UserSUtil;

import java.util.Map;

import org.json.JSONObject;

public class ForegroundDataProvider {

    /**
     * 后台切换前台时，拉取用户的变化信息
     * @param handler 结果回调
     */
    public static void getBecomeFregroundData( final SucceedAndFailedHandler handler){
        // Without a network, no request is sent and the handler gets NETWORK_ERROR.
        if(!NetStatus.isNetworkEnable()){
            if(handler != null){
                handler.onFailure(Constants.NETWORK_ERROR);
            }
            return;
        }

        int userId = UserSUtil.userId();
        // A user id of 0 means no signed-in user. The method returns without calling the handler
        // at all.
        if(userId == 0)
            return;

        String extraUrl = "users/get_change_info";
        Map<String,String> para = new ArrayMap<>();
        para.put("uid",userId+"");
        para.put("pc", UserSUtil.deviceId());
        para.put("sport_level",""+UserSUtil.getSportInfo().latest_sport_level);

        VolleyManager volleyManager = VolleyManager.getInstance();
        VolleyHandler<String> volleyStringHandler = new VolleyHandler<String>(){

            @Override
            public void onSuccess(String response) {
                // error_code 0 passes "ret" as a string to onSuccess, and any other code gives
                // onFailure(-1). A body that does not parse as JSON, or lacks those fields, gives
                // onFailure(0).
                try {
                    JSONObject object = new JSONObject(response);
                    int errorCode = object.getInt("error_code");
                    switch (errorCode){
                        case 0:
                            String data = object.getString("ret");
                            handler.onSuccess(data);
                            break;
                        default:
                            handler.onFailure(-1);
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(handler !=null)
                        handler.onFailure(0);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // Transport-level failures pass Volley's error code through unchanged.
                if(handler != null){
                    handler.onFailure(errorCode);
                }
            }
        };
        volleyManager.requestStringPost(Constants.BASE_URL + extraUrl, para, volleyStringHandler);
    }
}
