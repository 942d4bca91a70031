package cn.eltevia.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.R;
import cn.eltevia.common.Util;
import cn.eltevia.common.model.UserChangedInfoModel;
import cn.eltevia.common.utils.BaseUserUtil;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Util.setContext(RuntimeEnvironment.getApplication());
        server = new StubServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsShowTheCampsOfTheUser() {
        ArrayList<UserChangedInfoModel.CampInfo> camps = new ArrayList<>();
        for (String name : new String[]{"春季营", "夏季营"}) {
            UserChangedInfoModel.CampInfo camp = new UserChangedInfoModel.CampInfo();
            camp.camp_name = name;
            camps.add(camp);
        }
        BaseUserUtil.setCampInfo(BaseUserUtil.getCampInfoStringFromModel(camps));

        BaseSettingActivity activity = Robolectric.buildActivity(BaseSettingActivity.class).setup().get();

        assertEquals("春季营 , 夏季营 ", ((TextView) activity.findViewById(R.id.tv_setting_id)).getText().toString());
        assertNotNull(((TextView) activity.findViewById(R.id.textview_version)).getText());
    }

    @Test
    public void recordPhotosListTheStudentsPhotosFromTheServer() throws Exception {
        BaseUserUtil.getUserSharePreferences().edit().putInt(BaseConstants.USER_INFO_USERID, 1001).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordsPhotoActivity.class)
                .putExtra(RecordsPhotoActivity.RECORD_PHOTO_TARGET_ID, "1001");
        RecordsPhotoActivity activity = Robolectric.buildActivity(RecordsPhotoActivity.class, intent).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_records_photo);
        // the answer comes from Volley's thread through the main looper
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
