/*
 * Checks that SignUtil's per-meal sign marks last only one day. A mark set today reads back as
 * set. After the stored SIGN_DATE is moved one day back, setting another meal first clears the old
 * marks.
 */
package cn.eltevia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignUtilTest {

    @Test
    public void aMealMarkOnANewDayClearsYesterdaysMarks() {
        // SignUtil works through Util's context, so it is set before any mark is made.
        Util.setContext(RuntimeEnvironment.getApplication());
        SignUtil.setBreakfast(1);
        assertEquals(1, SignUtil.getSignState(BaseConstants.TYPE_BREAKFAST));
        assertTrue(SignUtil.inInOneDay());

        // the marks were made yesterday
        Util.getUserPreferences().edit()
                .putLong("SIGN_DATE", System.currentTimeMillis() - 24 * 3600 * 1000L).commit();
        assertFalse(SignUtil.inInOneDay());
        // Because the day is stale, setting lunch resets breakfast to 0, and lunch's mark still
        // reads 1.
        SignUtil.setLunch(1);
        assertEquals(0, SignUtil.getSignState(BaseConstants.TYPE_BREAKFAST));
        assertEquals(1, SignUtil.getSignState(BaseConstants.TYPE_LUNCH));
    }
}
