/*
 * Turns setup states into one-character codes and turns those codes back into typed states on a
 * TaskErrorInfo. getCode writes a COMMON constant as a letter and any other enum as its ordinal in
 * decimal. getState reads the first character of a code: a letter always maps back to COMMON, and
 * a digit is looked up in the enum that belongs to the tag's group. The encoding rests on
 * ordinals, so the order of constants in each enum is part of the code format. Each enum's
 * toString gives its label, or the constant name when the label is empty.
 */
package com.app.jagles.sdk.task.state;

import android.text.TextUtils;

import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.pojo.TaskErrorInfo;

public class TaskStateHelper {

    /**
     * Letters stand for COMMON ordinals 0, 1 and 2. 'd' is inside the range getState checks, but
     * no COMMON constant has that index.
     */
    private static final char[] REPLACE_CODE = {
            'a', 'b', 'c', 'd'
    };

    /**
     * A null state is coded as DEFAULT, giving "a". Examples: COMMON.SKIP gives "b",
     * CONNECT.TIMEOUT (ordinal 3) gives "3", and VCON.GOT also gives "3". No decoded enum has more
     * than nine constants, so every code stays one character long.
     */
    public static String getCode(Enum state) {
        if (state == null) {
            state = COMMON.DEFAULT;
        }

        String code;

        if (state instanceof COMMON) {
            code = "" + REPLACE_CODE[state.ordinal()];
        } else {
            code = "" + state.ordinal();
        }

        return code;
    }

    /**
     * Only the first character counts. A letter from 'a' to 'd' sets a COMMON state for any tag
     * group. Otherwise the character minus '0' becomes the index: for tag CONNECT_DEVICE_2 and
     * code "3", setConnectCode gets CONNECT.TIMEOUT. Tags with no case leave taskErrorInfo
     * unchanged.
     */
    public static void getState(DeviceSetupTag tag, String code, TaskErrorInfo taskErrorInfo) {
        try {
            Enum replaceState = null;

            char replaceCode = code.charAt(0);
            if (replaceCode >= REPLACE_CODE[0] && replaceCode <= REPLACE_CODE[REPLACE_CODE.length - 1]) {
                replaceState = COMMON.values()[replaceCode - REPLACE_CODE[0]];
            }

            // Cast to char, so a character below '0' wraps to a large value rather than going
            // negative. Such an index, or any non-digit, lands out of range and is caught below.
            char indexCode = (char) (replaceCode - '0');

            switch (tag) {
                case CONNECT_DEVICE_AP:
                case WAIT_FOR_CONNECT_WIFI_AUTO:
                case CONNECT_USER_WIFI:
                    if (replaceState == null) {
                        replaceState = WIFI.values()[indexCode];
                    }
                    taskErrorInfo.setWifiCode(replaceState);
                    break;
                case SEARCH_DEVICE_1:
                case SEARCH_DEVICE_2:
                case SEARCH_DEVICE_ON_SERVER:
                case GET_DEVICE_LIST:
                    if (replaceState == null) {
                        replaceState = SEARCH.values()[indexCode];
                    }
                    taskErrorInfo.setSearchCode(replaceState);
                    break;
                case CONNECT_DEVICE_1:
                case CONNECT_DEVICE_2:
                    if (replaceState == null) {
                        replaceState = CONNECT.values()[indexCode];
                    }
                    taskErrorInfo.setConnectCode(replaceState);
                    break;
                case GET_DEVICE_SETUP_INFO:
                case SET_TIMEZONE_FOR_DEVICE:
                case GENERATE_DEVICE_DETAIL_INFO:
                    if (replaceState == null) {
                        replaceState = VCON.values()[indexCode];
                    }
                    taskErrorInfo.setVconCode(replaceState);
                    break;
                case CONNECT_BLUETOOTH:
                case SEND_WIFI_INFO_TO_DEVICE_BY_BT:
                    if (replaceState == null) {
                        replaceState = BLUETOOTH.values()[indexCode];
                    }
                    taskErrorInfo.setBluetoothCode(replaceState);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ordinals 0 to 8 are the digit codes used for the Wi-Fi tag group. Inserting or reordering
     * constants changes what codes already written decode to.
     */
    public enum WIFI {
        DISABLED("WIFI未打开"),
        CONFIG_FAILED("写WIFI配置失败"),
        ENABLE_FAILED("使能失败"),
        INVOKE_FAILED("调用失败"),
        OTHER_WIFI("连接其它WIFI"),
        CONNECTED("已连接"),
        POSSIBLY_CONNECTED("可能已连接"),
        TRANSPORT_FAILED("强制通道失败"),
        OTHER_FREQ("其它频道");

        private String name;

        WIFI(String s) {
            name = s;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(name)) {
                return super.toString();
            }
            return name;
        }
    }

    public enum SEARCH {
        FAILED("获取列表失败"),
        ERROR("获取列表错误"),
        NONE_LIST("获取列表为空"),
        NOT_FOUND("找不到设备"),
        FOUND("找到设备"),
        OTHER_RESULT("非目标设备"),
        /**
         * Shares its label with OTHER_RESULT but keeps its own ordinal, 6, so the two still decode
         * apart.
         */
        NOT_TARGET("非目标设备");

        private String name;

        SEARCH(String s) {
            name = s;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(name)) {
                return super.toString();
            }
            return name;
        }
    }

    public enum CONNECT {
        NO_RESPONSE("无回复"),
        FAILED("连接失败"),
        CLOSED("连接关闭"),
        TIMEOUT("连接超时"),
        AUTH_FAILED("密码错误"),
        CONNECTED("已连接");

        private String name;

        CONNECT(String s) {
            name = s;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(name)) {
                return super.toString();
            }
            return name;
        }
    }

    public enum VCON {
        NO_RESPONSE("无回复"),
        FAILED("获取失败"),
        AUTH_FAILED("密码错误"),
        GOT("已获取");

        private String name;

        VCON(String s) {
            name = s;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(name)) {
                return super.toString();
            }
            return name;
        }
    }

    public enum BLUETOOTH {
        DISABLED("未打开"),
        CONNECTED("已连接"),
        INTERRUPT("连接中断"),
        SERVICES_NOT_FOUND("未发现服务"),
        SERVICES_FOUND("发现服务"),
        SEND_FAILED("发送失败"),
        NO_RESPONSE("无回复"),
        RECEIVE_ERROR("接收数据错误"),
        RECEIVED("收到回复");

        private String name;

        BLUETOOTH(String s) {
            name = s;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(name)) {
                return super.toString();
            }
            return name;
        }
    }

    /**
     * No tag branch in getState decodes into this enum, but getCode still turns it into a digit.
     */
    public enum SEVER {
        REQUEST_FAILED("请求失败"),
        REQUEST_ERROR("请求错误"),
        REQUEST_OK_BUT_NONE("请求成功内容为空"),
        REQUEST_OK_BUT_GOT("请求成功有内容");

        private String name;

        SEVER(String s) {
            name = s;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(name)) {
                return super.toString();
            }
            return name;
        }
    }

    /**
     * Ordinals index REPLACE_CODE. A constant with an ordinal above 3 would make getCode throw
     * ArrayIndexOutOfBoundsException.
     */
    public enum COMMON {
        DEFAULT("默认"),
        SKIP("跳过"),
        NO_NETWORK("无网络");

        private String name;

        COMMON(String s) {
            name = s;
        }

        @Override
        public String toString() {
            if (TextUtils.isEmpty(name)) {
                return super.toString();
            }
            return name;
        }
    }

}
