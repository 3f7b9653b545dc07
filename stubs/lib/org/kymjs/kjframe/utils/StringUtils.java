// Stand-in for KJFrame's StringUtils (only isEmpty is used).
package org.kymjs.kjframe.utils;

public class StringUtils {
    /** True for null, "" and text made only of whitespace. */
    public static boolean isEmpty(CharSequence input) {
        return input == null || input.toString().trim().isEmpty();
    }
}
