package com.solvitix.urmet.entity;

/**
 * 选项实体类: one option of a list dialog or spinner. name is the value the code works with (for
 * example "high", "true" or a time zone key) and value the text shown for it.
 */
public class ItemVO {

	private String name;
	private String value;
	// null until set; callers null-check it
	private Boolean selected;

	public ItemVO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public ItemVO(String name, String value, boolean selected) {
		this.name = name;
		this.value = value;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
