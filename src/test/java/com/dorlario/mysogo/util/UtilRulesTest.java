/*
 * Checks the input rules in Validations and one number format in AppUtil, each through its
 * Companion. Validators that take a field are given an EditText made inside a Robolectric
 * activity, so they can set an error message on it. The tests read that message back. Each rule is
 * tried at its edges: a value just short, one just right and one just over, or malformed.
 */
package com.dorlario.mysogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The input rules the sign-up, login, profile and checkout jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * Builds the field in a real activity so setError and getError work as on a device.
     */
    private EditText field(Activity a, String text) {
        EditText e = new EditText(a);
        e.setText(text);
        return e;
    }

    @Test
    public void emailFieldNeedsAValidAddress() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditText bad = field(a, "member@");
        assertFalse(Validations.Companion.validateEmail(a, bad));
        assertEquals("Please key in a valid email address", bad.getError().toString());
        // The surrounding spaces are accepted, and a valid field has any error cleared.
        EditText good = field(a, "  member@example.com ");
        assertTrue(Validations.Companion.validateEmail(a, good));
        assertNull(good.getError());
    }

    @Test
    public void mobileFieldNeedsEightToElevenDigits() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A blank value gets the fill-in message, not the length message.
        EditText empty = field(a, " ");
        assertFalse(Validations.Companion.validatePhone(a, empty));
        assertEquals("Please fill in all the fields", empty.getError().toString());
        // Seven digits is one below the lower bound of 8.
        EditText shortOne = field(a, "1234567");
        assertFalse(Validations.Companion.validatePhone(a, shortOne));
        assertEquals("Mobile Number must be between 8 to 11 digits", shortOne.getError().toString());
        assertTrue(Validations.Companion.validatePhone(a, field(a, "123456789")));
        // Twelve digits is one above the upper bound of 11.
        assertFalse(Validations.Companion.validatePhone(a, field(a, "123456789012")));
    }

    @Test
    public void nricNeedsABirthDateAndAnAllowedPlaceCode() {
        // In 900101 the month is 01 and the day is 01. The rejected cases below change one thing
        // each: month 13, day 32, place code 17, and a letter in the date.
        assertTrue(Validations.Companion.validateNric("900101-14-5678"));
        assertFalse(Validations.Companion.validateNric("901301-14-5678"));
        assertFalse(Validations.Companion.validateNric("900132-14-5678"));
        assertFalse(Validations.Companion.validateNric("900101-17-5678"));
        assertFalse(Validations.Companion.validateNric("90A101-14-5678"));
        assertTrue(Validations.Companion.validatePassport("A1234567"));
        assertFalse(Validations.Companion.validatePassport("A1"));
        // Eight characters pass but two do not, and a space or parentheses make an otherwise valid
        // number fail.
        assertFalse(Validations.Companion.validatePassport("A1234567 (old)"));
    }

    @Test
    public void passwordNeedsEightCharactersWithLettersAndDigits() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The cases are empty, letters only, letters and digits but only six characters, and eight
        // characters with both.
        assertFalse(Validations.Companion.validateAplaNumPassword(a, field(a, "")));
        assertFalse(Validations.Companion.validateAplaNumPassword(a, field(a, "abcdefgh")));
        assertFalse(Validations.Companion.validateAplaNumPassword(a, field(a, "abc123")));
        assertTrue(Validations.Companion.validateAplaNumPassword(a, field(a, "abcd1234")));
    }

    @Test
    public void pointsAreShownWithThousandsSeparators() {
        // Digits are grouped in threes with commas, and a value under 1000 is left as it is.
        assertEquals("1,200", AppUtil.Companion.getCurrencyFormattedString("1200"));
        assertEquals("25", AppUtil.Companion.getCurrencyFormattedString("25"));
    }
}
