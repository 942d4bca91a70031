/*
 * Checks LoginActivity's two static input checks against edge cases. A phone number must be
 * exactly eleven digits starting with 1, with no country prefix or spaces. A verify code must be
 * exactly six digits.
 */
package cn.eltevia.common.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginActivityTest {

    @Test
    public void aPhoneIsOneAndTenDigitsAndACodeSixDigits() {
        assertTrue(LoginActivity.isMobileNum("13800000001"));
        assertFalse(LoginActivity.isMobileNum("23800000001"));
        assertFalse(LoginActivity.isMobileNum("1380000000"));
        assertFalse(LoginActivity.isMobileNum("138000000011"));
        assertFalse(LoginActivity.isMobileNum("+8613800000001"));
        assertFalse(LoginActivity.isMobileNum("138 0000 0001"));
        // The code "012345" passes, so a leading zero is accepted.
        assertTrue(LoginActivity.isVerifyCode("012345"));
        assertFalse(LoginActivity.isVerifyCode("12345"));
        assertFalse(LoginActivity.isVerifyCode("1234567"));
        assertFalse(LoginActivity.isVerifyCode("12345a"));
    }
}
