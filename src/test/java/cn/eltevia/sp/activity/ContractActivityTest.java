/*
 * Tests the contract flow for a student who must sign. fill enters name, address, gender and ID
 * number and submits the form, and signingPage starts the web screen that the check opens. Page
 * text is fetched from the web view's last loaded URL. The first test checks the ID check, the
 * filled-in contract text, and that a signed return finishes the web screen, clears the contract
 * flag and opens the main screen. The second shows that returns with another code or with none
 * leave the web screen open and the flag set.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.eltevia.common.view.SPWebView;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContractActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Both fields are set by fill and signingPage and read later in the same test; receiveResult
     * needs webIntent to match the result to its request.
     */
    private ContractActivity contract;
    private Intent webIntent;

    /** Signs in the student who must sign and fills the ID form with this number. */
    private void fill(String idNumber) {
        contract = AppRule.start(app.signIn("13800000004"));
        AppRule.type(contract, R.id.et_contract_name, "Zhao Yifan");
        AppRule.type(contract, R.id.et_contract_address, "1 Xicheng Road");
        AppRule.click(contract, R.id.tv_contract_gender_sel);
        // Item 0 of the gender list is the one the contract text later prints as 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRule.type(contract, R.id.et_contract_id, idNumber);
        AppRule.click(contract, R.id.btn_contract_auth);
    }

    private ContractWebActivity signingPage() {
        webIntent = AppRule.waitFor("the signing page", AppRule::next);
        return AppRule.start(webIntent);
    }

    /** The page the web view was asked to load, fetched as the web view does. */
    private static String page(WebView webView) throws IOException {
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static WebView webView(Activity web) {
        // The WebView sits inside SPWebView, so its shadow must be taken from the inner view.
        return ((SPWebView) web.findViewById(R.id.spw_contract)).getMWebView();
    }

    @Test
    public void aValidIdOpensTheContractAndSigningItLeadsToTheMainScreen() throws IOException {
        fill("110105194912310021");
        // This number differs from the valid one only in its last character, the check digit, so
        // it is refused before any contract URL is requested.
        assertEquals("身份证填写错误", ShadowToast.getTextOfLatestToast());
        assertFalse(app.server.log().stream().anyMatch(l -> l.contains("get_contract_url")));

        ((TextView) contract.findViewById(R.id.et_contract_id)).setText("11010519491231002X");
        View auth = contract.findViewById(R.id.btn_contract_auth);
        auth.performClick();
        assertFalse(auth.isClickable());   // while the check runs
        ContractWebActivity web = signingPage();
        WebView webView = webView(web);
        String html = page(webView);
        // The contract page must carry the name, gender and ID number entered in the form.
        assertTrue(html.contains("Zhao Yifan（女，身份证号 11010519491231002X）"));

        // the user taps the sign link: the web view asks its client, then loads the return page
        Matcher sign = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(sign.find());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, sign.group(1));
        webView.loadUrl(sign.group(1));
        // Loading the return page must finish the web screen, whose result code is then handed to
        // the contract screen by hand.
        assertTrue(page(webView).contains("签署完成"));
        assertTrue(web.isFinishing());
        shadowOf(contract).receiveResult(webIntent, shadowOf(web).getResultCode(), null);

        // Flag 0 means signed; the second test expects 1 when the contract stays unsigned.
        assertEquals(0, UserSUtil.getContractFlag());
        assertEquals(MainSActivity.class.getName(), AppRule.next().getComponent().getClassName());
    }

    @Test
    public void aReturnWithAnotherCodeLeavesTheContractUnsigned() {
        fill("11010519491231002X");
        ContractWebActivity web = signingPage();
        WebView webView = webView(web);
        // The loaded sign URL is rewritten into two return URLs, one with code 100001 and one with
        // no code, and neither must finish the screen.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, shadowOf(webView).getLastLoadedUrl()
                .replace("sign?", "return?code=100001&"));
        assertFalse(web.isFinishing());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, shadowOf(webView).getLastLoadedUrl()
                .replace("sign?", "return?"));
        assertFalse(web.isFinishing());

        // Back finishes the web screen without success, so the flag stays 1 and no further screen
        // starts.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        shadowOf(contract).receiveResult(webIntent, shadowOf(web).getResultCode(), null);
        assertEquals(1, UserSUtil.getContractFlag());
        assertNull(AppRule.next());
        assertFalse(contract.isFinishing());
    }
}
