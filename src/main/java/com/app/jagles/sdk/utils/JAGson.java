package com.app.jagles.sdk.utils;

import com.google.gson.Gson;

/**
 * The Gson instance shared by the settings screens.
 */
public class JAGson {

    private static final Gson sGson = new Gson();

    public static Gson getInstance() {
        return sGson;
    }
}
