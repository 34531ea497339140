/*
 * Holds a label's id, name, sort id, sort priority and type. No field has an initializer, so every
 * getter of a fresh Label returns null. toString prints the id, name, sort id and type but not the
 * priority.
 */
package com.sollerix.press.base.auth;

public class Label {

	private String labelId;
	private String name;
	private String sortId;
	private Integer sortPriority;
	private String type;
	
	/**
	 * Three sort priorities of 100, 1000 and 10000, each ten times the one before. Nothing in this
	 * class reads them.
	 */
	public static final Integer ALL_SORT_PRIORITY = 100;
	public static final Integer DEFAULT_SORT_PRIORITY = 1000;
	public static final Integer UNLABELED_SORT_PRIORITY = 10000;
	
	public String getLabelId() {
		return labelId;
	}
	
	public String getName() {
		return name;
	}

	public Integer getSortPriority() {
		return sortPriority;
	}

	public String getSortId() {
		return sortId;
	}

	public String getType() {
		return type;
	}

	public void setLabelId(String id) {
		this.labelId = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setSortPriority(Integer sortPriority) {
		this.sortPriority = sortPriority;
	}

	@Override
	public String toString() {
		return "Label [labelId=" + labelId + ", name=" + name + ", sortId="
				+ sortId + ", type=" + type + "]";
	}
	
}
