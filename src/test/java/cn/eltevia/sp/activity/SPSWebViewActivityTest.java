package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TabHost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.sps.wxapi.WXEntryActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * Robolectric's WebView runs no JavaScript: the tests send the messages the page's
 * WebViewJavascriptBridge.callHandler sends (yy:// navigations) and read the answers the app
 * loads back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SPSWebViewActivityTest {

    /**
     * Every page and API URL in these tests points at the local stub server on its fixed port.
     */
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT + "/";

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Set by open and used by every later send and call.
     */
    private BridgeWebView web;
    /**
     * Counts calls so that each callback id is unique within a test: cb_1, cb_2 and so on.
     */
    private int calls;

    @Test
    public void aPageGetsTheUserAndDataSharesAndPays() throws JSONException {
        app.signIn(AppRule.STUDENT);
        open(BASE + "pages/bridge.html");
        JSONObject user = new JSONObject(call("getUserInfo", "{}"));
        assertEquals(1001, user.getInt("uid"));
        assertEquals(UserSUtil.deviceId(), user.getString("pc"));
        assertEquals("林小满", user.getString("nickName"));
        assertEquals(BASE + "files/avatar1001.png", user.getString("avatarImage"));

        // requestData relays the request to the stub server and wraps the result. The answer holds
        // status and, under ret, the server's own body, which has its own ret, hence the double
        // getJSONObject("ret").
        JSONObject unread = new JSONObject(call("requestData", new JSONObject().put("method", "GET")
                .put("url", BASE + "v1/rest/card/unread_message_count?uid=1001&pc=" + UserSUtil.deviceId()).toString()));
        assertEquals(200, unread.getInt("status"));
        assertEquals(2, unread.getJSONObject("ret").getJSONObject("ret").getInt("unread_like_count"));

        // The JSON is left open so that each share can append its own shared_to. With 0 the share
        // goes straight to WeChat. With 3 a chooser dialog appears first, and item 1 is tapped.
        String share = "{\"image_url\":\"\",\"link_url\":\"" + BASE + "pages/bridge.html\",\"title\":\"<b>我的消息</b>\",\"content\":\"c\",\"shared_to\":";
        send("tapShare", share + "0}", null);
        // AppRule::next returns null until an activity is started, so the wait ends at the first
        // intent. Here that intent targets WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), AppRule.waitFor("WeChat's answer", AppRule::next).getComponent().getClassName());
        send("tapShare", share + "3}", null);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(WXEntryActivity.class.getName(), AppRule.waitFor("WeChat's answer", AppRule::next).getComponent().getClassName());

        send("launchWeChatPay", "{\"prepayid\":\"wx2017\"}", null);
        // The payment result comes back as a PayResp in the wxapi_resp extra. The prepay id must
        // round-trip, and the test requires only that errCode is not ERR_OK.
        PayResp paid = (PayResp) AppRule.waitFor("WeChat's answer", AppRule::next).getSerializableExtra("wxapi_resp");
        assertEquals("wx2017", paid.prepayId);
        assertNotEquals(BaseResp.ErrCode.ERR_OK, paid.errCode);
    }

    /** requestData posts forms with basic auth and JSON, and answers an HTTP error with its status. */
    @Test
    public void requestDataPostsFormsAndJsonAndAnswersErrors() throws JSONException {
        app.signIn(AppRule.STUDENT);
        open(BASE + "pages/bridge.html");
        JSONObject me = new JSONObject().put("uid", "1001").put("pc", UserSUtil.deviceId());
        JSONObject form = new JSONObject(call("requestData", new JSONObject().put("method", "POST")
                .put("url", BASE + "v1/rest/users/get_change_info").put("parameters", me)
                .put("authorization", new JSONObject().put("username", "u").put("password", "p")).toString()));
        assertEquals("减脂营第31期", form.getJSONObject("ret").getJSONObject("ret").getJSONArray("camp_info").getJSONObject(0).getString("camp_name"));
        // The authorization object in the message becomes a Basic Authorization header on the
        // relayed request.
        assertTrue(app.server.log().stream().anyMatch(l -> l.endsWith("Authorization: Basic dTpw")));

        // A Content-Type key in the message makes the app send the parameters as JSON instead of
        // as a form.
        JSONObject json = new JSONObject(call("requestData", new JSONObject().put("method", "POST").put("Content-Type", "application/json")
                .put("url", BASE + "v1/rest/users/get_change_info").put("parameters", me).toString()));
        assertEquals(200, json.getInt("status"));
        assertEquals(2, json.getJSONObject("ret").getJSONObject("ret").getJSONObject("sport_level_info").getInt("latest_sport_level"));

        // A 404 from the server still yields an answer: it carries the status and an empty ret.
        JSONObject missing = new JSONObject(call("requestData", "{\"method\":\"GET\",\"url\":\"" + BASE + "pages/none.html\"}"));
        assertEquals(404, missing.getInt("status"));
        assertEquals("", missing.getString("ret"));
    }

    @Test
    public void theDietTabShowsThePageOfTheUsersDietLevel() {
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        // The fourth tab is the diet tab. Its web view loads the diet page with the student's diet
        // level, 2, as a query parameter.
        AppRule.click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3));
        assertEquals(Constants.H5_BASE_URL + "diet/diet_level.html?diet_level=2",
                shadowOf((WebView) main.findViewById(R.id.webview_sp)).getLastLoadedUrl());
    }

    @Test
    public void aLinkThatNoAppOpensLeavesThePage() {
        app.signIn(AppRule.STUDENT);
        open(BASE + "pages/bridge.html");
        // With checkActivities on, startActivity throws when no installed activity handles the
        // intent, so the weixin link cannot open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // only installed apps take a link
        // A true return means the web view does not load the link itself, so the page is left in
        // place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
    }

    /** A page file whose download breaks off midway is fetched again on the next load. */
    @Test
    public void aCachedFileCutOffMidwayIsNotKept() throws IOException {
        app.signIn(AppRule.STUDENT);
        open(BASE + "pages/bridge.html");
        String url;
        // Port 0 makes the system pick a free port for a one-shot server that serves a broken
        // response.
        try (ServerSocket cut = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + cut.getLocalPort() + "/ldl_cache/app.js";
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    // Reads the request headers up to the blank line that ends them.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Declares a chunked body, sends a single four-byte chunk and then closes
                    // without the terminating zero-size chunk, so the download stops partway.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nvar \r\n".getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            }).start();
            // A null return lets the web view fetch the file itself instead of being served a
            // partial copy.
            assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url));
        }
        // By now the socket is closed. A second null shows that the cut-off file was not kept in
        // the cache and served from there.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url));
    }

    /** The app's web screen loads the page and gives it the bridge. */
    private void open(String url) {
        // The page URL travels in the URL extra, and the screen must load exactly that URL.
        SPSWebViewActivity screen = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), SPSWebViewActivity.class).putExtra("URL", url));
        web = (BridgeWebView) screen.findViewById(R.id.webview_sp);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric fires neither callback on its own. onPageFinished is where the bridge script
        // is loaded, which the javascript check below confirms.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);   // the page loads
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
    }

    /** The page's callHandler(name, data, callback): waits for the answer and gives its data. */
    private String call(String name, String data) throws JSONException {
        String id = "cb_" + ++calls;
        send(name, data, id);
        // An answer is loaded as a javascript URL that calls _answer with the quoted callback id
        // first, so this prefix picks out the reply to this call.
        String answer = "javascript:WebViewJavascriptBridge._answer(" + JSONObject.quote(id) + ", ";
        String loaded = AppRule.waitFor("the answer to " + name, () -> shadowOf(web).getLastLoadedUrl().startsWith(answer)
                ? shadowOf(web).getLastLoadedUrl() : null);
        // Strips the prefix and the two closing characters, which leaves the data as a JavaScript
        // string literal. Wrapping it in brackets lets JSONArray parse and unescape it. For
        // example, "{\"uid\":1001}" becomes {"uid":1001}.
        return new JSONArray("[" + loaded.substring(answer.length(), loaded.length() - 2) + "]").getString(0);
    }

    private void send(String name, String data, String callbackId) throws JSONException {
        // putOpt leaves out callbackId when it is null, so a message sent without an id asks for
        // no answer.
        JSONObject message = new JSONObject().put("handlerName", name).put("data", data).putOpt("callbackId", callbackId);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://message/?" + Uri.encode(message.toString()));
    }
}
