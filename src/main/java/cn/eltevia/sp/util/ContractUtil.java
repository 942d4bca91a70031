package cn.eltevia.sp.util;

import android.support.v4.util.ArrayMap;

import org.json.JSONObject;

import java.util.Map;

import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.utils.NetStatus;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;
import cn.eltevia.sp.common.Constants;

/**
 * The electronic contract: the server makes the signing page for the user's identity data.
 */
public class ContractUtil {

    /**
     * Asks BASE_URL users/get_contract_url for the signing page of this user; the answer
     * {error_code, ret:{url, returnurl}} hands ret on as a JSON string. A nonzero error_code
     * passes on as the failure code, an unreadable answer as -1.
     */
    public static void getContractUrl(final SucceedAndFailedHandler handler, String idNo, String name, String address, String gender) {
        if (!NetStatus.isNetworkEnable()) {
            handler.onFailure(Constants.NETWORK_ERROR);
            return;
        }
        Map<String, String> para = new ArrayMap<>();
        para.put("uid", "" + UserSUtil.userId());
        para.put("pc", UserSUtil.deviceId());
        para.put("id_card", idNo);
        para.put("name", name);
        para.put("address", address);
        para.put("gender", gender);
        VolleyManager.getInstance().requestStringPost(Constants.BASE_URL + "users/get_contract_url", para, new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.getInt("error_code");
                    if (errorCode == 0) {
                        handler.onSuccess(json.getJSONObject("ret").toString());
                    } else {
                        handler.onFailure(errorCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onFailure(-1);
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                handler.onFailure(errorCode);
            }
        });
    }
}
