/*
 * Models one bank entry for the "addhome" table: an Integer id, a title and a sort key are mapped
 * to columns. A selection flag has no @Column, so it lives only on the object.
 */
package com.cn7782.allbank.model;

import com.cn7782.allbank.db.anotation.Column;
import com.cn7782.allbank.db.anotation.Id;
import com.cn7782.allbank.db.anotation.Table;

/**
 * <pre>
 * 首页以添加银行 model
 * <pre>
 * 
 * 
 */
@Table(name = "addhome")
public class HomeAddBankModel {

	@Id
	@Column(name = "_id", type = "Integer")
	private Integer _ID;

	@Column(name = "title")
	private String title;

	private boolean is_choose;

	/**
	 * New objects start with "#" as their sort key, not null, until setSort_key replaces it.
	 */
	@Column(name = "sort_key")
	private String sort_key = "#";

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This getter uses the "get" prefix on a boolean, not "is".
	 */
	public boolean getIs_choose() {
		return is_choose;
	}

	public void setIs_choose(boolean is_choose) {
		this.is_choose = is_choose;
	}

}
