/*
 * Pairs a numeric id and an icon id with a platform string for one share choice; the constructor
 * fills all three fields, and any setter can replace one later.
 */
package com.cn7782.allbank.model;

/**	分享平台类
 */
public class ShareItem {

	private int id;
	private int imageIconId;
	private String platformStr;
	
	public ShareItem(int id,int imageIconId, String platformStr) {
		super();
		this.id = id;
		this.imageIconId = imageIconId;
		this.platformStr = platformStr;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getImageIconId() {
		return imageIconId;
	}
	public void setImageIconId(int imageIconId) {
		this.imageIconId = imageIconId;
	}
	public String getPlatformStr() {
		return platformStr;
	}
	public void setPlatformStr(String platformStr) {
		this.platformStr = platformStr;
	}
	
}
