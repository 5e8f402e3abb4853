package com.app.jagles.sdk.dev;

/**
 * UI generation of a screen; Origin is the first one.
 */
public enum UIUpgrade {
    Origin;

    public boolean is(UIUpgrade upgrade) {
        return this == upgrade;
    }
}
