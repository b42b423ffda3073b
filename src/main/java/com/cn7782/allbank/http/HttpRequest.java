/*
 * Performs a blocking POST to the same terminal endpoint with HttpURLConnection and returns the
 * response body as a string. The request JSON carries request_key, source, device_identifier and
 * the caller's payload under requestKey, and it is sent as one jsonparam form value. Timeouts and
 * other connection errors become a small JSON object holding a common_return message, so callers
 * get a string instead of an exception for network failures.
 */
package com.cn7782.allbank.http;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.config.ActionUrl;
import com.cn7782.allbank.util.log.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述：阻塞方式请求
 */

public class HttpRequest implements ActionUrl {

    /**
     * Blocks until the response is read or a timeout fires, so it has to run off the main thread,
     * for example from IGetDataListener.getData.
     */
    public static String request(final String requestKey, JSONObject jsonObject) {
        LogUtil.d("request", "-----request-----");
        JSONObject JsonRequest = new JSONObject();
        final StringBuilder response = new StringBuilder();
        try {
            JsonRequest.put("request_key", requestKey);
            JsonRequest.put("source", "android");
            JsonRequest.put("device_identifier", BaseApplication.getInstance()
                    .getIMEI());
            JsonRequest.put(requestKey, jsonObject);
        } catch (JSONException e) {
            LogUtil.e("coder", "error" + e.toString());
            e.printStackTrace();
        }
        LogUtil.i("request", "封装的请求头:" + JsonRequest.toString());
        final JSONObject json = new JSONObject();
        HttpURLConnection conn = null;
        try {
            final URL url = new URL("https://api.service.example/phone/terminal");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("connection", "keep-alive");
            conn.setDoOutput(true);// 使用 URL 连接进行输出
            conn.setDoInput(true);// 使用 URL 连接进行输入
            conn.setRequestMethod("POST");// 设置URL请求方法
            conn.setConnectTimeout(20000);// 设置连接建立的超时时间
            conn.setReadTimeout(60000);// 设置网络报文收发超时时间
            conn.connect();
            // utf-8编码
            try (OutputStream outputStream = conn.getOutputStream()) {
                // The body is the literal text jsonparam= followed by the JSON, written as UTF-8
                // bytes.
                outputStream
                        .write(("jsonparam=" + JsonRequest.toString()).getBytes("utf-8"));
            }
            InputStream inputStream = conn.getInputStream();
            // The reader uses the platform default charset, and readLine drops line breaks, so the
            // lines are joined with no separator.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String temp = "";
            while ((temp = reader.readLine()) != null) {
                response.append(temp);
            }
            reader.close();
        } catch (final ConnectTimeoutException ce) {
            try {
                json.put("common_return", "抱歉，网络不流畅，请稍后再试！");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.append(json.toString());
            ce.printStackTrace();
            LogUtil.i("response", "抱歉，网络不流畅，请稍后再试！");
        } catch (final SocketTimeoutException se) {
            try {
                json.put("common_return", "抱歉，网络连接超时，请稍后再试！");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response.append(json.toString());
            se.printStackTrace();
            LogUtil.i("response", "抱歉，服务器连接超时，请稍后再试！");
        } catch (final Exception e) {
            try {
                json.put("common_return", "网络访问出错，请稍后再试！");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            response.append(json.toString());
            e.printStackTrace();
            LogUtil.i("response", "网络访问出错，请稍后再试！");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        LogUtil.i("response", "requestKey:" + requestKey + "请求完的response:"
                + response);
        return response.toString();
    }
}
