package com.solvitix.urmet.entity;

import java.io.Serializable;

/**
 * WiFi实体类 (t_wifi): a Wi-Fi network and the password last used for it.
 *
 * Persisted by reflection (SQLHelper/BasicDao): both fields are columns, and a bean made with
 * only the ssid finds or updates the row of that network.
 */
public class WiFiVO implements Serializable {
	private static final long serialVersionUID = 6712604788950531178L;

	private String ssid;
	private String pwd;

	/**
	 * For BasicDao.find/findBatch, which build result beans by reflection.
	 */
	public WiFiVO() {
	}

	public WiFiVO(String ssid) {
		this.ssid = ssid;
	}

	public WiFiVO(String ssid, String pwd) {
		this.ssid = ssid;
		this.pwd = pwd;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPwd() {
		return pwd;
	}
}
