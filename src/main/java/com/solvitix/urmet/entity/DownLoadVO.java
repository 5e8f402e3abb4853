package com.solvitix.urmet.entity;

import java.io.Serializable;

/**
 * 远程录像文件实体类: one recording on the device's SD card, as listed by DownloadActivity.
 */
public class DownLoadVO implements Serializable {
	private static final long serialVersionUID = 3905263306281584871L;

	// path of the file on the device
	private String pathName;
	private String fileName;
	// "0" not downloaded, "1" downloaded, "2" downloading
	private String downloadType;
	// "yyyyMMdd HH:mm:ss"
	private String startTime;
	private String stopTime;
	// size in bytes
	private String size;
	// download progress in percent, null when not downloading
	private String progress;

	public DownLoadVO(String pathName, String fileName, String downloadType, String startTime, String stopTime, String size) {
		this.pathName = pathName;
		this.fileName = fileName;
		this.downloadType = downloadType;
		this.startTime = startTime;
		this.stopTime = stopTime;
		this.size = size;
	}

	public String getPathName() {
		return pathName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public String getSize() {
		return size;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}
}
