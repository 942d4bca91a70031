/*
 * Stores two camp names as the user's camp info, starts the settings screen, and checks that it
 * lists the camps and shows some version text.
 */
package cn.eltevia.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.eltevia.common.R;
import cn.eltevia.common.Util;
import cn.eltevia.common.model.UserChangedInfoModel;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.sp.AppRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonScreensTest {

    @Test
    public void settingsShowTheCampsOfTheUser() {
        // Set first, before any user data is written or any screen is started.
        Util.setContext(RuntimeEnvironment.getApplication());
        ArrayList<UserChangedInfoModel.CampInfo> camps = new ArrayList<>();
        for (String name : new String[]{"春季营", "夏季营"}) {
            UserChangedInfoModel.CampInfo camp = new UserChangedInfoModel.CampInfo();
            camp.camp_name = name;
            camps.add(camp);
        }
        // The camp models are turned into one stored string, which the settings screen reads back
        // when it starts.
        BaseUserUtil.setCampInfo(BaseUserUtil.getCampInfoStringFromModel(camps));

        BaseSettingActivity activity = AppRule.start(BaseSettingActivity.class);

        // Each name is followed by a space and the names are joined with ", ", so the text also
        // ends with a space.
        assertEquals("春季营 , 夏季营 ", ((TextView) activity.findViewById(R.id.tv_setting_id)).getText().toString());
        // Only checks that the version text is present; its value is not fixed by the test.
        assertNotNull(((TextView) activity.findViewById(R.id.textview_version)).getText());
    }
}
