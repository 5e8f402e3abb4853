package com.app.jagles.sdk.utils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns the IOException of a failed request into the code shown to the user: -2 for an unknown
 * host, 1 for a timeout, 2 for a refused connection, 0 for any other error.
 */
public class IOExceptionUtil {

    public static int getPromptCode(IOException e) {
        if (e instanceof UnknownHostException) {
            return -2;
        } else if (e instanceof SocketTimeoutException) {
            return 1;
        } else if (e instanceof ConnectException) {
            return 2;
        }
        return 0;
    }
}
