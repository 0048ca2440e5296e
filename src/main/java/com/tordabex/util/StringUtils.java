/*
 * True only when the text is neither null nor zero length; a string of spaces counts as not empty.
 */
package com.tordabex.util;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }
}
