/*
 * Uppercases the first character; text must be non-empty, because substring throws on empty text.
 */
package com.wellario.util;

public class StringUtil {

    public static String capitalizeFirstLetter(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
