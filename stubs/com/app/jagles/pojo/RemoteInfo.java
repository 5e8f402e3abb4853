/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The remote-setting document of a device, as the JSON get and set requests of RemoteHelper carry
 * it (parsed and written with Gson; the field names are the JSON keys). A get answer holds the
 * device's settings; a set request holds Method "set" and the settings to change.
 */
public class RemoteInfo implements Serializable {

    private String Version;
    private String Method;
    private AuthorizationClass Authorization;
    private IPCamClass IPCam;
    private CapabilitySetClass CapabilitySet;
    private List<ChnCapabilitySetClass> ChnCapabilitySet;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getMethod() {
        return Method;
    }

    public void setMethod(String Method) {
        this.Method = Method;
    }

    public AuthorizationClass getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(AuthorizationClass Authorization) {
        this.Authorization = Authorization;
    }

    public IPCamClass getIPCam() {
        return IPCam;
    }

    public void setIPCam(IPCamClass IPCam) {
        this.IPCam = IPCam;
    }

    public CapabilitySetClass getCapabilitySet() {
        return CapabilitySet;
    }

    public List<ChnCapabilitySetClass> getChnCapabilitySet() {
        return ChnCapabilitySet;
    }

    /**
     * The account a request is made with.
     */
    public static class AuthorizationClass implements Serializable {

        private String Verify;
        private String Username;
        private String Password;

        public String getVerify() {
            return Verify;
        }

        public void setVerify(String Verify) {
            this.Verify = Verify;
        }

        public String getUsername() {
            return Username;
        }

        public void setUsername(String Username) {
            this.Username = Username;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }
    }

    /**
     * The settings of the device.
     */
    public static class IPCamClass implements Serializable {

        private DeviceInfoClass DeviceInfo;
        private ModeSettingClass ModeSetting;
        private AlarmSettingClass AlarmSetting;
        private PromptSoundsClass PromptSounds;
        private TfcardManagerClass TfcardManager;
        private RecordManagerClass RecordManager;
        private RecordInfoClass RecordInfo;
        private SystemOperationClass SystemOperation;
        private VideoManagerClass VideoManager;
        private PtzManagerClass PtzManager;
        private WirelessManagerClass WirelessManager;
        private WirelessCheckClass WirelessCheck;
        private WirelessStationClass WirelessStation;
        private WorkModeClass WorkMode;
        private FeatureBean Feature;
        private LedPwm LedPwm;
        private FisheyeSettingClass FisheyeSetting;
        private ChannelManagerClass ChannelManager;
        private List<ChannelInfoClass> ChannelInfo;
        private List<ChannelStatusClass> ChannelStatus;
        /** The privacy masks; the app looks for this key, spelt so, in the device's JSON. */
        private List<DevCoverSetting> devCoverSetting;
        private int PowerLineFrequencyMode;

        public DeviceInfoClass getDeviceInfo() {
            return DeviceInfo;
        }

        public void setDeviceInfo(DeviceInfoClass DeviceInfo) {
            this.DeviceInfo = DeviceInfo;
        }

        public ModeSettingClass getModeSetting() {
            return ModeSetting;
        }

        public void setModeSetting(ModeSettingClass ModeSetting) {
            this.ModeSetting = ModeSetting;
        }

        public AlarmSettingClass getAlarmSetting() {
            return AlarmSetting;
        }

        public PromptSoundsClass getPromptSounds() {
            return PromptSounds;
        }

        public TfcardManagerClass getTfcardManager() {
            return TfcardManager;
        }

        public RecordManagerClass getRecordManager() {
            return RecordManager;
        }

        public RecordInfoClass getRecordInfo() {
            return RecordInfo;
        }

        public void setRecordInfo(RecordInfoClass RecordInfo) {
            this.RecordInfo = RecordInfo;
        }

        public SystemOperationClass getSystemOperation() {
            return SystemOperation;
        }

        public void setSystemOperation(SystemOperationClass SystemOperation) {
            this.SystemOperation = SystemOperation;
        }

        public VideoManagerClass getVideoManager() {
            return VideoManager;
        }

        public PtzManagerClass getPtzManager() {
            return PtzManager;
        }

        public void setPtzManager(PtzManagerClass PtzManager) {
            this.PtzManager = PtzManager;
        }

        public WirelessManagerClass getWirelessManager() {
            return WirelessManager;
        }

        public WirelessCheckClass getWirelessCheck() {
            return WirelessCheck;
        }

        public WirelessStationClass getWirelessStation() {
            return WirelessStation;
        }

        public WorkModeClass getWorkMode() {
            return WorkMode;
        }

        public void setWorkMode(WorkModeClass WorkMode) {
            this.WorkMode = WorkMode;
        }

        public FeatureBean getFeature() {
            return Feature;
        }

        public void setFeature(FeatureBean Feature) {
            this.Feature = Feature;
        }

        public LedPwm getLedPwm() {
            return LedPwm;
        }

        public void setLedPwm(LedPwm LedPwm) {
            this.LedPwm = LedPwm;
        }

        public FisheyeSettingClass getFisheyeSetting() {
            return FisheyeSetting;
        }

        public void setFisheyeSetting(FisheyeSettingClass FisheyeSetting) {
            this.FisheyeSetting = FisheyeSetting;
        }

        public ChannelManagerClass getChannelManager() {
            return ChannelManager;
        }

        public void setChannelManager(ChannelManagerClass ChannelManager) {
            this.ChannelManager = ChannelManager;
        }

        public List<ChannelInfoClass> getChannelInfo() {
            return ChannelInfo;
        }

        public void setChannelInfo(List<ChannelInfoClass> ChannelInfo) {
            this.ChannelInfo = ChannelInfo;
        }

        public List<ChannelStatusClass> getChannelStatus() {
            return ChannelStatus;
        }

        public void setChannelStatus(List<ChannelStatusClass> ChannelStatus) {
            this.ChannelStatus = ChannelStatus;
        }

        public List<DevCoverSetting> getDevCoverSetting() {
            return devCoverSetting;
        }

        public void setDevCoverSetting(List<DevCoverSetting> DevCoverSetting) {
            this.devCoverSetting = DevCoverSetting;
        }

        public int getPowerLineFrequencyMode() {
            return PowerLineFrequencyMode;
        }

        public void setPowerLineFrequencyMode(int PowerLineFrequencyMode) {
            this.PowerLineFrequencyMode = PowerLineFrequencyMode;
        }
    }

    /**
     * Identity of the device.
     */
    public static class DeviceInfoClass implements Serializable {

        private String ID;
        private String Model;
        private String FWVersion;

        public String getID() {
            return ID;
        }

        public String getModel() {
            return Model;
        }

        public String getFWVersion() {
            return FWVersion;
        }

    }

    /**
     * Image and audio modes.
     */
    public static class ModeSettingClass implements Serializable {

        private String Definition;
        private String IRCutFilterMode;
        private IRCutFilterModePropertyClass IRCutFilterModeProperty;
        private String ImageStyle;
        private String ConvenientSetting;
        private boolean AudioEnabled;
        private AudioVolumeClass AudioVolume;

        public String getDefinition() {
            return Definition;
        }

        public void setDefinition(String Definition) {
            this.Definition = Definition;
        }

        public String getIRCutFilterMode() {
            return IRCutFilterMode;
        }

        public void setIRCutFilterMode(String IRCutFilterMode) {
            this.IRCutFilterMode = IRCutFilterMode;
        }

        public IRCutFilterModePropertyClass getIRCutFilterModeProperty() {
            return IRCutFilterModeProperty;
        }

        public void setIRCutFilterModeProperty(IRCutFilterModePropertyClass IRCutFilterModeProperty) {
            this.IRCutFilterModeProperty = IRCutFilterModeProperty;
        }

        public String getImageStyle() {
            return ImageStyle;
        }

        public void setImageStyle(String ImageStyle) {
            this.ImageStyle = ImageStyle;
        }

        public String getConvenientSetting() {
            return ConvenientSetting;
        }

        public void setConvenientSetting(String ConvenientSetting) {
            this.ConvenientSetting = ConvenientSetting;
        }

        public boolean isAudioEnabled() {
            return AudioEnabled;
        }

        public void setAudioEnabled(boolean AudioEnabled) {
            this.AudioEnabled = AudioEnabled;
        }

        public AudioVolumeClass getAudioVolume() {
            return AudioVolume;
        }

    }

    /**
     * The day/night modes the device offers.
     */
    public static class IRCutFilterModePropertyClass implements Serializable {

        private List<String> Opt;

        public List<String> getOpt() {
            return Opt;
        }

    }

    /**
     * Microphone and speaker volume.
     */
    public static class AudioVolumeClass implements Serializable {

        private int AudioInputVolume;
        private int AudioOutputVolume;

        public int getAudioInputVolume() {
            return AudioInputVolume;
        }

        public void setAudioInputVolume(int AudioInputVolume) {
            this.AudioInputVolume = AudioInputVolume;
        }

        public int getAudioOutputVolume() {
            return AudioOutputVolume;
        }

        public void setAudioOutputVolume(int AudioOutputVolume) {
            this.AudioOutputVolume = AudioOutputVolume;
        }
    }

    /**
     * Alarms and their push messages.
     */
    public static class AlarmSettingClass implements Serializable {

        private boolean MessagePushEnabled;
        private List<Integer> MessagePushBitSchedule;
        private MotionDetectionClass MotionDetection;
        private HumanoidDetectionClass HumanoidDetection;
        private PIRSettingClass PIRSetting;

        public boolean isMessagePushEnabled() {
            return MessagePushEnabled;
        }

        public void setMessagePushEnabled(boolean MessagePushEnabled) {
            this.MessagePushEnabled = MessagePushEnabled;
        }

        public List<Integer> getMessagePushBitSchedule() {
            return MessagePushBitSchedule;
        }

        public MotionDetectionClass getMotionDetection() {
            return MotionDetection;
        }

        public HumanoidDetectionClass getHumanoidDetection() {
            return HumanoidDetection;
        }

        public PIRSettingClass getPIRSetting() {
            return PIRSetting;
        }

        public void setPIRSetting(PIRSettingClass PIRSetting) {
            this.PIRSetting = PIRSetting;
        }
    }

    /**
     * Motion detection.
     */
    public static class MotionDetectionClass implements Serializable {

        private boolean Enabled;
        private String SensitivityLevel;
        private boolean MotionRecord;
        private boolean MotionTrackEnabled;
        private boolean MotionWarningTone;
        private String WarningToneType;
        private int MdRecDuration;

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean Enabled) {
            this.Enabled = Enabled;
        }

        public String getSensitivityLevel() {
            return SensitivityLevel;
        }

        public void setSensitivityLevel(String SensitivityLevel) {
            this.SensitivityLevel = SensitivityLevel;
        }

        public boolean isMotionRecord() {
            return MotionRecord;
        }

        public void setMotionRecord(boolean MotionRecord) {
            this.MotionRecord = MotionRecord;
        }

        public boolean isMotionTrackEnabled() {
            return MotionTrackEnabled;
        }

        public void setMotionTrackEnabled(boolean MotionTrackEnabled) {
            this.MotionTrackEnabled = MotionTrackEnabled;
        }

        public boolean isMotionWarningTone() {
            return MotionWarningTone;
        }

        public void setMotionWarningTone(boolean MotionWarningTone) {
            this.MotionWarningTone = MotionWarningTone;
        }

        public String getWarningToneType() {
            return WarningToneType;
        }

        public void setWarningToneType(String WarningToneType) {
            this.WarningToneType = WarningToneType;
        }

        public int getMdRecDuration() {
            return MdRecDuration;
        }

        public void setMdRecDuration(int MdRecDuration) {
            this.MdRecDuration = MdRecDuration;
        }
    }

    /**
     * Human-shape detection.
     */
    public static class HumanoidDetectionClass implements Serializable {

        private boolean Enable;

        public boolean isEnable() {
            return Enable;
        }

        public void setEnable(boolean Enable) {
            this.Enable = Enable;
        }
    }

    /**
     * Passive infrared detection: schedule (one bit mask per day), record delay and push time.
     */
    public static class PIRSettingClass implements Serializable {

        private boolean Enabled;
        private List<Integer> Schedule;
        private int DelayTime;
        private int MediaPushTime;

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean Enabled) {
            this.Enabled = Enabled;
        }

        public List<Integer> getSchedule() {
            return Schedule;
        }

        public void setSchedule(List<Integer> Schedule) {
            this.Schedule = Schedule;
        }

        public int getDelayTime() {
            return DelayTime;
        }

        public void setDelayTime(int DelayTime) {
            this.DelayTime = DelayTime;
        }

        public int getMediaPushTime() {
            return MediaPushTime;
        }

        public void setMediaPushTime(int MediaPushTime) {
            this.MediaPushTime = MediaPushTime;
        }
    }

    /**
     * Voice prompts and warning tones.
     */
    public static class PromptSoundsClass implements Serializable {

        private boolean Enabled;
        private String Type;
        private List<String> TypeOption;
        private boolean MotionWarningTone;
        private String WarningToneType;
        private boolean DoorbellRingEnabled;
        private boolean DoorbellRingCustom;

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean Enabled) {
            this.Enabled = Enabled;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public List<String> getTypeOption() {
            return TypeOption;
        }

        public boolean getMotionWarningTone() {
            return MotionWarningTone;
        }

        public void setMotionWarningTone(boolean MotionWarningTone) {
            this.MotionWarningTone = MotionWarningTone;
        }

        public String getWarningToneType() {
            return WarningToneType;
        }

        public void setWarningToneType(String WarningToneType) {
            this.WarningToneType = WarningToneType;
        }

        public boolean isDoorbellRingEnabled() {
            return DoorbellRingEnabled;
        }

        public void setDoorbellRingEnabled(boolean DoorbellRingEnabled) {
            this.DoorbellRingEnabled = DoorbellRingEnabled;
        }

        public boolean isDoorbellRingCustom() {
            return DoorbellRingCustom;
        }

        public void setDoorbellRingCustom(boolean DoorbellRingCustom) {
            this.DoorbellRingCustom = DoorbellRingCustom;
        }
    }

    /**
     * The TF card.
     */
    public static class TfcardManagerClass implements Serializable {

        private String Status;
        private String TotalSpacesize;
        private String LeaveSpacesize;
        private boolean TimeRecordEnabled;
        private List<RecordScheduleClass> TFcard_recordSchedule;

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getTotalSpacesize() {
            return TotalSpacesize;
        }

        public String getLeaveSpacesize() {
            return LeaveSpacesize;
        }

        public boolean isTimeRecordEnabled() {
            return TimeRecordEnabled;
        }

        public void setTimeRecordEnabled(boolean TimeRecordEnabled) {
            this.TimeRecordEnabled = TimeRecordEnabled;
        }

        public List<RecordScheduleClass> getTFcard_recordSchedule() {
            return TFcard_recordSchedule;
        }

        public void setTFcard_recordSchedule(List<RecordScheduleClass> TFcard_recordSchedule) {
            this.TFcard_recordSchedule = TFcard_recordSchedule;
        }
    }

    /**
     * A timed recording: its days (one bit per weekday) and times.
     */
    public static class RecordScheduleClass implements Serializable {

        private String Weekday;
        private String BeginTime;
        private String EndTime;

        public String getWeekday() {
            return Weekday;
        }

        public void setWeekday(String Weekday) {
            this.Weekday = Weekday;
        }

        public String getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(String BeginTime) {
            this.BeginTime = BeginTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }
    }

    /**
     * Recording mode.
     */
    public static class RecordManagerClass implements Serializable {

        private String Mode;

        public String getMode() {
            return Mode;
        }

        public void setMode(String Mode) {
            this.Mode = Mode;
        }
    }

    /**
     * The days with recordings, per channel.
     */
    public static class RecordInfoClass implements Serializable {

        private List<RecordScheduleDateInfoClass> RecordScheduleDateInfo;

        public List<RecordScheduleDateInfoClass> getRecordScheduleDateInfo() {
            return RecordScheduleDateInfo;
        }

    }

    /**
     * The months with recordings of one channel: each text names a month and carries a bit mask
     * of its days.
     */
    public static class RecordScheduleDateInfoClass implements Serializable {

        private int ChnNum;
        private String[] RecordDay;

        public int getChnNum() {
            return ChnNum;
        }

        public String[] getRecordDay() {
            return RecordDay;
        }

    }

    /**
     * Time, date format, reboot and upgrade.
     */
    public static class SystemOperationClass implements Serializable {

        private String DateFormat;
        private boolean Reboot;
        private TimeSyncClass TimeSync;
        private DaylightSavingTimeClass DaylightSavingTime;
        private UpgradeStatusClass UpgradeStatus;

        public String getDateFormat() {
            return DateFormat;
        }

        public void setDateFormat(String DateFormat) {
            this.DateFormat = DateFormat;
        }

        public boolean isReboot() {
            return Reboot;
        }

        public void setReboot(boolean Reboot) {
            this.Reboot = Reboot;
        }

        public TimeSyncClass getTimeSync() {
            return TimeSync;
        }

        public DaylightSavingTimeClass getDaylightSavingTime() {
            return DaylightSavingTime;
        }

        public void setDaylightSavingTime(DaylightSavingTimeClass DaylightSavingTime) {
            this.DaylightSavingTime = DaylightSavingTime;
        }

        public UpgradeStatusClass getUpgradeStatus() {
            return UpgradeStatus;
        }

    }

    /**
     * The device clock; TimeZone is in hundredths of an hour.
     */
    public static class TimeSyncClass implements Serializable {

        private int TimeZone;
        private String LocalTime;
        private String UTCTime;

        public int getTimeZone() {
            return TimeZone;
        }

        public void setTimeZone(int TimeZone) {
            this.TimeZone = TimeZone;
        }

        public void setLocalTime(String LocalTime) {
            this.LocalTime = LocalTime;
        }

        public void setUTCTime(String UTCTime) {
            this.UTCTime = UTCTime;
        }
    }

    /**
     * Daylight saving time of a country: offset in minutes, start and end.
     */
    public static class DaylightSavingTimeClass implements Serializable {

        private boolean Enabled;
        private String Country;
        private int Offset;
        private List<WeekClass> Week;

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean Enabled) {
            this.Enabled = Enabled;
        }

        public String getCountry() {
            return Country;
        }

        public int getOffset() {
            return Offset;
        }

        public List<WeekClass> getWeek() {
            return Week;
        }

        public void setWeek(List<WeekClass> Week) {
            this.Week = Week;
        }
    }

    /**
     * The start or end of daylight saving time: the n-th weekday (5 is the last) of a month.
     */
    public static class WeekClass implements Serializable {

        private String Type;
        private int Month;
        private int Week;
        private int Weekday;
        private int Hour;
        private int Minute;

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public int getMonth() {
            return Month;
        }

        public void setMonth(int Month) {
            this.Month = Month;
        }

        public int getWeek() {
            return Week;
        }

        public void setWeek(int Week) {
            this.Week = Week;
        }

        public int getWeekday() {
            return Weekday;
        }

        public void setWeekday(int Weekday) {
            this.Weekday = Weekday;
        }

        public int getHour() {
            return Hour;
        }

        public void setHour(int Hour) {
            this.Hour = Hour;
        }

        public int getMinute() {
            return Minute;
        }

        public void setMinute(int Minute) {
            this.Minute = Minute;
        }
    }

    /**
     * Progress of a firmware upgrade.
     */
    public static class UpgradeStatusClass implements Serializable {

        private int DeviceIndex;
        private String Status;
        private int Progress;
        private String Error;

        public int getDeviceIndex() {
            return DeviceIndex;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public int getProgress() {
            return Progress;
        }

        public void setProgress(int Progress) {
            this.Progress = Progress;
        }

        public String getError() {
            return Error;
        }

    }

    /**
     * Image orientation.
     */
    public static class VideoManagerClass implements Serializable {

        private boolean FlipEnabled;
        private boolean MirrorEnabled;

        public boolean isFlipEnabled() {
            return FlipEnabled;
        }

        public void setFlipEnabled(boolean FlipEnabled) {
            this.FlipEnabled = FlipEnabled;
        }

        public boolean isMirrorEnabled() {
            return MirrorEnabled;
        }

        public void setMirrorEnabled(boolean MirrorEnabled) {
            this.MirrorEnabled = MirrorEnabled;
        }
    }

    /**
     * Pan-tilt speed.
     */
    public static class PtzManagerClass implements Serializable {

        private int PtzCtrlSpeed;

        public int getPtzCtrlSpeed() {
            return PtzCtrlSpeed;
        }

        public void setPtzCtrlSpeed(int PtzCtrlSpeed) {
            this.PtzCtrlSpeed = PtzCtrlSpeed;
        }
    }

    /**
     * The radio channel of a hub.
     */
    public static class WirelessManagerClass implements Serializable {

        private int Channel;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }
    }

    /**
     * The result of a wireless link test.
     */
    public static class WirelessCheckClass implements Serializable {

        private boolean Support;
        private int Signal;
        private int Throughput;

        public boolean isSupport() {
            return Support;
        }

        public int getSignal() {
            return Signal;
        }

        public int getThroughput() {
            return Throughput;
        }

    }

    /**
     * The Wi-Fi networks the device sees.
     */
    public static class WirelessStationClass implements Serializable {

        private List<APsClass> APs;

        public List<APsClass> getAPs() {
            return APs;
        }

    }

    /**
     * A Wi-Fi network: its Base64-encoded SSID, signal and whether it is encrypted.
     */
    public static class APsClass implements Serializable {

        private String Ssid;
        private int Rssi;
        private boolean Encrypt;

        public String getSsid() {
            return Ssid;
        }

        public void setSsid(String Ssid) {
            this.Ssid = Ssid;
        }

        public int getRssi() {
            return Rssi;
        }

        public void setRssi(int Rssi) {
            this.Rssi = Rssi;
        }

        public boolean isEncrypt() {
            return Encrypt;
        }

        public void setEncrypt(boolean Encrypt) {
            this.Encrypt = Encrypt;
        }
    }

    /**
     * The power mode of a battery device.
     */
    public static class WorkModeClass implements Serializable {

        private String Mode;

        public String getMode() {
            return Mode;
        }

        public void setMode(String Mode) {
            this.Mode = Mode;
        }
    }

    /**
     * The video services that are on.
     */
    public static class FeatureBean implements Serializable {

        private boolean Live;
        private boolean Record;

        public boolean isLive() {
            return Live;
        }

        public void setLive(boolean Live) {
            this.Live = Live;
        }

        public boolean isRecord() {
            return Record;
        }

        public void setRecord(boolean Record) {
            this.Record = Record;
        }
    }

    /**
     * The lamps of a camera.
     */
    public static class LedPwm implements Serializable {

        private int ChannelCount;
        private List<LedChannelInfoClass> ChannelInfo;
        private int NewSwitch;
        private String Product;
        private int Project;
        private int InfraredLampSwitch;

        public int getChannelCount() {
            return ChannelCount;
        }

        public void setChannelCount(int ChannelCount) {
            this.ChannelCount = ChannelCount;
        }

        public List<LedChannelInfoClass> getChannelInfo() {
            return ChannelInfo;
        }

        public void setChannelInfo(List<LedChannelInfoClass> ChannelInfo) {
            this.ChannelInfo = ChannelInfo;
        }

        public int getNewSwitch() {
            return NewSwitch;
        }

        public void setNewSwitch(int NewSwitch) {
            this.NewSwitch = NewSwitch;
        }

        public String getProduct() {
            return Product;
        }

        public void setProduct(String Product) {
            this.Product = Product;
        }

        public int getProject() {
            return Project;
        }

        public void setInfraredLampSwitch(int InfraredLampSwitch) {
            this.InfraredLampSwitch = InfraredLampSwitch;
        }
    }

    /**
     * A lamp and its brightness.
     */
    public static class LedChannelInfoClass implements Serializable {

        private int Type;
        private int Num;

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public int getNum() {
            return Num;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }
    }

    /**
     * Fisheye correction.
     */
    public static class FisheyeSettingClass implements Serializable {

        private Integer FixMode;
        private List<Float> FixParam;

        public Integer getFixMode() {
            return FixMode;
        }

        public void setFixMode(Integer FixMode) {
            this.FixMode = FixMode;
        }

        public List<Float> getFixParam() {
            return FixParam;
        }

    }

    /**
     * The channels of a hub.
     */
    public static class ChannelManagerClass implements Serializable {

        private int MaxChannel;
        private String Operation;
        private String ChannelList;

        public int getMaxChannel() {
            return MaxChannel;
        }

        public String getOperation() {
            return Operation;
        }

        public void setOperation(String Operation) {
            this.Operation = Operation;
        }

        public void setChannelList(String ChannelList) {
            this.ChannelList = ChannelList;
        }
    }

    /**
     * A channel of a hub and the camera on it.
     */
    public static class ChannelInfoClass implements Serializable {

        private int Channel;
        private boolean Enabled;
        private String DeviceType;
        private String Model;
        private String Version;
        private String FWMagic;
        private String OdmNum;
        private String SerialNum;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean Enabled) {
            this.Enabled = Enabled;
        }

        public String getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(String DeviceType) {
            this.DeviceType = DeviceType;
        }

        public String getModel() {
            return Model;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getFWMagic() {
            return FWMagic;
        }

        public String getOdmNum() {
            return OdmNum;
        }

        public String getSerialNum() {
            return SerialNum;
        }

    }

    /**
     * The state of a hub's camera.
     */
    public static class ChannelStatusClass implements Serializable {

        private int Battery;
        private String BatteryStatus;
        private int Signal;
        private boolean Lastest;
        private boolean PowerCablePlugIn;

        public int getBattery() {
            return Battery;
        }

        public String getBatteryStatus() {
            return BatteryStatus;
        }

        public int getSignal() {
            return Signal;
        }

        public boolean isLastest() {
            return Lastest;
        }

        public boolean isPowerCablePlugIn() {
            return PowerCablePlugIn;
        }

    }

    /**
     * Privacy masks of a channel.
     */
    public static class DevCoverSetting implements Serializable {

        private int ChannelNum;
        private boolean Enabled;
        private int MaxRegion;
        private List<Regions> Regions;

        public void setChannelNum(int ChannelNum) {
            this.ChannelNum = ChannelNum;
        }

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean Enabled) {
            this.Enabled = Enabled;
        }

        public void setMaxRegion(int MaxRegion) {
            this.MaxRegion = MaxRegion;
        }

        public List<Regions> getRegions() {
            return Regions;
        }

        public void setRegions(List<Regions> Regions) {
            this.Regions = Regions;
        }
    }

    /**
     * A privacy mask rectangle.
     */
    public static class Regions implements Serializable {

        private float RegionX;
        private float RegionY;
        private float RegionW;
        private float RegionH;
        private String RegionColor;

        public float getRegionX() {
            return RegionX;
        }

        public void setRegionX(float RegionX) {
            this.RegionX = RegionX;
        }

        public float getRegionY() {
            return RegionY;
        }

        public void setRegionY(float RegionY) {
            this.RegionY = RegionY;
        }

        public float getRegionW() {
            return RegionW;
        }

        public void setRegionW(float RegionW) {
            this.RegionW = RegionW;
        }

        public float getRegionH() {
            return RegionH;
        }

        public void setRegionH(float RegionH) {
            this.RegionH = RegionH;
        }

        public String getRegionColor() {
            return RegionColor;
        }

        public void setRegionColor(String RegionColor) {
            this.RegionColor = RegionColor;
        }
    }

    /**
     * What the device can do.
     */
    public static class CapabilitySetClass implements Serializable {

        private boolean Ptz;
        private boolean WifiStationCanSet;
        private int LightControl;

        public boolean isPtz() {
            return Ptz;
        }

        public boolean isWifiStationCanSet() {
            return WifiStationCanSet;
        }

        /**
         * 1 when the device has a lamp to control, 2 when it has none.
         */
        public int getLightControl() {
            return LightControl;
        }
    }

    /**
     * What a channel can do.
     */
    public static class ChnCapabilitySetClass implements Serializable {

        private int LightControl;

        /**
         * 1 when the channel's camera has a lamp to control.
         */
        public int getLightControl() {
            return LightControl;
        }
    }
}
