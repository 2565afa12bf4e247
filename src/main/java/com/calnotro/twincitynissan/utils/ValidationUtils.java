package com.calnotro.twincitynissan.utils;

import android.util.Patterns;

/**
 * Checks a field value against one of the validation selectors defined in Constants.
 */
public class ValidationUtils {

    /**
     * True when value is non-empty and matches the selector: VALIDATE_ALPHA_NUM (letters, digits
     * and spaces), VALIDATE_EMAIL (an e-mail address) or NUMBER_ONLY (digits).
     */
    public boolean validateField(int validationType, String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        switch (validationType) {
            case Constants.VALIDATE_ALPHA_NUM:
                return value.matches("[\\p{L}\\p{N} ]+");
            case Constants.VALIDATE_EMAIL:
                return Patterns.EMAIL_ADDRESS.matcher(value).matches();
            case Constants.NUMBER_ONLY:
                return value.matches("[0-9]+");
            default:
                return false;
        }
    }
}
