package com.solvitix.urmet.entity;

/**
 * 排序实体类: the ORDER BY of a paged query. field is a column name and sort "asc" or "desc";
 * both are pasted into the SQL text as they are.
 */
public class PageVO {

	// 排序字段
	private String field;
	// 排序方式
	private String sort;

	public PageVO() {
	}

	public PageVO(String field, String sort) {
		this.field = field;
		this.sort = sort;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
