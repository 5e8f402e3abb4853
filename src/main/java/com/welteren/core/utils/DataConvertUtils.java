package com.welteren.core.utils;

import java.util.List;

/**
 * Builds text forms of data, e.g. value lists for SQL.
 */
public class DataConvertUtils {

    /**
     * Joins the values with commas, each wrapped in the sign, for an SQL IN (...) list:
     * SIGN_1 and [a, b] give 'a','b'. A sign inside a value is doubled, as SQL escapes it.
     */
    public static String getSqlStrByStr(SignEnum signEnum, List<String> values) {
        String sign = signEnum.getSign();
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(sign).append(String.valueOf(value).replace(sign, sign + sign)).append(sign);
        }
        return sb.toString();
    }
}
