package com.calnotro.twincitynissan.utils;

/**
 * Compares dotted version names such as "1.10.2", part by part as numbers.
 */
public class VersionChecker {

    public enum ComparisonResult {
        LESSER, EQUAL, GREATER
    }

    /**
     * How version compares with otherVersion. Missing parts count as 0 ("1.2" equals "1.2.0"),
     * and a part is read from its leading digits ("3-beta" is 3, no digits is 0).
     */
    public static ComparisonResult compare(String version, String otherVersion) {
        String[] parts = split(version);
        String[] otherParts = split(otherVersion);
        int length = Math.max(parts.length, otherParts.length);
        for (int i = 0; i < length; i++) {
            long part = i < parts.length ? number(parts[i]) : 0;
            long otherPart = i < otherParts.length ? number(otherParts[i]) : 0;
            if (part < otherPart) {
                return ComparisonResult.LESSER;
            }
            if (part > otherPart) {
                return ComparisonResult.GREATER;
            }
        }
        return ComparisonResult.EQUAL;
    }

    private static String[] split(String version) {
        if (version == null || version.trim().isEmpty()) {
            return new String[0];
        }
        return version.trim().split("\\.");
    }

    private static long number(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
