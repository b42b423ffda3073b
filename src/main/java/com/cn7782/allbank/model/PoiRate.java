/*
 * Holds one rating record for a place as a serializable bean: an int _id, a string poi_id, and
 * twelve int counters in four named groups of three (service, waittime, security, personflow).
 * Every field is read and written only through its plain getter and setter, with no checks and no
 * derived values, and toString prints all of them.
 */
package com.cn7782.allbank.model;

import java.io.Serializable;

/**
 * 网点评价实体类
 * 
 */
public class PoiRate implements Serializable{

	/**
	 * Fixed, so Java serialization does not derive a version id from the class shape; a stored
	 * instance reads back only while the field set still lines up with it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so it reads 0 until set_id is called.
	 */
	private int _id;
	/**
	 * Links the rating to a place by string id; it is null until setPoi_id is called, and the
	 * setter accepts null or empty values unchanged.
	 */
	private String poi_id;
	/**
	 * Each counter is a primitive int that starts at 0 and takes any value, negatives included; no
	 * setter checks a range, so callers must keep the values meaningful.
	 */
	private int poi_rate_service_1;
	private int poi_rate_service_2;
	private int poi_rate_service_3;
	/**
	 * Same pattern for the waittime group: three independent ints that default to 0.
	 */
	private int poi_rate_waittime_1;
	private int poi_rate_waittime_2;
	private int poi_rate_waittime_3;
	/**
	 * Same pattern for the security group.
	 */
	private int poi_rate_security_1;
	private int poi_rate_security_2;
	private int poi_rate_security_3;
	/**
	 * Same pattern for the personflow group.
	 */
	private int poi_rate_personflow_1;
	private int poi_rate_personflow_2;
	private int poi_rate_personflow_3;

	
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getPoi_id() {
		return poi_id;
	}
	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}
	public int getPoi_rate_service_1() {
		return poi_rate_service_1;
	}
	public void setPoi_rate_service_1(int poi_rate_service_1) {
		this.poi_rate_service_1 = poi_rate_service_1;
	}
	public int getPoi_rate_service_2() {
		return poi_rate_service_2;
	}
	public void setPoi_rate_service_2(int poi_rate_service_2) {
		this.poi_rate_service_2 = poi_rate_service_2;
	}
	public int getPoi_rate_service_3() {
		return poi_rate_service_3;
	}
	public void setPoi_rate_service_3(int poi_rate_service_3) {
		this.poi_rate_service_3 = poi_rate_service_3;
	}
	public int getPoi_rate_waittime_1() {
		return poi_rate_waittime_1;
	}
	public void setPoi_rate_waittime_1(int poi_rate_waittime_1) {
		this.poi_rate_waittime_1 = poi_rate_waittime_1;
	}
	public int getPoi_rate_waittime_2() {
		return poi_rate_waittime_2;
	}
	public void setPoi_rate_waittime_2(int poi_rate_waittime_2) {
		this.poi_rate_waittime_2 = poi_rate_waittime_2;
	}
	public int getPoi_rate_waittime_3() {
		return poi_rate_waittime_3;
	}
	public void setPoi_rate_waittime_3(int poi_rate_waittime_3) {
		this.poi_rate_waittime_3 = poi_rate_waittime_3;
	}
	public int getPoi_rate_security_1() {
		return poi_rate_security_1;
	}
	public void setPoi_rate_security_1(int poi_rate_security_1) {
		this.poi_rate_security_1 = poi_rate_security_1;
	}
	public int getPoi_rate_security_2() {
		return poi_rate_security_2;
	}
	public void setPoi_rate_security_2(int poi_rate_security_2) {
		this.poi_rate_security_2 = poi_rate_security_2;
	}
	public int getPoi_rate_security_3() {
		return poi_rate_security_3;
	}
	public void setPoi_rate_security_3(int poi_rate_security_3) {
		this.poi_rate_security_3 = poi_rate_security_3;
	}
	public int getPoi_rate_personflow_1() {
		return poi_rate_personflow_1;
	}
	public void setPoi_rate_personflow_1(int poi_rate_personflow_1) {
		this.poi_rate_personflow_1 = poi_rate_personflow_1;
	}
	public int getPoi_rate_personflow_2() {
		return poi_rate_personflow_2;
	}
	public void setPoi_rate_personflow_2(int poi_rate_personflow_2) {
		this.poi_rate_personflow_2 = poi_rate_personflow_2;
	}
	public int getPoi_rate_personflow_3() {
		return poi_rate_personflow_3;
	}
	public void setPoi_rate_personflow_3(int poi_rate_personflow_3) {
		this.poi_rate_personflow_3 = poi_rate_personflow_3;
	}

	/**
	 * Prints every field in declaration order; a fresh instance gives "PoiRate [_id=0,
	 * poi_id=null, poi_rate_service_1=0, ...]". A new field must be added here too, or it will not
	 * appear in this output.
	 */
	@Override
	public String toString() {
		return "PoiRate [_id=" + _id + ", poi_id=" + poi_id
				+ ", poi_rate_service_1=" + poi_rate_service_1
				+ ", poi_rate_service_2=" + poi_rate_service_2
				+ ", poi_rate_service_3=" + poi_rate_service_3
				+ ", poi_rate_waittime_1=" + poi_rate_waittime_1
				+ ", poi_rate_waittime_2=" + poi_rate_waittime_2
				+ ", poi_rate_waittime_3=" + poi_rate_waittime_3
				+ ", poi_rate_security_1=" + poi_rate_security_1
				+ ", poi_rate_security_2=" + poi_rate_security_2
				+ ", poi_rate_security_3=" + poi_rate_security_3
				+ ", poi_rate_personflow_1=" + poi_rate_personflow_1
				+ ", poi_rate_personflow_2=" + poi_rate_personflow_2
				+ ", poi_rate_personflow_3=" + poi_rate_personflow_3 + "]";
	}

}
