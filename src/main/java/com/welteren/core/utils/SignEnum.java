package com.welteren.core.utils;

/**
 * Quote marks that DataConvertUtils puts around each value of a list.
 */
public enum SignEnum {
    /** Single quote, for SQL text literals: 'a','b' */
    SIGN_1("'");

    private final String sign;

    SignEnum(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
