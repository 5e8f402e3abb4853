package com.solvitix.urmet.entity;

import java.io.Serializable;

/**
 * 本地文件实体类 (t_file_info): a snapshot or recording saved on the phone.
 *
 * Persisted by reflection (SQLHelper/BasicDao): every declared field except serialVersionUID is a
 * column named after the field, and every non-empty field is an equality filter when the bean is
 * used as a query. So the fields are boxed, default to null, and are all columns.
 *
 * Lists of files sort newest first: see compareTo.
 */
public class FileVO implements Serializable, Comparable<FileVO> {
	private static final long serialVersionUID = -3522906373658453117L;

	// 设备DID
	private String did;
	// 文件路径
	private String path;
	// 时间 "yyyy-MM-dd HH:mm:ss"
	private String date;
	// 0 picture, 1 video
	private Integer type;
	// 通道
	private String channel;
	// device type (or download type "0"/"1") given when the file was saved
	private String imgType;

	public FileVO() {
	}

	public FileVO(String did, Integer type) {
		this.did = did;
		this.type = type;
	}

	/**
	 * The screens that save a file give the device type here, so the file's type (which the album's
	 * deletes look for) is the kind of file its path names.
	 */
	public FileVO(String did, String path, String imgType) {
		this.did = did;
		this.path = path;
		this.imgType = imgType;
		this.type = path != null && path.endsWith(".mp4") ? 1 : 0;
	}

	public FileVO(String did, String path, Integer type) {
		this.did = did;
		this.path = path;
		this.type = type;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getImgType() {
		return imgType;
	}

	/**
	 * Newest first: a later date sorts before an earlier one. The "yyyy-MM-dd HH:mm:ss" text
	 * orders like the time it stands for. Files without a date go last.
	 */
	@Override
	public int compareTo(FileVO another) {
		String otherDate = another.date;
		if (date == null) {
			return otherDate == null ? 0 : 1;
		}
		if (otherDate == null) {
			return -1;
		}
		return otherDate.compareTo(date);
	}
}
