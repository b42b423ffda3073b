// Stand-in for Umeng update's UpdateResponse: the release an update check found (opaque to the
// app; UmengUpdateAgent fills it and shows it).
package com.umeng.update;

public class UpdateResponse {

	int versionCode;
	String versionName = "";
	String updateLog = "";
	String path = "";
}
