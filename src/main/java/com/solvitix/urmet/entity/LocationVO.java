package com.solvitix.urmet.entity;

/**
 * 格子实体类: one cell of the schedule grid (48 half-hour rows by 8 columns; column 0 holds the
 * row's time title, columns 1 to 7 the days).
 *
 * Two cells are equal when row and column are equal, so a probe made with
 * {@code new LocationVO(row, column)} finds the grid's cell through List.indexOf.
 */
public class LocationVO {

	private int row;
	private int column;
	// colour resource of the cell
	private int color;
	// 0 off, 2 on (RecordSetFragment also uses the record type numbers)
	private int type;
	// index in the grid list
	private int position;
	// time title of column 0
	private String title;

	public LocationVO() {
	}

	public LocationVO(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LocationVO)) {
			return false;
		}
		LocationVO other = (LocationVO) o;
		return row == other.row && column == other.column;
	}

	@Override
	public int hashCode() {
		return 31 * row + column;
	}
}
