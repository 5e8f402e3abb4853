package com.welteren.gcd10000.core.entity;

import java.io.Serializable;

/**
 * Wi-Fi access point seen by the device (RET_GET_AP_LIST, ArrayList extra "apList").
 */
public class APListVO implements Serializable {
	private static final long serialVersionUID = -4310671622155802781L;

	private String ssid;
	// signal level as a number in text
	private String signal;
	private boolean selected;

	public APListVO(String ssid, String signal) {
		this.ssid = ssid;
		this.signal = signal;
	}

	public String getSsid() {
		return ssid;
	}

	public String getSignal() {
		return signal;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
