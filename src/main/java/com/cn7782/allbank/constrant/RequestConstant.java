/*
 * Names the server request actions and event names. getUrl prefixes a name with PROJECTNAME, so
 * getUrl("rate_info") yields "BANK_rate_info"; the other fields are either raw names without the
 * prefix or event names that already carry it.
 */
package com.cn7782.allbank.constrant;

/**
 * 
 * Filename: RequestConstant
 * Description: 服务器请求的接口
 * 
 */
public class RequestConstant {
	
	/**
	 * Each getUrl field is computed once, when the class is first initialized.
	 */
	public static final String BANK_RATE_INFO = getUrl("rate_info");
	
	public static final String BANK_POI_RATE_INFO = getUrl("poi_rate_info"); 
	
	public static final String BANK_COMMENT_SUBMIT_INFO = getUrl("comment_submit_info"); // 提交评论
	
	public static final String POI_COMMENT_SUBMIT_INFO = getUrl("poi_comment_submit_info"); //提交网点评论(网点)
	
	public static final String BANK_QUERY_RATE_INFO = getUrl("query_rate_info"); 
	
	public static final String BANK_QUERY_MY_RATE_INFO = getUrl("query_my_rate_info"); //查看自己评论
	
	public static final String BANK_QUERY_COMMENT_INFO = getUrl("query_comment_info"); 
	
	public static final String BANK_QUERY_POI_RATE_INFO = getUrl("query_poi_rate_info"); 
	
	public static final String BANK_QUERY_MY_POI_RATE_INFO = getUrl("query_my_poi_rate_info"); 
	
	public static final String BANK_QUERY_POI_COMMENT_INFO = getUrl("query_poi_comment_info"); 
	
	public static final String BANK_REPLY_COMMENT_INFO = getUrl("reply_comment_info"); // 银行评论回复 
	
	public static final String BANK_POI_REPLY_COMMENT_INFO = getUrl("poi_reply_comment_info"); // 网点评论回复 
	
	public static final String BANK_QUERY_COMMENT_REPLYS_INFO = getUrl("query_comment_replys_info"); 
	
	public static final String BANK_POI_QUERY_COMMENT_REPLYS_INFO = getUrl("poi_query_comment_replys_info"); 

	/**
	 * A constant-expression String, so its value is inlined wherever used and getUrl sees "BANK_"
	 * even when called from field initializers declared above it.
	 */
	public static final String PROJECTNAME = "BANK_";
	
	public static final String REPORT_UNKNOW_BRAND_INFO = getUrl("report_unknow_brand_info");

	/**
	 * Unlike the getUrl fields, these names carry no BANK_ prefix.
	 */
	public static final String QUERY_APPS_INFO = "query_apps_info";

	public static final String QUERY_CUSTOMER_APPS_INFO = "query_customer_apps_info";

	public static final String EVENT_REPORT_INFO = "event_report_info";

	/**
	 * Event names include the BANK_ prefix literally instead of going through getUrl.
	 */
	public static final String IN_APP_CLICK_EVENT = "BANK_IN_APP_CLICK_EVENT";

	public static final String PAGE_STAY_EVENT = "BANK_PAGE_STAY_EVENT";

	public static final String FUN_CLICK_EVENT = "BANK_FUNC_USE_EVENT";

	public static final String SUBMIT_USER_INFO = "submit_user_info";
	
	public static final String QUERY_NEWS_LIST_INFO = "query_news_list_info";

	public static final String QUERY_URL_INFO = getUrl("query_url_info");

	public static final String QUERY_FEEDBACK_INFO = getUrl("query_feedback_info");
	
	public static final String USER_FEEDBACK_INFO = getUrl("user_feedback_info");

	public static final String BANK_NOTICE_EVENT = "BANK_query_notice_info"; //获取银行公告信息

	public static final String CALL_EVENT = "BANK_CALL_EVENT";
	
	public static final String SET_APN_IDENTIFIER_INFO =  getUrl("set_android_identifier_info");//发送android终端唯一标识
	
	/**
	 * A new StringBuffer per call; the result is PROJECTNAME followed by the argument, with no
	 * separator.
	 */
	public static String getUrl(String url){
		StringBuffer strUrl = new StringBuffer(PROJECTNAME);
		strUrl.append(url);
		return strUrl.toString();
	}
}
