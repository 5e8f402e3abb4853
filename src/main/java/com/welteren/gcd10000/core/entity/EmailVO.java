package com.welteren.gcd10000.core.entity;

import java.io.Serializable;

/**
 * SMTP settings of the device (RET_GET_EMAIL_SETTING extra "email"). The field names are the
 * JSON keys FieldUtils.convertJsonByBean writes, so they keep the device's snake_case.
 */
public class EmailVO implements Serializable {
	private static final long serialVersionUID = 8062231785932645360L;

	// "true"/"false"
	private String enable;
	private String host;
	private String port;
	// "true"/"false"
	private String auth_enable;
	private String security;
	private String sender_addr;
	// Base64 of the password
	private String sender_psw;
	private String receiver_1;
	private String receiver_2;
	private String receiver_3;
	// "true"/"false"
	private String attach_snapshot;
	private String interval;

	public EmailVO(String enable, String host, String port, String auth_enable, String security, String sender_addr,
			String sender_psw, String receiver_1, String receiver_2, String receiver_3, String attach_snapshot,
			String interval) {
		this.enable = enable;
		this.host = host;
		this.port = port;
		this.auth_enable = auth_enable;
		this.security = security;
		this.sender_addr = sender_addr;
		this.sender_psw = sender_psw;
		this.receiver_1 = receiver_1;
		this.receiver_2 = receiver_2;
		this.receiver_3 = receiver_3;
		this.attach_snapshot = attach_snapshot;
		this.interval = interval;
	}

	public String getEnable() {
		return enable;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getAuth_enable() {
		return auth_enable;
	}

	public String getSecurity() {
		return security;
	}

	public String getSender_addr() {
		return sender_addr;
	}

	public String getSender_psw() {
		return sender_psw;
	}

	public String getReceiver_1() {
		return receiver_1;
	}

	public String getReceiver_2() {
		return receiver_2;
	}

	public String getReceiver_3() {
		return receiver_3;
	}

	public String getAttach_snapshot() {
		return attach_snapshot;
	}

	public String getInterval() {
		return interval;
	}
}
