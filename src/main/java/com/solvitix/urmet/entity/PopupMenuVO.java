/*
 * Serializable entry for a popup menu: an integer tag, a title text, an icon value, and optional
 * type and location integers. Four constructors cover the combinations, from tag and title only up
 * to all five fields. Whatever a constructor omits stays null until its setter is called.
 */
package com.solvitix.urmet.entity;

import java.io.Serializable;

/**
 * 弹出窗口实体类
 * 
 */
public class PopupMenuVO implements Serializable {
	private static final long serialVersionUID = -7139111136670608744L;

	private Integer tag;// tag标识

	private String title;// 文字

	/**
	 * Null when the entry is built with the two-argument constructor.
	 */
	private Integer icon;// 图标

	private Integer type;
	
	private Integer location;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public PopupMenuVO() {

	}

	public PopupMenuVO(Integer tag, String title) {
		this.tag = tag;
		this.title = title;
	}

	public PopupMenuVO(Integer tag, String title, Integer icon) {
		this.tag = tag;
		this.title = title;
		this.icon = icon;
	}

	/**
	 * The only constructor that sets location; with the others it stays null.
	 */
	public PopupMenuVO(Integer tag, String title, Integer icon, Integer type, Integer location) {
		this.tag = tag;
		this.title = title;
		this.icon = icon;
		this.type = type;
		this.location = location;
	}

	public PopupMenuVO(Integer tag, String title, Integer icon, Integer type) {
		this.tag = tag;
		this.title = title;
		this.icon = icon;
		this.type = type;
	}

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getIcon() {
		return icon;
	}

	public void setIcon(Integer icon) {
		this.icon = icon;
	}

	public Integer getLocation() {
		return location;
	}

	public void setLocation(Integer location) {
		this.location = location;
	}

}
