package com.solvitix.urmet.entity;

/**
 * 通道实体类: one channel tile of a multi-channel live view.
 */
public class ChannelVO {

	private String did;
	private int channel;
	// tile label, e.g. "Cam1"
	private String name;

	public ChannelVO(String did, int channel, String name) {
		this.did = did;
		this.channel = channel;
		this.name = name;
	}

	public String getDid() {
		return did;
	}

	public int getChannel() {
		return channel;
	}
}
