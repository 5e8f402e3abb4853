package com.welteren.gcd10000.core.entity;

import java.io.Serializable;

/**
 * One network interface of the device (RET_GET_NETCFG, ArrayList extra "network").
 */
public class NetworkVO implements Serializable {
	private static final long serialVersionUID = -1826716549204938455L;

	// "wire" or "wireless"
	private String type;
	private String mac;
	private String ip;
	private String netmask;
	// gateway
	private String gw;
	private String dns1;
	private String dns2;
	// "true" when the address comes from DHCP
	private String dhcp;

	public String getType() {
		return type;
	}

	public String getMac() {
		return mac;
	}

	public String getIp() {
		return ip;
	}

	public String getNetmask() {
		return netmask;
	}

	public String getGw() {
		return gw;
	}

	public String getDns1() {
		return dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public String getDhcp() {
		return dhcp;
	}
}
