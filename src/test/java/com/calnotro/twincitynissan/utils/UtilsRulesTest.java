/*
 * Pins down the helper rules with plain asserts, under Robolectric so that Color and a real
 * application Context are available. The version test feeds pairs to VersionChecker.compare. The
 * field test runs input through ValidationUtils, StringOperationsUtils, NumFormats and Utils. The
 * preferences test reads defaults first, then saves values and reads them back through
 * SharedDataUtils and Utils.saveUser/getUser.
 */
package com.calnotro.twincitynissan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.calnotro.twincitynissan.Widget.NumFormats;
import com.calnotro.twincitynissan.model.HomeLogin;
import com.calnotro.twincitynissan.model.LoginResponse;
import com.calnotro.twincitynissan.utils.VersionChecker.ComparisonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The rules the jobs rest on: version order, field checks, text formatting and stored preferences. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void versionsCompareByNumericParts() {
        // MainActivity shows the forced-update dialog only for LESSER (installed < latest).
        assertEquals(ComparisonResult.LESSER, VersionChecker.compare("1.0", "1.1"));
        // Parts compare as numbers, not text: 9 < 10 gives LESSER, where a string comparison would
        // put "1.9" after "1.10".
        assertEquals(ComparisonResult.LESSER, VersionChecker.compare("1.9", "1.10"));
        assertEquals(ComparisonResult.LESSER, VersionChecker.compare("1.0", "1.0.1"));
        // A missing trailing part counts as 0, so "1.2" equals "1.2.0", while "1.0" against
        // "1.0.1" stays LESSER.
        assertEquals(ComparisonResult.EQUAL, VersionChecker.compare("1.2", "1.2.0"));
        assertEquals(ComparisonResult.GREATER, VersionChecker.compare("2.0", "1.99.9"));
        // The first parts, 2 against 1, already decide the order, so the "-beta" suffix does not
        // turn the result around.
        assertEquals(ComparisonResult.GREATER, VersionChecker.compare("2.0-beta", "1.5"));
        // Nothing stored yet ("" default): the installed version is never LESSER.
        assertEquals(ComparisonResult.GREATER, VersionChecker.compare("1.0", ""));
    }

    @Test
    public void fieldsAreCheckedAndFormatted() {
        ValidationUtils validate = new ValidationUtils();
        // Letters, digits and inner spaces pass; empty, blank-only and symbol-bearing input all
        // fail.
        assertTrue(validate.validateField(Constants.VALIDATE_ALPHA_NUM, "Mary Ann2"));
        assertFalse(validate.validateField(Constants.VALIDATE_ALPHA_NUM, ""));
        assertFalse(validate.validateField(Constants.VALIDATE_ALPHA_NUM, "   "));
        assertFalse(validate.validateField(Constants.VALIDATE_ALPHA_NUM, "J@ne"));
        assertTrue(validate.validateField(Constants.VALIDATE_EMAIL, "ann@dealer-site.example"));
        assertFalse(validate.validateField(Constants.VALIDATE_EMAIL, "ann@"));
        // Only digits pass, so a formatted number with a dash is rejected.
        assertTrue(validate.validateField(Constants.NUMBER_ONLY, "5555550100"));
        assertFalse(validate.validateField(Constants.NUMBER_ONLY, "555-0100"));

        StringOperationsUtils strop = new StringOperationsUtils();
        assertEquals("John Smith", strop.titleize("john smith"));
        assertEquals("123 Main St", strop.titleize("123 main st"));
        // Only the first letter of each word is raised; the other letters and the double space are
        // kept as given.
        assertEquals("McDonald  Ave", strop.titleize("mcDonald  ave"));
        assertEquals("", strop.titleize(""));

        NumFormats formats = new NumFormats();
        assertEquals("1,234,567", formats.numberWithCommas("1234567"));
        assertEquals("999", formats.numberWithCommas("999"));
        assertEquals("0", formats.numberWithCommas("0"));
        // Commas group only the whole part; the decimals, trailing zero included, come back
        // unchanged.
        assertEquals("12,345.50", formats.numberWithCommas("12345.50"));
        assertEquals("", formats.numberWithCommas(""));

        // Each channel is multiplied by the factor: 200, 100 and 50 become 100, 50 and 25.
        assertEquals(Color.rgb(100, 50, 25), Utils.darker(Color.rgb(200, 100, 50), 0.5f));
        // The clock changes between runs, so only the yyyy/MM/dd HH:mm:ss shape is checked.
        assertTrue(Utils.getDateTime().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void preferencesRoundTripEachType() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is saved, each read returns the default passed in, whatever its type.
        assertEquals(0, SharedDataUtils.getPreferences(context, "user_id", 0));
        assertNull(SharedDataUtils.getPreferences(context, "pushviewedcustomerid", null));
        assertFalse(SharedDataUtils.getPreferences(context, "forceupdatebooleanvalue", false));

        // The saved value's type picks the overload, and it must match the default's type when
        // read back.
        SharedDataUtils.savePreferences(context, "user_id", 42);
        SharedDataUtils.savePreferences(context, "f_name", "Ann");
        SharedDataUtils.savePreferences(context, "forceupdatebooleanvalue", true);
        assertEquals(42, SharedDataUtils.getPreferences(context, "user_id", 0));
        assertEquals("Ann", SharedDataUtils.getPreferences(context, "f_name", ""));
        assertTrue(SharedDataUtils.getPreferences(context, "forceupdatebooleanvalue", false));

        // Saving null (the Twitter untick) removes the value, so the default comes back.
        SharedDataUtils.savePreferences(context, "access_token", "t0k");
        SharedDataUtils.savePreferences(context, "access_token", null);
        assertEquals("none", SharedDataUtils.getPreferences(context, "access_token", "none"));

        // With no user saved yet, getUser gives null rather than an empty object.
        assertNull(Utils.getUser(context));
        LoginResponse login = new LoginResponse();
        login.setPersonalProfileFirstName("Ann");
        HomeLogin homeLogin = new HomeLogin();
        homeLogin.setProfile(Collections.singletonList(login));
        Utils.saveUser(context, homeLogin);
        // The nested profile list survives the round trip, down to the first name.
        assertEquals("Ann", Utils.getUser(context).getProfile().get(0).getPersonalProfileFirstName());
    }
}
