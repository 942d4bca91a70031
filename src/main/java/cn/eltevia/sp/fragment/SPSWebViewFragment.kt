/*
 * Lets page scripts in the bridge web view share content, read the logged-in user's details, start
 * WeChat Pay and make network requests through the app. registerBridgeHandler delegates to
 * registerHandler, which installs four named handlers. requestData picks requestJSONData or
 * requestStringData; both pass the page's raw request string to SPWebViewProvider and answer
 * through the CallBackFunction with a {"status", "ret"} object. Only getUserInfo and the
 * requestData helpers call back; a handler whose input fails to parse prints the exception and
 * leaves the page unanswered.
 */
package cn.eltevia.sp.fragment

import cn.eltevia.common.Log
import cn.eltevia.common.dataprovider.SPWebViewProvider
import cn.eltevia.common.fragment.SPWebViewFragment
import cn.eltevia.common.oauth.ThirdShareParams
import cn.eltevia.common.oauth.WechatShareTool
import cn.eltevia.common.utils.ShareUtil
import cn.eltevia.common.volley.VolleyHandler
import cn.eltevia.sp.R
import cn.eltevia.sp.manager.WeChatPayManager
import cn.eltevia.sp.util.UserSUtil

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.CallBackFunction

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Desc: 注册了JS桥接处理的webview
 */
open class SPSWebViewFragment : SPWebViewFragment() {

  /**
   * 注册处理事件,这个需要注意，一般这里必须重写
   * @param webView
   */
  override fun registerBridgeHandler(webView: BridgeWebView) {
      // A subclass overriding this without calling super installs none of the handlers below.
      registerHandler(webView)
  }

  private fun registerHandler(webView: BridgeWebView) {
    webView.registerHandler("tapShare", object : BridgeHandler {
      override fun handler(data: String, function: CallBackFunction) {  //分享按钮
        Log.i("tapShare", "tapShare")
        try {
          // All five keys are required: a missing one throws JSONException, so nothing is shared.
          val jsonObject = JSONObject(data)
          val imageUrl = jsonObject.getString("image_url")
          val linkUrl = jsonObject.getString("link_url")
          val title = jsonObject.getString("title")
          val content = jsonObject.getString("content")
          val sharedTo = jsonObject.getInt("shared_to")
          val sp = ThirdShareParams()
          // Only the title goes through filtHTMLCode; content is used as sent.
          sp.title = ShareUtil.filtHTMLCode(title)
          sp.text = content
          sp.imagePath = imageUrl
          sp.urlString = linkUrl
          sp.setImageResources(R.mipmap.sp_share_logo)
          Log.i("janedoe", "sharedTo is " + sharedTo)
          // 0 shares to a WeChat chat, 1 to WeChat Moments; 3 and every other value show the app's
          // share dialog.
          when (sharedTo) {
            0 -> WechatShareTool.shareToWechat(sp, true)
            1 -> WechatShareTool.shareToWechatCircle(sp, true)
            3 -> ShareUtil.showShareDialog(activity, sp)
            else -> ShareUtil.showShareDialog(activity, sp)
          }
        } catch (e: JSONException) {
          e.printStackTrace()
        }
      }
    })

    webView.registerHandler("getUserInfo", object : BridgeHandler {
      override fun handler(data: String?, function: CallBackFunction) {
        Log.i("getUserInfo", "getUserInfo")
        val jsonObject = JSONObject()
        try {
          jsonObject.put("uid", UserSUtil.userId())
          jsonObject.put("pc", UserSUtil.deviceId())
          // isLogin is always reported as 1, whatever the UserSUtil values are.
          jsonObject.put("isLogin", 1)
          jsonObject.put("avatarImage", UserSUtil.getUserAvatar())
          jsonObject.put("nickName", UserSUtil.getUserName())
        } catch (e: JSONException) {
          e.printStackTrace()
        }

        Log.i("getUserInfo", "" + jsonObject.toString())
        // Called even if a put above failed, so the page may get a partial object.
        function.onCallBack(jsonObject.toString())
      }

    })

    webView.registerHandler("launchWeChatPay", object : BridgeHandler {
      override fun handler(data: String, function: CallBackFunction) {
        val mWeChatPayManager = WeChatPayManager(activity)
        var prePayId = ""
        try {
          val jsonObject = JSONObject(data)
          // The prepayid from the page is the only input to the pay request built below.
          prePayId = jsonObject.getString("prepayid")
        } catch (e: JSONException) {
          e.printStackTrace()
        }

        mWeChatPayManager.genPayReq(prePayId)
        mWeChatPayManager.sendPayReq()

      }
    })

    webView.registerHandler("requestData", object : BridgeHandler {
      override fun handler(data: String?, function: CallBackFunction) {
        try{
          val jsonObject = JSONObject(data)
          var isJson = false
          if ( !jsonObject.isNull("Content-Type") ){
            // Exact string equality: {"Content-Type":"application/json; charset=utf-8"} is not
            // matched and goes to the string path, as does a missing or null Content-Type.
            isJson=( jsonObject.getString("Content-Type") == "application/json" )
          }
          if(isJson){
            requestJSONData(data, function)
          }else{
            requestStringData(data, function)
          }


        }catch (e:JSONException){
          e.printStackTrace()
        }
      }
    })

  }

  /**
   * On success the JSON response is nested unchanged as "ret" with status 200; on failure status
   * carries the Volley error code and ret is an empty string.
   */
  private fun requestJSONData(data: String?, function: CallBackFunction) {
    val handlerJson = object : VolleyHandler<JSONObject>() {
      override fun onSuccess(response: JSONObject) {
        val jsonObject = JSONObject()
        try{
          jsonObject.put("status", 200)
          jsonObject.put("ret", response)
        }catch (e:JSONException){
          e.printStackTrace()
        }

        function.onCallBack(jsonObject.toString())
      }

      override fun onFailure(errorCode: Int) {
        val jsonObject = JSONObject()
        try{
          jsonObject.put("status", errorCode)
          jsonObject.put("ret", "")
        }catch (e:JSONException){
          e.printStackTrace()
        }

        function.onCallBack(jsonObject.toString())
      }
    }
    // The whole request string, Content-Type included, is forwarded to the provider.
    SPWebViewProvider.requestJsonData(data, handlerJson)
  }

  private fun requestStringData(data: String?, function: CallBackFunction) {
    val handler = object : VolleyHandler<String>() {
      override fun onSuccess(response: String) {
        // The body is parsed as an object first, then as an array, and kept as raw text if both
        // fail, so the page receives structured JSON where possible.
        var responseJSONObj : JSONObject? = null
        try {
          responseJSONObj = JSONObject(response)
        }catch (e:JSONException){
          e.printStackTrace()
        }

        var responseArray: JSONArray? = null
        if(responseJSONObj == null ){
          try {
            responseArray = JSONArray(response)
          }catch (e:JSONException){
            e.printStackTrace()
          }
        }

        // Example: "{"a":1}" yields the object, "[1,2]" fails as an object and yields the array,
        // and "ok" fails both and stays the string "ok".
        var handlerResult = responseJSONObj ?: responseArray ?: response
        val jsonObject = JSONObject()
        try{
          jsonObject.put("status", 200)
          jsonObject.put("ret", handlerResult)
        }catch (ex:JSONException){
          ex.printStackTrace()
        }

        function.onCallBack(jsonObject.toString())
      }

      override fun onFailure(errorCode: Int) {
        // Same failure shape as requestJSONData, so the page can check status alike on both paths.
        val jsonObject = JSONObject()
        try{
          jsonObject.put("status", errorCode)
          jsonObject.put("ret", "")
        }catch (ex:JSONException){
          ex.printStackTrace()
        }
        function.onCallBack(jsonObject.toString())
      }
    }
    SPWebViewProvider.requestStringData(data, handler)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
