/*
 * Serializable rectangle with an id, given by the coordinates of its top-left and bottom-right
 * corners, each kept as a string. The five-argument constructor sets every field at once. Nothing
 * here parses the values or checks that they are in range, so callers convert them to numbers
 * themselves.
 */
package com.solvitix.urmet.entity;

import java.io.Serializable;

public class PrivacyVO implements Serializable {
	private static final long serialVersionUID = 3086207267932795151L;

	private String id;
	/**
	 * Because the coordinates are strings, nothing here checks that the top-left corner lies above
	 * and left of the bottom-right one.
	 */
	private String topLeftX;
	private String topLeftY;
	private String bottomRightX;
	private String bottomRightY;

	public PrivacyVO() {

	}

	public PrivacyVO(String id, String topLeftX, String topLeftY, String bottomRightX, String bottomRightY) {
		this.id = id;
		this.topLeftX = topLeftX;
		this.topLeftY = topLeftY;
		this.bottomRightX = bottomRightX;
		this.bottomRightY = bottomRightY;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopLeftX() {
		return topLeftX;
	}

	public void setTopLeftX(String topLeftX) {
		this.topLeftX = topLeftX;
	}

	public String getTopLeftY() {
		return topLeftY;
	}

	public void setTopLeftY(String topLeftY) {
		this.topLeftY = topLeftY;
	}

	public String getBottomRightX() {
		return bottomRightX;
	}

	public void setBottomRightX(String bottomRightX) {
		this.bottomRightX = bottomRightX;
	}

	public String getBottomRightY() {
		return bottomRightY;
	}

	public void setBottomRightY(String bottomRightY) {
		this.bottomRightY = bottomRightY;
	}

}
