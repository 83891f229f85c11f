/*
 * Null-safe text checks: empty means null or no characters, and blank also covers text of
 * whitespace only.
 */
package util;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        // trim strips every character up to the space character, so "  \t" is blank but not empty.
        return isEmpty(text) || text.toString().trim().isEmpty();
    }
}
