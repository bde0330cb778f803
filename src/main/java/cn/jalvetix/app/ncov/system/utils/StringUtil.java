package cn.jalvetix.app.ncov.system.utils;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Strips the padding a card reader leaves around a text field: whitespace (also the
     * ideographic space), NUL and the replacement character of undecodable bytes.
     */
    public static String clean(String s) {
        if (s == null) {
            return null;
        }
        int start = 0;
        int end = s.length();
        while (start < end && isPadding(s.charAt(start))) {
            start++;
        }
        while (end > start && isPadding(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(start, end);
    }

    private static boolean isPadding(char c) {
        return Character.isWhitespace(c) || c == '\u0000' || c == '\uFFFD';
    }

    /**
     * An ID number for display with its middle digits masked: "110101********1234".
     */
    public static String formatIdNumber(String idNumber) {
        if (idNumber == null || idNumber.length() <= 10) {
            return idNumber;
        }
        StringBuilder sb = new StringBuilder(idNumber.substring(0, 6));
        for (int i = 6; i < idNumber.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idNumber.substring(idNumber.length() - 4)).toString();
    }
}
