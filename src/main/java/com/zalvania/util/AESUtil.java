/*
 * A single static helper, toXor, that ignores both of its arguments and returns a constant.
 */
package com.zalvania.util;

public class AESUtil {

    /**
     * Stands for the decoding of a hidden string: it decodes nothing and always returns "", an
     * empty address, so a caller without a configured address reports an error.
     */
    public static String toXor(String hex, String key) {
        return "";
    }
}
