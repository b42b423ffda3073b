/*
 * Builds the JSON parts shared by server requests and reads the common_return and return_info keys
 * of a response. getHeadJsonObjectForKey tags a request with its key, the "android" source and the
 * device IMEI. getEvent_host_infoJsonObject describes the device for event reports. Each overload
 * takes either raw text, which is parsed first and throws JSONException if malformed, or an object
 * already parsed.
 */
package com.cn7782.allbank.util;

import android.content.Context;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.config.ActionUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil implements ActionUrl {
    public static JSONObject getHeadJsonObjectForKey(String key) {
	JSONObject headJsonObject = new JSONObject();
	try {
	    headJsonObject.put("request_key", key);
	    headJsonObject.put("source", "android");
	    headJsonObject.put("device_identifier", BaseApplication.getInstance().getIMEI());
	} catch (Exception e) {
	}
	return headJsonObject;
    }

    public static String getCommonReturn(String json) throws JSONException {
	JSONObject jsonObject = new JSONObject(json);
	// optString gives "" when common_return is absent, so only malformed text throws.
	return jsonObject.optString("common_return");
    }

    public static String getCommonReturn(JSONObject json) throws JSONException {

	return json.optString("common_return");
    }

    public static JSONObject getReturnInfoObject(String json) throws JSONException {
	JSONObject jsonObject = new JSONObject(json);
	// optJSONObject gives null when return_info is missing or not an object.
	return jsonObject.optJSONObject("return_info");
    }

    public static JSONObject getReturnInfoObject(JSONObject json) throws JSONException {

	return json.optJSONObject("return_info");
    }

    public static String getReturnInfoString(JSONObject json) throws JSONException {
	return json.optString("return_info");
    }

    public static String getReturnInfoString(String json) throws JSONException {
	JSONObject jsonObject = new JSONObject(json);
	// Unlike the other return_info readers, this throws JSONException when return_info is missing
	// or not an object, and it then serialises the object back to text.
	return jsonObject.getJSONObject("return_info").toString();
    }

    public static JSONArray getJsonArray(String json, String key) throws JSONException {
	JSONObject jsonObject = new JSONObject(json);
	return jsonObject.getJSONArray(key);

    }

    public static String getJsonArrayString(String json, String key) throws JSONException {
	JSONObject jsonObject = new JSONObject(json);
	JSONArray jsonArray = jsonObject.getJSONArray(key);

	return jsonArray.toString();

    }

    public static JSONArray getReturnInfoArray(String json) throws JSONException {
	JSONObject jsonObject = new JSONObject(json);
	return jsonObject.optJSONArray("return_info");
    }

    public static JSONArray getReturnInfoArray(JSONObject json) throws JSONException {

	// This returns null when return_info is missing or not an array. JSONParamUtil's parsers call
	// length() on the result inside a try, so a null ends in an empty list.
	return json.optJSONArray("return_info");
    }

    public static JSONObject getEvent_host_infoJsonObject(Context context) {
	JSONObject event_host_infoJsonObject = new JSONObject();
	try {
	    event_host_infoJsonObject.put("app_version", SysUtil.getVerName(context));
	    event_host_infoJsonObject.put("dev_id", BaseApplication.getInstance().getIMEI());
	    event_host_infoJsonObject.put("dev_type", SysUtil.getPhoneBrand());
	    // Latitude and longitude are read as strings from the application's preferences, with ""
	    // when none are stored.
	    event_host_infoJsonObject.put("dev_loc_lat", BaseApplication.getInstance().preferences.getString("lat", ""));
	    event_host_infoJsonObject.put("dev_loc_lng", BaseApplication.getInstance().preferences.getString("lng", ""));
	    event_host_infoJsonObject.put("dev_os", SysUtil.getAndroidVersionNumber());
	} catch (Exception e) {
	}
	return event_host_infoJsonObject;
    }
}
