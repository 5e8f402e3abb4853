/*
 * Serializable record of one stored file: its path, owning device did, an image type and a
 * selection flag. The two-argument constructor sets the path and the selection. The three-argument
 * one sets path, did and imgType and leaves isSelected at its default of false.
 */
package com.solvitix.urmet.entity;

import java.io.Serializable;

/**
 * 文件信息实体类
 * 
 */
public class FileInfoVO implements Serializable {
	private static final long serialVersionUID = 2765533168879288257L;

	// 路径
	private String path;
	// 设备DID
	private String did;
	// 默认不选中
	private Boolean isSelected = false;
	private String imgType;

	public FileInfoVO() {
	}

	/**
	 * Passing null replaces the false default, so getIsSelected can then return null.
	 */
	public FileInfoVO(String path, Boolean isSelected) {
		this.path = path;
		this.isSelected = isSelected;
	}

	public FileInfoVO(String path, String did, String imgType) {
		this.path = path;
		this.did = did;
		this.imgType = imgType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String img_type) {
		this.imgType = img_type;
	}
}
