/*
 * Turns server JSON responses into lists of model objects: replies, branch ratings, bank ratings,
 * recommended apps, feedback items and news entries. Each parser starts from a new list and copies
 * fields by key with org.json opt getters, so a missing key becomes "" for strings and 0 for
 * numbers. Each parser also catches every exception, so a failure never escapes: the caller gets
 * the items added before it, or an empty list, and never null. Most parsers read the response's
 * return_info through JsonUtil, while the two convert methods take raw text and a key chosen by
 * the caller.
 */
package com.cn7782.allbank.util;

import com.cn7782.allbank.dao.RRSDao;
import com.cn7782.allbank.model.AppRecommd;
import com.cn7782.allbank.model.BankRate;
import com.cn7782.allbank.model.FeedBackItem;
import com.cn7782.allbank.model.PoiRate;
import com.cn7782.allbank.model.ReplyModel;
import com.cn7782.allbank.util.log.LogUtil;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParamUtil {

    private static final String TAG = "jsonparamutil";

    public static List<ReplyModel> parseReplyModelList(JSONObject responseJsonObject) {
        List<ReplyModel> replyModels = new ArrayList<ReplyModel>();
        try {
            // return_info is read as text and then parsed again, so it must hold an object with a
            // replys array. If return_info is absent, the text is not a JSON object, parsing
            // throws, and the list stays empty with the error logged.
            String returnInfo = JsonUtil.getReturnInfoString(responseJsonObject);

            JSONArray jsonArray = JsonUtil.getJsonArray(returnInfo, "replys");
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for an element that is not an object; the call below
                // then throws, which ends the loop and keeps the earlier replies.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ReplyModel replyModel = new ReplyModel();
                replyModel.setRecord_content(jsonObject.optString("record_content"));
                // record_date is read as a long and is 0 when absent; the other fields are
                // strings.
                replyModel.setRecord_date(jsonObject.optLong("record_date"));
                replyModel.setRecord_id(jsonObject.optString("record_id"));
                replyModel.setRecord_reply_count(jsonObject.optString("record_reply_count"));
                replyModel.setUser_id(jsonObject.optString("user_id"));
                replyModel.setUser_image(jsonObject.optString("user_image"));
                replyModel.setUser_name(jsonObject.optString("user_name"));
                replyModel.setUser_phone_type(jsonObject.optString("user_phone_type"));

                replyModel.setProvince_name(jsonObject.optString("province_name"));
                replyModel.setCity_name(jsonObject.optString("city_name"));

                replyModels.add(replyModel);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parseReplyModelList" + e.getMessage() + e.toString());
        }
        return replyModels;
    }

    public static List<PoiRate> parsePoiRateList(JSONObject responseJsonObject) {
        List<PoiRate> poiRates = new ArrayList<PoiRate>();
        try {
            // getReturnInfoArray returns null when return_info is missing or not an array;
            // length() then throws and an empty list is returned.
            JSONArray jsonArray = JsonUtil.getReturnInfoArray(responseJsonObject);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PoiRate poiRate = new PoiRate();
                poiRate.setPoi_id(jsonObject.optString("poi_id"));
                // There are four rated aspects, service, waittime, security and personflow, each
                // with three integer fields suffixed _1 to _3, and each is 0 when absent.
                poiRate.setPoi_rate_service_1(jsonObject.optInt("poi_rate_service_1"));
                poiRate.setPoi_rate_service_2(jsonObject.optInt("poi_rate_service_2"));
                poiRate.setPoi_rate_service_3(jsonObject.optInt("poi_rate_service_3"));

                poiRate.setPoi_rate_waittime_1(jsonObject.optInt("poi_rate_waittime_1"));
                poiRate.setPoi_rate_waittime_2(jsonObject.optInt("poi_rate_waittime_2"));
                poiRate.setPoi_rate_waittime_3(jsonObject.optInt("poi_rate_waittime_3"));

                poiRate.setPoi_rate_security_1(jsonObject.optInt("poi_rate_security_1"));
                poiRate.setPoi_rate_security_2(jsonObject.optInt("poi_rate_security_2"));
                poiRate.setPoi_rate_security_3(jsonObject.optInt("poi_rate_security_3"));

                poiRate.setPoi_rate_personflow_1(jsonObject.optInt("poi_rate_personflow_1"));
                poiRate.setPoi_rate_personflow_2(jsonObject.optInt("poi_rate_personflow_2"));
                poiRate.setPoi_rate_personflow_3(jsonObject.optInt("poi_rate_personflow_3"));

                poiRates.add(poiRate);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parsePoiRateList" + e.getMessage() + e.toString());
        }
        return poiRates;
    }

    public static List<BankRate> parseBankRateList(JSONObject responseJsonObject) {
        List<BankRate> bankRates = new ArrayList<BankRate>();
        try {
            JSONArray jsonArray = JsonUtil.getReturnInfoArray(responseJsonObject);
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject, unlike the optJSONObject above, throws at once for an element
                // that is not an object; the catch keeps the banks parsed before it.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                BankRate bankRate = new BankRate();
                bankRate.setBank_code(jsonObject.optString("bank_code"));
                // Server keys differ from model names: bank_rate_all_0 and bank_rate_all_1 fill
                // rate_all_0 and rate_all_1, and bank_comment_count fills rate_reply_number.
                bankRate.setRate_all_0(jsonObject.optString("bank_rate_all_0"));
                bankRate.setRate_all_1(jsonObject.optString("bank_rate_all_1"));
                bankRate.setRate_reply_number(jsonObject.optString("bank_comment_count"));
                LogUtil.d(TAG, "rate_all_0:" + jsonObject.optString("bank_rate_all_0") + "rate_all_1:"
                        + jsonObject.optString("bank_rate_all_1"));

                bankRates.add(bankRate);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parseBankRateList  e:" + e.getMessage() + e.toString());
        }
        return bankRates;
    }

    /**
     * 
     * @param json
     * @param key 需要转成list的json中的某个key
     * @return
     */
    public static List<AppRecommd> convertAppRecommdsByJson(String json, String key) {
        List<AppRecommd> appRecommds = new ArrayList<AppRecommd>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray throws if the key is missing or not an array. Unlike in the return_info
            // parsers, the failure is not logged, so an empty list is the only sign of it.
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            // This logs through the Tencent SDK's Log class imported above, not through LogUtil.
            Log.d(TAG, "jsonArray" + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                AppRecommd appRecommd = new AppRecommd();
                appRecommd.setApp_desc(itemObject.optString("app_desc"));
                appRecommd.setApp_icon(itemObject.optString("app_icon"));
                appRecommd.setApp_name(itemObject.optString("app_name"));
                appRecommd.setApp_url(itemObject.optString("app_url"));
                appRecommd.setApp_version(itemObject.optString("app_version"));
                appRecommds.add(appRecommd);
            }
        } catch (Exception e) {
        }
        return appRecommds;
    }

    public static List<FeedBackItem> convertFeedBackItemsByJson(String json, String key) {
        List<FeedBackItem> feedBackItems = new ArrayList<FeedBackItem>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // This follows the same contract as convertAppRecommdsByJson: unparseable text or a
            // missing key gives an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                FeedBackItem feedBackItem = new FeedBackItem();
                feedBackItem.setItem_desc(itemObject.optString("item_desc"));
                feedBackItem.setItem_id(itemObject.optString("item_id"));
                feedBackItems.add(feedBackItem);
            }
        } catch (Exception e) {
        }
        return feedBackItems;
    }

    /**
     * 
     * @param responseJsonObject 服务器返回的json，return_info中为新闻列表
     * @return
     */
    public static List<RRSDao> parseNewsList(JSONObject responseJsonObject) {
        List<RRSDao> list = new ArrayList<RRSDao>();
        try {
            JSONArray array = JsonUtil.getReturnInfoArray(responseJsonObject);

            for (int i = 0; i < array.length(); i++) {
                RRSDao rrsDao = new RRSDao();
                // Elements must be JSON objects, and news_time is kept as the server's string
                // without being parsed.
                JSONObject jsonObject = array.getJSONObject(i);
                rrsDao.setNews_id(jsonObject.optString("news_id"));
                rrsDao.setNews_title(jsonObject.optString("news_title"));
                rrsDao.setNews_abstr(jsonObject.optString("news_abstr"));
                rrsDao.setNews_cat(jsonObject.optString("news_cat"));
                rrsDao.setNews_source(jsonObject.optString("news_source"));
                rrsDao.setNews_time(jsonObject.optString("news_time"));
                rrsDao.setNews_url(jsonObject.optString("news_url"));
                list.add(rrsDao);
            }
        } catch (Exception e) {
        }
        // Errors here are swallowed without logging, and a missing return_info gives an empty
        // list.
        return list;
    }

}
