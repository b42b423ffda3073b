/*
 * Sends asynchronous form POSTs to one fixed endpoint through the loopj AsyncHttpClient. Each
 * overload places the caller's JSON object or array under requestKey inside the header object from
 * JsonUtil.getHeadJsonObjectForKey. It then serializes that object into the single form field
 * jsonparam, and the given handler receives the response. The three overloads differ in payload
 * type, in whether a file is attached, and in how they treat an exception while the request is
 * being built.
 */
package com.cn7782.allbank.http;

import android.util.Log;

import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncHttpClientUtil {

    /**
     * Twenty seconds, passed to setTimeout on every new client.
     */
    private static final int TIMEOUT = 20 * 1000;

    /**
     * 用于请求
     *
     * @param requestKey          请求的方法名
     * @param jsonObject          json的参数
     * @param asyncHttpResponseHandler Handler
     */
    public static void request(String requestKey, JSONObject jsonObject,
                               AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // A new client is built for each call, so the timeout and client settings never carry over
        // between requests.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(TIMEOUT);

        // Any exception here ends the call without posting and without notifying the handler.
        try {
            RequestParams requestParams = new RequestParams();

            // put returns the same header object, so jsonObject2 is the header with the payload
            // added under requestKey. For example, the key "login" gives the header fields plus a
            // login entry.
            JSONObject jsonObject2 = JsonUtil.getHeadJsonObjectForKey(
                    requestKey).put(requestKey, jsonObject);
            requestParams.put("jsonparam", jsonObject2.toString());
            LogUtil.d("request", "requestKey：" + requestKey);
            LogUtil.d("request", "" + requestParams.toString());
            LogUtil.d("request", "URL: https://api.service.example/phone/terminal");
            asyncHttpClient.post("https://api.service.example/phone/terminal", requestParams,
                    asyncHttpResponseHandler);
        } catch (Exception e) {

        }
    }

    /**
     * 用于请求
     *
     * @param requestKey          请求的方法名
     * @param jsonarray           json的参数
     * @param asyncHttpResponseHandler Handler
     */
    public static void request(String requestKey, JSONArray jsonarray,
                               AsyncHttpResponseHandler asyncHttpResponseHandler) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(TIMEOUT);

        try {
            RequestParams requestParams = new RequestParams();
            // Same wrapping as the object overload, with a JSONArray as the value under
            // requestKey.
            JSONObject jsonObject = JsonUtil.getHeadJsonObjectForKey(
                    requestKey).put(requestKey, jsonarray);
            requestParams.put("jsonparam", jsonObject.toString());
            Log.d("request", "requestKey：" + requestKey);
            Log.d("request", "" + requestParams.toString());
            asyncHttpClient.post("https://api.service.example/phone/terminal", requestParams,
                    asyncHttpResponseHandler);
        } catch (Exception e) {
            // An exception is only printed; the handler gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * 用于文件上传
     *
     * @param requestKey          请求的方法名
     * @param jsonObject          json的参数
     * @param asyncHttpResponseHandler Handler
     */
    public static void request(String requestKey, JSONObject jsonObject,
                               AsyncHttpResponseHandler asyncHttpResponseHandler, File file) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(TIMEOUT);
        try {
            RequestParams requestParams = new RequestParams();
            JSONObject jsonObject2 = JsonUtil.getHeadJsonObjectForKey(
                    requestKey).put(requestKey, jsonObject);
            requestParams.put("jsonparam", jsonObject2.toString());
            // The file goes into the multipart field named header, alongside jsonparam.
            requestParams.put("header", file);
            Log.d("request", "requestKey：" + requestKey);
            Log.d("request", "-has---file--:" + requestParams.toString());

            asyncHttpClient.post("https://api.service.example/phone/terminal", requestParams,
                    asyncHttpResponseHandler);
        } catch (Exception e) {
            LogUtil.e("request", "e:" + e.getMessage() + e.toString());
            // Unlike the other overloads, a failure here reaches the handler through onFailure,
            // with the exception and its message.
            asyncHttpResponseHandler.onFailure(e, e.getMessage());
        }
    }
}
