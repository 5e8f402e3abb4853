package com.welteren.gcd10000.core.entity;

/**
 * Add-mode state of one device id kept by SearchCodeCache; stored as "addMode_timeMill".
 */
public class SearchCodeInfo {

	public boolean addMode;
	// when addMode was last set, System.currentTimeMillis()
	public long timeMill;
}
