/*
 * Turns a JSON request description coming from a WebView into a Volley call through VolleyManager.
 * Both entry points read the same shape: a required method and url, plus optional authorization
 * (username, password) and parameters. A method of exactly "GET" selects a GET, and anything else
 * selects a POST. requestStringData returns a String response and goes through requestGet or
 * requestPost, while requestJsonData calls the JSON-object requests directly. A JSONException
 * while reading the description is reported to the handler as a VolleyError instead of being
 * thrown.
 */
package cn.eltevia.common.dataprovider;

import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于处理WebView中网络请求的Provider
 */

public class SPWebViewProvider {

    /**
     * Expects input such as {"method":"POST","url":"...","parameters":{"k":"v"}}; parameters are
     * converted by Gson into a String map, which the POST passes on as key/value pairs.
     */
    public static void requestStringData(String jsonData, VolleyHandler<String> handler) {
        String url;
        String userName = null;
        String passwordName = null;
        Map<String, String> paraMap = null;
        int method;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The comparison is case sensitive, so a method of "get" is sent as a POST.
            method = jsonObject.getString("method").equals("GET") ? 0 : 1;
            url = jsonObject.getString("url");
            // isNull is true both when the key is absent and when it holds JSON null, so
            // authorization and parameters may be left out; the credentials then stay null.
            if (!jsonObject.isNull("authorization")) {
                JSONObject jsonObjectSub = jsonObject.getJSONObject("authorization");
                userName = jsonObjectSub.getString("username");
                passwordName = jsonObjectSub.getString("password");
            }
            if (!jsonObject.isNull("parameters")) {
                JSONObject jsonObjSub = jsonObject.getJSONObject("parameters");
                Gson gson = new Gson();
                paraMap = gson.fromJson(jsonObjSub.toString(), new TypeToken<HashMap<String, String>>(){}.getType());
            }
            // A GET never receives paraMap, so any parameters given with a GET are dropped.
            if (method == 0) {
                requestGet(url, userName, passwordName, handler);
            } else {
                requestPost(url, userName, passwordName, paraMap, handler);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.onErrorResponse(new VolleyError(e));
        }
    }

    public static void requestJsonData(String jsonData, VolleyHandler<JSONObject> handler) {
        String url;
        String userNamew = null;
        String passwordName = null;
        String jsonString = null;
        int method;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            method = jsonObject.getString("method").equals("GET") ? 0 : 1;
            url = jsonObject.getString("url");
            if (!jsonObject.isNull("authorization")) {
                JSONObject jsonObjectSub = jsonObject.getJSONObject("authorization");
                userNamew = jsonObjectSub.getString("username");
                passwordName = jsonObjectSub.getString("password");
            }
            if (!jsonObject.isNull("parameters")) {
                // Unlike requestStringData, parameters is read as one string and handed to
                // requestJsonObjectPost as is, not turned into a map.
                jsonString = jsonObject.getString("parameters");
            }
            if (method == 0) {
                VolleyManager.getInstance().requestJsonObjectGet(url, userNamew, passwordName, handler);
            } else {
                VolleyManager.getInstance().requestJsonObjectPost(url, userNamew, passwordName, jsonString, handler);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * userName and passwordName are null when the description had no authorization.
     */
    public static void requestGet(String url, String userName, String passwordName, VolleyHandler<String> requestHandler) {
        VolleyManager.getInstance().requestStringGet(url, userName, passwordName, requestHandler);
    }

    public static void requestPost(String url, String userName, String passwordName, Map<String, String> paraMap, VolleyHandler<String> requestHandler) {
        VolleyManager.getInstance().requestStringPost(url, userName, passwordName, paraMap, requestHandler);
    }
}
