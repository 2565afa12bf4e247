package com.calnotro.twincitynissan.Widget;

/**
 * Number text formatting for the inventory screens.
 */
public class NumFormats {

    /**
     * Groups the whole-number part in threes, e.g. "1234567.5" gives "1,234,567.5". Text that is
     * not a plain number comes back unchanged.
     */
    public String numberWithCommas(String number) {
        if (number == null || !number.matches("-?\\d+(\\.\\d+)?")) {
            return number;
        }
        int point = number.indexOf('.');
        String whole = point < 0 ? number : number.substring(0, point);
        String fraction = point < 0 ? "" : number.substring(point);
        String sign = whole.startsWith("-") ? "-" : "";
        String digits = whole.substring(sign.length());
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(digits.charAt(i));
        }
        return sign + grouped + fraction;
    }
}
