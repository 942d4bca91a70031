/*
 * Requests aerobic exercise info for the current user and keeps the last good result in
 * mAerobicInfo. getAerobicInfo checks network and user id, then posts a form to the sport service,
 * and its callback parses the reply and passes it to the caller's handler.
 */
package cn.eltevia.sp.dataprovider

import android.support.v4.util.ArrayMap

import cn.eltevia.common.BaseConstants
import cn.eltevia.common.common.SucceedAndFailedHandler
import cn.eltevia.common.utils.BaseUserUtil
import cn.eltevia.common.utils.NetStatus
import cn.eltevia.common.volley.VolleyHandler
import cn.eltevia.common.volley.VolleyManager
import cn.eltevia.sp.common.Constants
import cn.eltevia.sp.model.AerobicInfo
import cn.eltevia.sp.util.UserSUtil

import com.google.gson.Gson

import org.json.JSONObject

class AerobicInfoProvider {
    var mAerobicInfo: AerobicInfo = AerobicInfo()

     /**
      * Returns true once the request is queued, not when it succeeds, and the outcome arrives
      * later through handler. A zero user id returns false without calling handler.
      */
     fun getAerobicInfo(handler: SucceedAndFailedHandler): Boolean {
        if (!NetStatus.isNetworkEnable()) {
            handler.onFailure(BaseConstants.NETWORK_ERROR)
            return false
        }

        val uid: Int = BaseUserUtil.userId()
        if (uid == 0) {
            return false
        }
        val extraUrl: String = "combo/get_aerobic_exercise_info"
        val para: ArrayMap<String, String> = ArrayMap()
        para.put("app", "cn.eltevia.Slimfaststudent")
        para.put("uid", "" + uid)
        para.put("pc", BaseUserUtil.deviceId())
        para.put("sport_level", UserSUtil.getSportInfo().latest_sport_level.toString())

        val s = object : VolleyHandler<String>(){
            override fun onSuccess(response: String) {
                val jObject: JSONObject = JSONObject(response)
                val errorcode: Int = jObject.getInt("error_code");
                // Only error_code 0 replaces mAerobicInfo. Any other code is reported as -1
                // instead of the server's own code, and the previous info stays.
                if (errorcode == 0) {
                    // The whole response body is parsed as AerobicInfo, while the caller still
                    // gets the unparsed string.
                    mAerobicInfo = Gson().fromJson(response, AerobicInfo::class.java)
                    handler.onSuccess(response)
                } else {
                    handler.onFailure(-1)
                }
            }

            override fun onFailure(errorCode: Int) {
                handler.onFailure(errorCode)
            }
        }
        VolleyManager.getInstance().requestStringPost(Constants.BASE_SPORT_URL + extraUrl, para, s)
        return true
    }
}
