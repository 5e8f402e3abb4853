package com.solvitix.urmet.entity;

/**
 * YUV帧实体类: the last decoded frame of a channel, kept for snapshots.
 */
public class YuvVO {

	private byte[] yuvDatas;
	private int width;
	private int height;

	public YuvVO(byte[] yuvDatas, int width, int height) {
		this.yuvDatas = yuvDatas;
		this.width = width;
		this.height = height;
	}

	public byte[] getYuvDatas() {
		return yuvDatas;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
