/*
 * Returns true when the text is null or has zero length; whitespace counts as content.
 */
package com.lormevik.miaocai.utils;

public class StringUtil {
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
}
