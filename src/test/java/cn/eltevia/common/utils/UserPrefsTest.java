/*
 * Saves one profile through UserSUtil and reads each asserted field back through BaseUserUtil.
 * Writer and reader must therefore agree on keys and value types.
 */
package cn.eltevia.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.eltevia.common.Util;
import cn.eltevia.common.JsonFactory;
import cn.eltevia.common.model.UserInfoModel;
import cn.eltevia.sp.util.UserSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPrefsTest {

    @Test
    public void readsTheProfileUnderTheKeysAndTypesThatSaveUserInfoWrites() {
        Util.setContext(RuntimeEnvironment.getApplication());
        UserSUtil.saveUserInfo(JsonFactory.fromJson("{uid:42, bind_wechat:1, gender:'m', height:170,"
                + " telePhoneNo:'13800000000', camp_info:[{camp_id:7, camp_name:'A'}],"
                + " sport_level_info:{sport_level:2}, diet_level_info:{diet_level:1}}", UserInfoModel.class));

        assertEquals(42, BaseUserUtil.userId());
        assertEquals(1, BaseUserUtil.getWechatFlag());
        // Gender is stored as a letter but read back as a number: "m" gives 1, and the next line
        // shows "f" gives 0.
        assertEquals(1, BaseUserUtil.getUserGender());
        assertEquals(0, BaseUserUtil.getUserGender("f"));
        assertEquals(170, BaseUserUtil.getUserHeight());
        assertEquals("13800000000", BaseUserUtil.phone());
        // Camp ids come back as array text; the single camp 7 reads as "[7]".
        assertEquals("[7]", BaseUserUtil.campIdsArrayString());
        assertEquals("A", BaseUserUtil.getCampInfoModels().get(0).camp_name);
        // Two reads of the device id must agree, so the id is stable across calls.
        assertEquals(BaseUserUtil.deviceId(), BaseUserUtil.deviceId());
    }
}
