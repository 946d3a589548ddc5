// Stand-in for the UTDID SDK's StringUtils (com.ta.utdid2, not served): the one helper the tree's DualPreferences calls.
package com.ta.utdid2.common.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
