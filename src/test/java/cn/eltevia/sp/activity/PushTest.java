package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import cn.eltevia.common.receiver.XMMessageReceiver;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aPushedMessageTurnsTheNotifyIconRed() throws IOException {
        app.signIn(AppRule.STUDENT);
        for (String list : new String[]{"replyme_list", "likeme_list"}) {   // she has read her replies and likes
            HttpURLConnection read = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/v2/rest/card/" + list).openConnection();
            read.setDoOutput(true);
            try (OutputStream out = read.getOutputStream()) {
                out.write(("uid=1001&pc=" + UserSUtil.deviceId()).getBytes("UTF-8"));
            }
            read.getInputStream().close();
        }
        MainSActivity main = AppRule.start(MainSActivity.class);
        ImageView icon = (ImageView) main.findViewById(R.id.iv_notify_icon);
        AppRule.waitFor("the grey icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.action_icon_no_notify);

        new XMMessageReceiver().onReceivePassThroughMessage(RuntimeEnvironment.getApplication(), new MiPushMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserSUtil.getDisplayRedDot());
        assertEquals(R.mipmap.action_icon_notify, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
