// Stand-in for Umeng social's UMShareMsg: the message of a postShare.
package com.umeng.socialize.bean;

public class UMShareMsg {

	public String text;
}
