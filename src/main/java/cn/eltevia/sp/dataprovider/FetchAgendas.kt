/*
 * Fetches the user's agenda list through VPlayer and the sport level through a plain HTTP post.
 * One shared instance, reached via getInstance, keeps the latest agenda list in mAgendaList so it
 * can be read after getAgendas reports success. getSportLevel stores nothing and hands the raw
 * response on.
 */
package cn.eltevia.sp.dataprovider

import android.support.v4.util.ArrayMap

import cn.eltevia.common.BaseConstants
import cn.eltevia.common.common.SucceedAndFailedHandler
import cn.eltevia.common.utils.BaseUserUtil
import cn.eltevia.common.utils.NetStatus
import cn.eltevia.common.volley.VolleyHandler
import cn.eltevia.common.volley.VolleyManager
import cn.eltevia.vplayer.IVPlayerCallback
import cn.eltevia.vplayer.VPlayer
import cn.eltevia.vplayer.VPlayerParams
import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel

class FetchAgendas {

    /**
     * Starts empty and is replaced only by a non-null list from VPlayer, so a failed fetch leaves
     * the previous list in place.
     */
    var mAgendaList: List<AgendaViewModel> = emptyList()

    companion object {
        private var mInstance: FetchAgendas? = null

        // Creates the instance on the first call and returns that same one afterwards.
        fun getInstance(): FetchAgendas {
            if (mInstance == null) {
                mInstance = FetchAgendas()
            }
            return mInstance!!
        }
    }

    /**
     * A zero user id fails at once with -1. Unlike the other requests here, no network check is
     * made before calling VPlayer.
     */
    fun getAgendas(handler: SucceedAndFailedHandler, cacheAble: Boolean) {
        val uid: Int = BaseUserUtil.userId()

        if (uid == 0) {
            handler.onFailure(-1)
            return
        }

        val para = VPlayerParams("cn.eltevia.sps", BaseUserUtil.deviceId(), uid.toString())
        val callback = object : IVPlayerCallback {
            override fun onResult(errorCode: Int, agendaViewModelList: List<AgendaViewModel>?) {
                if (agendaViewModelList == null) {
                    handler.onFailure(-1)
                    return
                }
                mAgendaList = agendaViewModelList
                // The handler gets VPlayer's errorCode as the success value, not the list, which
                // is read from mAgendaList.
                handler.onSuccess(errorCode)
            }

            override fun onFailed(errorCode: Int) {
                handler.onFailure(errorCode)
            }
        }
        // When cacheAble is false, two extra true flags go to VPlayer.asyncFetchAgendas; when it
        // is true, the shorter overload is used.
        if (cacheAble) {
            VPlayer.asyncFetchAgendas(para, callback)
        } else {
            VPlayer.asyncFetchAgendas(para, callback, true, true)
        }

    }

    /**
     * Returns true once the post is queued. A zero user id returns false without calling handler.
     */
    fun getSportLevel(handler: SucceedAndFailedHandler) : Boolean {
        if (!NetStatus.isNetworkEnable()) {
            handler.onFailure(BaseConstants.NETWORK_ERROR)
            return false
        }

        val uid: Int = BaseUserUtil.userId()
        if (uid == 0) {
            return false
        }
        val extraUrl: String = "users/get_sport_level"
        val para: ArrayMap<String, String> = ArrayMap()
        para.put("uid", "" + uid)
        para.put("pc", BaseUserUtil.deviceId())
        // Every request sends sport_level "1", whatever level the user has stored.
        para.put("sport_level", "1")

        val s = object : VolleyHandler<String>(){
            override fun onSuccess(response: String) {
                handler.onSuccess(response)
            }

            override fun onFailure(errorCode: Int) {
                handler.onFailure(errorCode)
            }
        }
        VolleyManager.getInstance().requestStringPost("http://203.0.113.10:11228/v1/rest/" + extraUrl, para, s)
        return true
    }
}
