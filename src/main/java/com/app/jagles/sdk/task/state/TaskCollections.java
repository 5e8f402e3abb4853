/*
 * Keeps two fixed tables of setup steps, COMMON_SETUP_STEPS and WIRED_SETUP_STEPS. Each row pairs
 * a DeviceSetupTag with an integer, and the integers never fall from 0 to 100 down the rows.
 * getStep reads one cell from one of the tables, picked by DeviceSetupType.
 */
package com.app.jagles.sdk.task.state;

import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.dev.DeviceSetupType;

public final class TaskCollections {

    private static final Object[][] COMMON_SETUP_STEPS = {
            {DeviceSetupTag.CONNECT_DEVICE_AP, 0},
            {DeviceSetupTag.SEARCH_DEVICE_1, 18},
            {DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE, 40},
            {DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 50},
            {DeviceSetupTag.CONNECT_USER_WIFI, 50},
            {DeviceSetupTag.SEARCH_DEVICE_2, 57},
            {DeviceSetupTag.CONNECT_DEVICE_2, 62},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 65},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 70},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100}
    };

    private static final Object[][] WIRED_SETUP_STEPS = {
            {DeviceSetupTag.SET_WIFI_TO_DEVICE, 0},
            {DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 15},
            {DeviceSetupTag.CONNECT_USER_WIFI, 28},
            {DeviceSetupTag.SEARCH_DEVICE_2, 45},
            {DeviceSetupTag.CONNECT_DEVICE_2, 55},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 65},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 70},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100}
    };

    /**
     * startIndex picks the row and index the column: 0 gives the tag and 1 gives the number. For
     * example, getStep(WIRED, 2, 1) returns 28. An out-of-range row or column throws
     * ArrayIndexOutOfBoundsException, which is caught here, so the method returns null;
     * getStep(COMMON, 10, 0) is one such case, since COMMON has rows 0 to 9. A type with no case
     * also returns null.
     */
    public static Object getStep(DeviceSetupType type, int startIndex, int index) {
        Object step = null;
        try {
            switch (type) {
                case COMMON:
                    step = COMMON_SETUP_STEPS[startIndex][index];
                    break;
                case WIRED:
                    step = WIRED_SETUP_STEPS[startIndex][index];
                    break;
                default:
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return step;
    }
}
