/*
 * Collects app-wide constants as static fields of one class and its nested classes. It holds keys
 * for stored or passed values and codes for add types, share rights, device and channel types,
 * states, push events, alarm records and timeline colours. Nearly all are final literals whose
 * meaning lies in the code that compares them, so changing a value changes what every comparison
 * matches. isDialog4G, isDebug and the QQ and Wechat openid, access_token and name fields are not
 * final, so they act as process-wide mutable state that any class can assign.
 */
package com.solvitix.urmet.global;

/**
 * 全局常量
 */

public class Constants {
    //测试
    public static boolean isDialog4G = true;
    //debug
    public static boolean isDebug = true;
    //全局user_id
    public static final String USER_ID = "USER_ID";
    //是否展示报警界面
    public static final String ISALARM  = "isAlarm";
    //未读气泡数量
    public static final String BADGE_COUNT ="badgeCount";
    //展示隐私页面
    public static final String PRIVACY_POLICY  = "privacyPolicy";
    //	手机直接添加
    public static final String DEVICE_ADD_TYPE  = "1";
    //分享添加
    public static final String DEVICE_SHARE_TYPE  = "2";
    // Below Android 13 the not-exported flag is ignored, so the app's receivers require this
    // signature permission, which only this app holds.
    public static final String RECEIVER_PERMISSION = "com.solvitix.urmet.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    //添加类型
    public  static final String ADD_TYPE = "addType";
    /**
     * Distinct ints 0 to 4, one per add path; code compares them by value, so each must stay
     * unique.
     */
    public static class AddType {
        //    扫码添加
        public static final int CAMERA = 0;
        //    门铃添加
        public static final int DOORBELL = 1;
        //    4G设备添加
        public static final int CAMERA4G = 2;
        //    DVR/NVR添加
        public static final int DVRNVR = 3;
        //    局域网搜索添加
        public static final int WIFINVR = 4;
    }

    //qq获取用户信息
    public static class QQ {
        //登录
        public static final int QQ_LOGIN = 1;
        //获取用户信息
        public static final int QQ_GET_USER_INFO = 2;

        /**
         * These three fields are non-final and start as empty strings, so they hold whatever value
         * other code last assigned.
         */
        public static String openid = "";
        public static String access_token = "";
        /**
         * The result code for success is the string "0", while ErpData uses "1" for success and
         * "0" for failure. A comparison must use the constant from the right group.
         */
        public final static String SUCCESS = "0";
        public static String name = "";
    }

    // 微信对接
    public static class Wechat {
        /**
         * Same layout as QQ: three mutable strings that start empty, plus a fixed success code
         * "0".
         */
        public static String openid = "";
        public static String access_token = "";
        public final static String SUCCESS = "0";
        public static String name = "";
    }

    //设备分享 权限
    public static class DeviceShare {
        //分享 实时预览
        public final static String SHARE_AUTH_PREVIEW = "1";
        //分享 回放
        public final static String SHARE_AUTH_PLAYBACK = "2";
        //分享 报警
        public final static String SHARE_AUTH_ALARM = "3";
        //分享 对讲
        public final static String SHARE_AUTH_TALK = "4";
    }
    //设备Wifi SSID 前缀
    public static class DeviceWifi {
        /**
         * The trailing underscore is part of each value, so a prefix match against an SSID needs
         * no separator added.
         */
        public final static String  ECAP_ = "ECAP_";
        public final static String  URM_ = "URM_";
        public final static String  ZWAP_ = "ZWAP_";
    }
    //设备类型 设备列表数据来源
    public static class Type {
        /**
         * Lowercase strings; FList.updateOnlineState compares a device's data type with WIFIKIT
         * using equals, which is case-sensitive.
         */
        public final static String  CAYVIS = "cayvis";//渠道添加设备
        public final static String  WIFIKIT = "wifikit";//wifi配置添加设备
    }
    //前端密码检测
    public static class DevicePwd {
        /**
         * The values do not follow the order of the checks: LOAD is 0, FALSE 1 and TURE 2. Compare
         * them by name, not with less-than or greater-than.
         */
        public final static int  FALSE = 1;    //密码错误
        public final static int  LOAD = 0;   //前端加载 正确或错误
        public final static int  TURE = 2;    //验证成功
    }
    // 前端 校验设备状态判断
    public static class DeviceState {
        /**
         * ONLINING 0 is also what FList reports when a device's status is empty, and isAllLoaded
         * treats it as still loading. OFFLINE 2 is returned for ids that are not in the map.
         */
        public final static int  ONLINING = 0;    //正在检测状态
        public final static int  ONLINE = 1;   //在线状态
        public final static int  OFFLINE = 2;    //离线状态
    }
    // erp标识
    public static class ErpData {
        /**
         * Negative strings mark errors and "1"/"0" mark status, so "-1" and "-2" differ from plain
         * failure "0".
         */
        public static final String DATA_EXP = "-1"; //数据异常返回标识
        public static final String SERVER_EXP = "-2"; //接口异常返回标识
        public static final String SUCCESS = "1"; //状态标识  成功
        public static final String FAILURE = "0"; //状态标识  失败
    }
    //登录 类型
    public static class LoginType {
        /**
         * Ints 1 and 2 with no zero value, so a default int of 0 matches neither login type.
         */
        public final static int  PHONE = 1;    //手机登录
        public final static int  EMAIL = 2;   //邮箱登录
    }
    //返回 结果
    public static class Result {
        /**
         * RESULT_OK here is 1, while Android's Activity.RESULT_OK is -1; the two cannot be used
         * interchangeably.
         */
        public static final int RESULT_OK = 1;
        public final static String  OK = "ok";
        public final static String  YES = "yes";
        public final static String  NO = "no";
    }
    //服务器  初始时间
    public static class DeviceTime {
        /**
         * Date strings in yyyy-MM-dd form; TIME_ONE is the Unix epoch date.
         */
        public final static String  TIME_ONE = "1970-01-01";
        public final static String  TIME_TWO = "2016-01-01";
    }
    //请求超时
    public static class TimeOut {
        /**
         * Each value equals the number in its name and counts seconds, so code that needs
         * milliseconds has to multiply by 1000.
         */
        public final static  int ONE = 1; // 1秒
        public final static  int THREE = 3; // 3秒
        public final static  int FIVE = 5; // 5秒
        public final static  int EIGHT = 8; // 8秒
        public final static  int TEN = 10; // 10秒
        public final static  int FIFTEEN = 15; // 15秒
        public final static  int TWENTY = 20; // 20秒
        public final static  int SIXTY = 60; // 60秒
    }
    /**
     * 设备类型
     */
    public static class DevType {
        /**
         * Uppercase codes compared as strings, so case matters.
         */
        public final static String  KYPTP = "KYPTP";
        public final static String  NGL = "NGL";
        public final static String  SZWAAA = "SZWAAA";
        public final static String  UVISAJ = "UVISAJ";
        public final static String  GLSP = "GLSP";
        public final static String  NGLAIP = "NGLAIP";
        public final static String  ZWYZ = "ZWYZ";
    }
    /**
     * 设备类型
     */
    public static class DeviceType {
        //    门铃
        public final static String  DOORBELL = "DB";
        //    IPC
        public final static String  IPC = "IPC";
        //    NVR
        public final static String  NVR = "NVR";
        //    DVR
        public final static String  DVR = "DVR";
        //    HVR
        public final static String  HVR = "HVR";
        //    报警主机
        public final static String  PANEL = "PANEL";
        //    智能猫眼 180度
        public final static String  F180 = "F180";
        //    智能猫眼 360度
        public final static String  F360 = "F360";
        //    智能猫眼 猫眼
        public final static String  F720 = "F720";
        // 小怪兽
        public final static String  K100 = "K100";
        // ipc panoramic
        public final static String  IPD = "IPD";
        // 糖果
        public final static String  Y100 = "Y100";
    }
    /**
     *  通道类型
     */
    public static class ChannelType {
        //    单通道
        public final static String  SINGLE = "P";
        /**
         * Single-channel codes are P and Q, multi-channel codes N and D, so a single-channel test
         * has to accept both P and Q.
         */
        public final static String  SINGLE_3D = "Q";// 3D 单通道
        //   多通道
        public final static String  MORE = "N";
        public final static String  MORE_DVR = "D";// dvr 多通道
    }

    /**
     * 设备显示样式
     */
    public static class ScreenType {
        //  单列 1个
        public final static int  SINGE = 1;
        //  双列 4个
        public final static int  FOUR = 4;
        // 首页可切换显示样式 9 个
        public final static int  NINE = 9;
    }

    /**
     * 日志导出
     */
    public static class Statistics {
        /**
         * Key names stored under these constants, one for locally saved time and one for time read
         * from the network.
         */
        public final static String  STATUS_LOCAL_TIME = "statusLocalTime";//本地持久化时间
        public final static String  STATUS_NET_TIME ="statusNetTime"; //网络接口获取时间
    }
    /**
     * 通道
     */
    public static class Channel {
        //    通道1
        public final static int  FIRST = 0;
        //    通道2
        public final static int  SECOUND = 1;
        //    通道3
        public final static int  THIRD = 2;
        //    通道4
        public final static int  FOURTH = 3;
        //    通道5
        public final static int  FRITH = 4;
        //    通道6
        public final static int  SEXTH = 5;
        //    通道7
        public final static int  SEVENTH = 6;
        //    通道8
        public final static int  EIGHTH = 7;
        // 通道9
        public final static int  NINTH = 8;
    }
    /**
     * 视频文件下载状态
     */
    public static class DownloadState {
        //  未下载
        public final static String  STATUS_NO_DOWNLOAD = "0";
        //   下载成功
        public final static String  STATUS_DOWNLOADED = "1";
        //    下载中
        public final static String  STATUS_DOWNLOADING = "2";
    }
    /**
     * 报警 push 数据 code
     */
    public static class PushType {
        /**
         * Codes are strings with leading zeros, so "01" and "1" are different values. Each
         * doorbell event also has a second code in the 1x range, marked android.
         */
        public final static String  DOORBELL_CALLED = "01";
        public final static String  DOORBELL_CALLED2 = "11"; // android
        public final static String  DOORBELL_HANGUP= "02";
        public final static String  DOORBELL_HANGUP2= "12"; // android
        public final static String  DOORBELL_ANSWERED= "03"; //已被接听
        public final static String  DOORBELL_ANSWERED2= "13"; // android
        /**
         * IPC codes mix three-digit and two-digit strings ("100", "204", "04"), so they must be
         * matched with equals, not parsed.
         */
        public final static String  IPC_DETECTION= "100"; //报警侦测
        public final static String  IPC_HUMAN= "204"; //人体侦测
        public final static String  IPC_MARGIN_ALARM= "04"; //围栏侦测
    }

    /**
     * 报警record 类型
     */
    public static class  AlarmType{
        /**
         * Types "1" to "11" are strings, so sorting them as text puts "10" and "11" before "2".
         * Compare with equals, or parse to int before ordering.
         */
        public final static String  MOTION_TYPE= "1"; //移动侦测
        public final static String  INFRARED_TYPE = "2";//红外侦测
        public final static String  CRY_TYPE= "3";//哭声侦测
        public final static String  ALARM_TYPE= "4";//报警侦测
        public final static String  HUMAN_TYPE= "5";//人体侦测
        public final static String  FACERECO_TYPE= "6";//人脸识别
        public final static String  BODYTEMPERATURE_TYPE= "7";//体温记录
        public final static String  UNKNOWN_PERSON_TYPE= "8";//陌生人传感器检测
        public final static String  DOORBELL_TYPE= "9";//门铃记录
        public final static String  ONE_KEY_PRESS= "10";//一键布防
        public final static String  BURGLAR_ALARMS= "11";//安防
    }
    /**
     * 录像时间轴颜色
     */
    public static class RecordColor{
        /**
         * The values are lowercase record kinds, not colours; the colour appears only in each
         * constant's name.
         */
        public final static String  ALARM_RED = "alarm";
        public final static String  MOTION_YELLOW = "motion";
        public final static String  HUMAN_PURPLE = "ai";
        public final static String  TIME_BLUE = "normal";
    }
}
