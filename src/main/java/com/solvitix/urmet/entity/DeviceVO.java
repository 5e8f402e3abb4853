package com.solvitix.urmet.entity;

import com.solvitix.urmet.fragment.local.hivideo_SleepControlModel;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 设备实体类 (t_device)
 *
 * Persisted by reflection (SQLHelper/BasicDao): every declared field except serialVersionUID is a
 * column named after the field, and every non-empty field becomes an equality filter when the
 * bean is used as a query. So the fields are boxed and default to null, and nothing but columns
 * is declared here. State that only lives while the app runs (too many clients, AP mode, playback
 * flag, DeviceCap, sleep model) is kept per did in the nested {@link RuntimeState}, whose static
 * map is not a declared field of this class.
 */
public class DeviceVO implements Serializable {
	private static final long serialVersionUID = 4190874215517906207L;

	// 用户ID, "-1" for local devices
	private String userId;
	// 设备DID
	private String did;
	// 设备名称
	private String name;
	// 设备登录用户名
	private String username;
	// 设备登录密码
	private String password;
	// LAN address the device was found at, if any
	private String ip;
	// 设备类型 reported by the device, e.g. "DB" for doorbells
	private String devType;
	// share type ("2"), also overwritten with "true"/"false" by FList.setApMode
	private String dtype;
	// "cayvis" or "wifikit"
	private String dataType;
	// 通道数, as text
	private String channelCount;
	// 在线状态: 0 connecting, 1 online, 2 offline
	private Integer isOnline;
	// 密码校验: 0 not checked, 1 wrong, 2 ok
	private Integer validPwd;
	// share authority list
	private String auth;
	// 是否已订阅推送
	private Boolean subcribe;
	// 是否已订阅到第三方平台
	private Boolean enable;
	private Boolean openPush;
	private String subkey;
	// 是否支持实时流遮挡
	private Boolean isOpenMask;
	// 添加时间 in milliseconds; findDevices orders by it
	private Long createTime;

	public DeviceVO() {
	}

	public DeviceVO(String did) {
		this.did = did;
	}

	/**
	 * Only userId and did are set, so the bean matches one device when used as a filter. A null
	 * did leaves the filter on userId alone.
	 */
	public DeviceVO(String userId, String did) {
		this.userId = userId;
		this.did = did;
	}

	public DeviceVO(String userId, String did, String ip, String name) {
		this.userId = userId;
		this.did = did;
		this.ip = ip;
		this.name = name;
	}

	public DeviceVO(String userId, String did, String name, String username, String password, String ip) {
		this.userId = userId;
		this.did = did;
		this.name = name;
		this.username = username;
		this.password = password;
		this.ip = ip;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIp() {
		return ip;
	}

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(String channelCount) {
		this.channelCount = channelCount;
	}

	public Integer getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(Integer isOnline) {
		this.isOnline = isOnline;
	}

	public Integer getValidPwd() {
		return validPwd;
	}

	public void setValidPwd(Integer validPwd) {
		this.validPwd = validPwd;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public Boolean getSubcribe() {
		return subcribe;
	}

	public void setSubcribe(Boolean subcribe) {
		this.subcribe = subcribe;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Boolean getOpenPush() {
		return openPush;
	}

	public void setOpenPush(Boolean openPush) {
		this.openPush = openPush;
	}

	public String getSubkey() {
		return subkey;
	}

	public void setSubkey(String subkey) {
		this.subkey = subkey;
	}

	public Boolean getIsOpenMask() {
		return isOpenMask;
	}

	public void setIsOpenMask(Boolean isOpenMask) {
		this.isOpenMask = isOpenMask;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	/**
	 * True after the device refused a connection because too many clients were watching. Not a
	 * column: kept per did until setTooMany(false).
	 */
	public boolean isTooMany() {
		return RuntimeState.of(did).tooMany;
	}

	public void setTooMany(boolean tooMany) {
		RuntimeState.of(did).tooMany = tooMany;
	}

	/**
	 * Whether the phone reached the device through the device's own access point. Not a column.
	 */
	public void setIsAP(boolean isAP) {
		RuntimeState.of(did).isAP = isAP;
	}

	/**
	 * Playback flag taken from the DeviceCap "sd" reply. Not a column.
	 */
	public void setPlayback(boolean playback) {
		RuntimeState.of(did).playback = playback;
	}

	/**
	 * Keeps the device's capability reply (the JSON form of its &lt;Device&gt; XML) for this did.
	 * Not a column.
	 */
	public void setDeviceCap(JSONObject deviceCap) {
		RuntimeState.of(did).deviceCap = deviceCap;
	}

	/**
	 * True when the stored capability reply has an entry whose name contains "sleep" (any case)
	 * and whose value says it is supported: "true", "yes" or "1" as text, or a block whose
	 * Support (or Enable) child says so, or a block without either child. False while no
	 * capability reply has been stored.
	 */
	public boolean supportSleepControl() {
		JSONObject deviceCap = RuntimeState.of(did).deviceCap;
		return deviceCap != null && RuntimeState.hasSleepCapability(deviceCap);
	}

	/**
	 * The sleep/wake model of this did, created empty on first use and then shared by every
	 * DeviceVO with the same did. Never null.
	 */
	public hivideo_SleepControlModel getSleepColtrolModel() {
		RuntimeState state = RuntimeState.of(did);
		synchronized (state) {
			if (state.sleepModel == null) {
				state.sleepModel = new hivideo_SleepControlModel();
			}
			return state.sleepModel;
		}
	}

	/**
	 * Runtime-only device state, one entry per did. It lives in this nested class so that
	 * SQLHelper, which reads every declared field of DeviceVO (statics included), never sees it.
	 * Entries survive serialization of the DeviceVO (Intent extras) because they are looked up
	 * by did, and they are shared by all DeviceVO objects of one device.
	 */
	private static final class RuntimeState {
		private static final Map<String, RuntimeState> STATES = Collections.synchronizedMap(new HashMap<String, RuntimeState>());

		volatile boolean tooMany;
		volatile boolean isAP;
		volatile boolean playback;
		volatile JSONObject deviceCap;
		hivideo_SleepControlModel sleepModel;

		static RuntimeState of(String did) {
			synchronized (STATES) {
				RuntimeState state = STATES.get(did);
				if (state == null) {
					state = new RuntimeState();
					STATES.put(did, state);
				}
				return state;
			}
		}

		/** The capability reply (the app's &lt;Device&gt; document) lists a supported sleep entry. */
		static boolean hasSleepCapability(JSONObject json) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!key.toLowerCase(Locale.ROOT).contains("sleep")) {
					continue;
				}
				Object value = json.opt(key);
				if (value instanceof JSONObject) {
					JSONObject block = (JSONObject) value;
					String child = block.has("Support") ? "Support" : (block.has("Enable") ? "Enable" : null);
					if (child == null || isYes(block.opt(child))) {
						return true;
					}
				} else if (isYes(value)) {
					return true;
				}
			}
			return false;
		}

		private static boolean isYes(Object value) {
			String text = String.valueOf(value).trim();
			return "true".equalsIgnoreCase(text) || "yes".equalsIgnoreCase(text) || "1".equals(text);
		}
	}
}
