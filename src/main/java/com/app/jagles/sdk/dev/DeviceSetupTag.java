package com.app.jagles.sdk.dev;

/**
 * The steps of the device-add wizard. TaskCollections lists them in setup order, and each task
 * reports its callbacks under the tag it was created with.
 */
public enum DeviceSetupTag {
    CONNECT_DEVICE_AP,
    SEARCH_DEVICE_1,
    SEND_WIFI_INFO_TO_DEVICE,
    SET_WIFI_TO_DEVICE,
    WAIT_FOR_CONNECT_WIFI_AUTO,
    CONNECT_USER_WIFI,
    SEARCH_DEVICE_2,
    CONNECT_DEVICE_1,
    CONNECT_DEVICE_2,
    GET_DEVICE_SETUP_INFO,
    SET_TIMEZONE_FOR_DEVICE,
    GENERATE_DEVICE_DETAIL_INFO,
    SEARCH_DEVICE_ON_SERVER,
    GET_DEVICE_LIST,
    CONNECT_BLUETOOTH,
    SEND_WIFI_INFO_TO_DEVICE_BY_BT
}
