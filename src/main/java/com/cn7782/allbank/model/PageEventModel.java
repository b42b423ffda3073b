/*
 * Records one page event for the "pageevent" table: an Integer id mapped to "_id", a page name and
 * a page time. The page time is a String, so its format is whatever the writer supplies.
 */
package com.cn7782.allbank.model;

import com.cn7782.allbank.db.anotation.Column;
import com.cn7782.allbank.db.anotation.Id;
import com.cn7782.allbank.db.anotation.Table;

@Table(name = "pageevent")
public class PageEventModel {
	@Id
	@Column(name = "_id", type = "Integer")
	private Integer _ID;

	public Integer get_ID() {
		return _ID;
	}

	public void set_ID(Integer _ID) {
		this._ID = _ID;
	}

	/**
	 * These fields are declared after the id accessors. Their declaration order does not affect
	 * the annotated mapping in this class.
	 */
	@Column(name = "pageName")
	private String pageName;

	/**
	 * A String, not a number, so nothing here checks or orders the time values.
	 */
	@Column(name = "pageTime")
	private String pageTime;

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageTime() {
		return pageTime;
	}

	public void setPageTime(String pageTime) {
		this.pageTime = pageTime;
	}

}
