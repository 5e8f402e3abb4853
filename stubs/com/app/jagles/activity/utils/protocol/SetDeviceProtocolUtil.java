/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.activity.utils.protocol;

import com.google.gson.JsonObject;

/**
 * Builds JSON set requests for a connected device:
 * <ul>
 * <li>206, (allChannels, verify, user, password): upgrade a hub's firmware, with its cameras'
 * too when allChannels is true.</li>
 * </ul>
 */
public class SetDeviceProtocolUtil {

    public static String getString(int cmd, Object... args) {
        if (cmd != 206) {
            throw new IllegalArgumentException("unknown request " + cmd);
        }
        JsonObject json = new JsonObject();
        json.addProperty("Version", "1.0.0");
        json.addProperty("Method", "set");
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("OneKeyUpgrade", true);
        upgrade.addProperty("AllChannel", (Boolean) args[0]);
        JsonObject systemOperation = new JsonObject();
        systemOperation.add("Upgrade", upgrade);
        JsonObject ipCam = new JsonObject();
        ipCam.add("SystemOperation", systemOperation);
        json.add("IPCam", ipCam);
        JsonObject authorization = new JsonObject();
        authorization.addProperty("Verify", String.valueOf(args[1]));
        authorization.addProperty("Username", String.valueOf(args[2]));
        authorization.addProperty("Password", String.valueOf(args[3]));
        json.add("Authorization", authorization);
        return json.toString();
    }
}
