/*
 * Turns camelCase property names into snake_case column names, one character at a time.
 */
package com.garlalin.jdbc.util;

/**
 * 命名转换
 */
public class NamingUtils {

    /**
     * 驼峰命名转下划线命名：userName 转 user_name
     */
    public static String toUnderscoreName(String name) {
        StringBuilder result = new StringBuilder(name.length() + 8);
        for (char c : name.toCharArray()) {
            if (Character.isUpperCase(c)) {
                // Every capital becomes an underscore plus its lower case, so "URL" gives
                // "_u_r_l".
                result.append('_').append(Character.toLowerCase(c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
