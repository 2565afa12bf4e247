package com.calnotro.twincitynissan.utils;

/**
 * String helpers for the profile forms.
 */
public class StringOperationsUtils {

    /**
     * Upper-cases the first letter of every space-separated word, e.g. "john smith" gives
     * "John Smith"; the other characters and the spacing are kept.
     */
    public String titleize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                builder.append(c);
            } else {
                builder.append(wordStart ? Character.toUpperCase(c) : c);
                wordStart = false;
            }
        }
        return builder.toString();
    }
}
