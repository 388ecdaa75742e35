/*
 * Shared base for the call-center API client: it builds every endpoint URL from one base address,
 * offers a fixed retry policy, and queues requests on the app-wide Volley queue through
 * addTokenRequest or addRequest. A subclass sets context and helper, creates a FormRequest against
 * one of the URL fields, then calls one of the two helpers. addTokenRequest reads the stored
 * member through context, so context must be set before it runs.
 */
package com.norrevik.callcenter.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.util.PreferenceHelper;

public class ApiBase {

	public static String TAG_CALL_CENTER = "TAG_callcenter";
	public static String TAG_LOGIN = "TAG_LOGIN";
	public static String TAG_INFO_USER = "TAG_INFO_USER";
	public static String TAG_EXPECT_APPROACH = "TAG_EXPECT_APPROACH";
	public static String TAG_CREATE_EVENT = "TAG_CREATE_EVENT";
	// timeout request when get data
	private static int TIMEOUT_MS = 30000;
	/**
	 * With zero retries Volley makes a single attempt and gives up after TIMEOUT_MS, which is
	 * 30000 ms or 30 s; the backoff multiplier of 1 would only grow the timeout between retries.
	 */
	private static int MAX_RETRIES = 0;
	private static float BACKOFF_MULTIPLIER = 1f;
	/**
	 * getClass() gives the runtime class, so in a CallCenterApi object this is "CallCenterApi",
	 * the log tag its LogUtils calls use.
	 */
	protected String tag = getClass().getSimpleName();
	protected Context context;
	protected PreferenceHelper helper;

	/**
	 * Field initializers run in declaration order, so baseUrl is set before the URL fields below
	 * concatenate it. Each path is appended with no separator, so a value given through the
	 * callcenter.baseUrl property needs its trailing slash, as the default has.
	 */
	protected String baseUrl = System.getProperty("callcenter.baseUrl", "https://api.callcenter.example/ws/");
	protected String serviceUrl = "https://service.callcenter.example:3338/ws/";

	protected String settingUrl = baseUrl + "common/setting";
	protected String registerPushIdUrl = baseUrl
			+ "employee/register_push_id";
	protected String managerLoginUrl = baseUrl + "auth/manager_login";
	protected String managerChangePwdUrl = baseUrl + "auth/manager_change_pwd";

	protected String managerLogoutUrl = baseUrl + "auth/manager_logout";
	protected String partnerLoginUrl = baseUrl + "auth/partner_login";
	protected String orderOnlineUrl = baseUrl + "partner/order_online";
	protected String bookingOnlineUrl = baseUrl + "partner/booking_online";

	protected String orderOnlineUpdateStatusUrl = baseUrl
			+ "ipcc/order_online_update_status";

	protected String bookingOnlineHistoryUrl = baseUrl
			+ "ipcc/getBookingOnlineHistory";
	protected String memberExtraInfoUrl = baseUrl + "ipcc/member_extra_info";
	protected String memberInfoUrl = baseUrl + "ipcc/get_member_info";
	protected String deactiveCampaignUrl = baseUrl + "ipcc/deactive_campaign";
	protected String managerRenewTokenUrl = baseUrl + "auth/manager_renew_token";
	protected String createVoucherLogUrl = baseUrl + "ipcc/create_voucher_log";
	protected String memberRateByScoreUrl = baseUrl
			+ "ipcc/get_member_rate_by_score";

	protected String memberRateByReasonRateUrl = baseUrl
			+ "ipcc/get_member_rate_by_reason_rate";

	protected String commentsInFbUrl = baseUrl
			+ "ipcc/get_comments_in_fb";
	protected String commentsInRateUrl = baseUrl
			+ "ipcc/get_comments_in_rate";
	protected String customerStaticsUrl = baseUrl + "ipcc/get_customer_statics";
	protected String createCampaignUrl = baseUrl + "ipcc/create_campaign";
	protected String partnersUrl = baseUrl + "ipcc/get_partners";
	protected String campaignOfPosParentUrl = baseUrl + "ipcc/get_campaign_of_pos_parent";
	protected String campaignSendSmsUrl = baseUrl + "ipcc/get_campaign_send_sms";
	protected String sendGiftVoucherSmsUrl = baseUrl + "ipcc/send_gift_voucher_sms";
	protected String campaignEventUrl = baseUrl + "ipcc/get_campaign_event";
	protected String expectedApproachUrl = baseUrl + "ipcc/expected_approach";
	protected String createEventUrl = baseUrl + "ipcc/create_event";
	protected String eventsUrl = baseUrl + "ipcc/get_events";
	protected String removeEventUrl = baseUrl + "ipcc/remove_event";
	protected String bookingOnlineUpdateStatusUrl = baseUrl + "ipcc/booking_online_update_status";
	protected String totalInfoUrl = baseUrl + "ipcc/total_info_v2";
	protected String orderOnlineHistoryUrl = baseUrl + "ipcc/getOrderOnlineHistory";

	protected String allDataUrl = baseUrl + "ipcc/get_all_data";



	public static DefaultRetryPolicy createRetryPolicy() {
		return new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES,
				BACKOFF_MULTIPLIER);
	}

	/**
	 * Both values go through FormRequest.addHeader, which feeds getHeaders, so they travel as HTTP
	 * headers rather than in the body. headers is a HashMap, so this "token" replaces any token the
	 * caller already added.
	 */
	protected <T> void addTokenRequest(FormRequest<T> req, String tag) {
		req.addHeader("access_token", "YOUR_ACCESS_TOKEN");
		req.addHeader("token", Member2.load(context).getToken());

		// The headers are set before this call so they are already on the request when the queue
		// takes it.
		App.getInstance().addToRequestQueue(req, tag);
	}

	/**
	 * Sends only the access_token header. Callers that need a member token, such as the order and
	 * booking submits, add their own "token" header first, and getSettings sends none.
	 */
	protected <T> void addRequest(FormRequest<T> req, String tag) {
		req.addHeader("access_token", "YOUR_ACCESS_TOKEN");

		App.getInstance().addToRequestQueue(req, tag);
	}
}
