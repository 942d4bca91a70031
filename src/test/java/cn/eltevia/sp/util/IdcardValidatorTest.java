/*
 * Checks IdcardValidator.isValidatedAllIdcard on 18-character numbers for length, a real date and
 * the check digit, where a lowercase x can be valid. It also checks the 15-digit form, which has
 * no check digit.
 */
package cn.eltevia.sp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdcardValidatorTest {

    @Test
    public void lengthDateAndCheckDigit() {
        assertTrue(IdcardValidator.isValidatedAllIdcard("440304199003071248"));
        assertTrue(IdcardValidator.isValidatedAllIdcard("11010519491231002x"));
        // 29 February 2000 passes because 2000 is a leap year, unlike 1990 below.
        assertTrue(IdcardValidator.isValidatedAllIdcard("440304200002291252"));
        // The first seventeen digits match the first case, where 8 is the only check digit that
        // fits.
        assertFalse(IdcardValidator.isValidatedAllIdcard("440304199003071249"));
        assertFalse(IdcardValidator.isValidatedAllIdcard("44030419900307124"));
        assertFalse(IdcardValidator.isValidatedAllIdcard("4403041990030712480"));
        // X is rejected here because it is not the check digit of these seventeen digits.
        assertFalse(IdcardValidator.isValidatedAllIdcard("44030419900307124X"));
        // 29 February 1990 and month 13 are no dates
        assertFalse(IdcardValidator.isValidatedAllIdcard("440304199002291249"));
        assertFalse(IdcardValidator.isValidatedAllIdcard("440304199013071241"));
        // the older 15 digits: a yyMMdd of the 1900s, no check digit
        assertTrue(IdcardValidator.isValidatedAllIdcard("110105491231002"));
        assertFalse(IdcardValidator.isValidatedAllIdcard("110105491331002"));
        // A letter in the last place of the 15-digit form is rejected.
        assertFalse(IdcardValidator.isValidatedAllIdcard("11010549123100X"));
    }
}
