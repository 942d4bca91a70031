package cn.eltevia.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.Util;
import cn.eltevia.common.model.UserChangedInfoModel;

import java.util.ArrayList;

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
        // the writes of sp's UserSUtil.saveUserInfo (and ThirdBindTool's BIND_WECHAT)
        BaseUserUtil.getUserSharePreferences().edit()
                .putInt(BaseConstants.USER_INFO_USERID, 42)
                .putInt(BaseConstants.BIND_WECHAT, 1)
                .putString(BaseConstants.USER_INFO_GENDER, "m")
                .putInt(BaseConstants.USER_INFO_HEIGHT, 170)
                .putString(BaseConstants.USER_INFO_PHONE, "13800000000")
                .commit();
        UserChangedInfoModel.CampInfo camp = new UserChangedInfoModel.CampInfo();
        camp.camp_id = 7;
        camp.camp_name = "A";
        ArrayList<UserChangedInfoModel.CampInfo> camps = new ArrayList<>();
        camps.add(camp);
        BaseUserUtil.setCampInfo(BaseUserUtil.getCampInfoStringFromModel(camps));

        assertEquals(42, BaseUserUtil.userId());
        assertEquals(1, BaseUserUtil.getWechatFlag());
        assertEquals(1, BaseUserUtil.getUserGender());
        assertEquals(0, BaseUserUtil.getUserGender("f"));
        assertEquals(170, BaseUserUtil.getUserHeight());
        assertEquals("13800000000", BaseUserUtil.phone());
        assertEquals("[7]", BaseUserUtil.campIdsArrayString());
        assertEquals("A", BaseUserUtil.getCampInfoModels().get(0).camp_name);
        assertEquals(BaseUserUtil.deviceId(), BaseUserUtil.deviceId());
    }
}
