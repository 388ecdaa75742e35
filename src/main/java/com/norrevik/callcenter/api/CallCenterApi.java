/*
 * Turns each call-center action into one asynchronous Volley request. A method takes an endpoint
 * field inherited from ApiBase and runs it through UrlBuilder. It builds a GsonRequest typed to
 * the response class its listener expects and fills either form fields with addParam or query
 * parameters with UrlBuilder.addParam. It then marks the request cacheable and queues it through
 * addTokenRequest or addRequest. Every method returns void, so the parsed result or the failure
 * reaches the caller only through the listener and errorListener passed in.
 */
package com.norrevik.callcenter.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.response.AllCommentResponse;
import com.norrevik.callcenter.response.AllDmAllDataResponse;
import com.norrevik.callcenter.response.AllDmBookingOnLineResponse;
import com.norrevik.callcenter.response.AllDmEventCskhResponse;
import com.norrevik.callcenter.response.AllDmItemPageResponse;
import com.norrevik.callcenter.response.AllDmItemResponse;
import com.norrevik.callcenter.response.AllDmInfoDoitacResponse;
import com.norrevik.callcenter.response.AllDmVoucherCampaignResponse;
import com.norrevik.callcenter.response.AllOrderFoodbookResponse;
import com.norrevik.callcenter.response.DmMemberResponse;
import com.norrevik.callcenter.response.DmSumaryResponse;
import com.norrevik.callcenter.response.DmSumaryCustomerResponse;
import com.norrevik.callcenter.response.ExpectApproachResponse;
import com.norrevik.callcenter.response.FoodbookMemberResponse;
import com.norrevik.callcenter.response.MemberInfoResponse;
import com.norrevik.callcenter.response.MemberResponse;
import com.norrevik.callcenter.response.StringResponse;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.PreferenceHelper;
import com.norrevik.callcenter.util.Utilities;

/**
 * Builds and queues the call-center requests. POST calls put their fields in the form body via
 * addParam, GET calls put filters in the query string via UrlBuilder, and most attach the stored
 * member token through addTokenRequest.
 */
public class CallCenterApi extends ApiBase{
    public CallCenterApi(Context context) {
        // Member2.load in addTokenRequest and the Utilities and GcmRegistrar device lookups all
        // use this context.
        this.context = context;
        // getSettings writes the fetched settings through this helper.
        helper = new PreferenceHelper(context);
    }

    /**
     *
     * @param quantityPerDay
     * @param campaignType
     * @param duration
     * @param campaignName
     * @param discountType
     * @param discountExtra
     * @param discountAmount
     * @param listener
     * @param errorListener
     */
    public void createCampaign(int quantityPerDay, int campaignType, int duration, String campaignName, int discountType, double discountExtra, double discountAmount, Response.Listener<StringResponse> listener, Response.ErrorListener errorListener) {
        // With no query parameters, toString strips the trailing '?', so url is just
        // createCampaignUrl and the campaign fields travel in the POST body instead.
        UrlBuilder urlBuilder = new UrlBuilder(createCampaignUrl);
        String url = urlBuilder.toString();
        // Passing null as requestBody makes GsonRequest.getBody form-encode the addParam fields; a
        // non-null string would be sent in their place.
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST, url, StringResponse.class, null, listener, errorListener);
        req.addParam("campaign_name", campaignName);
        // addParam stores each value's toString text, so discountType 2 is sent as "2" and a
        // double such as discountExtra 10.0 as "10.0".
        req.addParam("discount_type", discountType);
        req.addParam("discount_extra", discountExtra);
        req.addParam("discount_amount", discountAmount);
        req.addParam("campaign_type", campaignType);
        req.addParam("duration",  duration);
        req.addParam("quantity_per_day", quantityPerDay);

        // GsonRequest.toString appends getParams, so this log line lists every campaign field
        // added above.
        LogUtils.info(tag, "req= " + req);
        req.setShouldCache(true);
        // Uses the literal tag "TAG_ORDER_ONLINE" rather than one of ApiBase's constants; the
        // order, voucher and status writes share it.
        addTokenRequest(req, "TAG_ORDER_ONLINE");
    }

    /**
     *
     * @param page
     * @param listener
     * @param errorListener
     */
    public void getOrderOnlineHistory(int page, Response.Listener<AllOrderFoodbookResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(orderOnlineHistoryUrl);
        // The page goes into the query string, so page 2 yields orderOnlineHistoryUrl + "?page=2".
        // A GET request carries no body, so its filters must go in the URL.
        urlBuilder.addParam("page", page);
        String url = urlBuilder.toString();
        // GsonRequest decodes the UTF-8 body into AllOrderFoodbookResponse with Gson, and
        // malformed JSON reaches errorListener as a ParseError instead of listener.
        GsonRequest<AllOrderFoodbookResponse> req = new GsonRequest<AllOrderFoodbookResponse>(Request.Method.GET, url, AllOrderFoodbookResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     * get customer rate by score
     * @param score
     * @param dateStart
     * @param dateEnd
     * @param listener
     * @param errorListener
     */
    public void getMemberRateByScore(int score, String dateStart, String dateEnd, Response.Listener<AllDmItemPageResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(memberRateByScoreUrl);
        // Parameters are appended in call order, giving "?date_start=...&date_end=...&score=4" for
        // score 4. Each date is trimmed and percent-encoded, so an inner space becomes %20 and a
        // null date is sent as an empty value.
        urlBuilder.addParam("date_start", dateStart);
        urlBuilder.addParam("date_end", dateEnd);
        urlBuilder.addParam("score", score);
        String url = urlBuilder.toString();
        // The same AllDmItemPageResponse type serves getMemberRateByReasonRate, which differs only
        // in its reason_rate filter.
        GsonRequest<AllDmItemPageResponse> req = new GsonRequest<AllDmItemPageResponse>(Request.Method.GET, url, AllDmItemPageResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     *
     * @param expectedApproach
     * @param eventName
     * @param campaignId
     * @param dateStart
     * @param minEatCount
     * @param maxEatCount
     * @param minEatAmount
     * @param maxEatAmount
     * @param lastVisitFrequency
     * @param listener
     * @param errorListener
     */

    public void createEvent(long expectedApproach, String eventName, String campaignId, String dateStart, int minEatCount, int maxEatCount, long minEatAmount, long maxEatAmount, int lastVisitFrequency, Response.Listener<StringResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(createEventUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST, url, StringResponse.class, null, listener, errorListener);
        // These eight filter keys match what getExpectedApproach posts, so one set of filter
        // values can be posted to both endpoints; longs such as minEatAmount 150000 go out as
        // "150000".
        req.addParam("min_eat_count", minEatCount);
        req.addParam("max_eat_count", maxEatCount);
        req.addParam("min_eat_amount", minEatAmount);
        req.addParam("max_eat_amount", maxEatAmount);
        req.addParam("last_visit_frequency", lastVisitFrequency);
        req.addParam("event_name", eventName);
        req.addParam("campaign_id", campaignId);
        req.addParam("date_start", dateStart);
        // expected_approach is the one field getExpectedApproach does not send.
        req.addParam("expected_approach", expectedApproach);
        req.setShouldCache(true);
        // TAG_CREATE_EVENT keeps this request under its own tag, apart from getExpectedApproach's
        // TAG_EXPECT_APPROACH.
        addTokenRequest(req, TAG_CREATE_EVENT);
    }

    /**
     *
     * @param listener
     * @param errorListener
     */
    public void registerPushId( Response.Listener<StringResponse> listener,
                                Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(registerPushIdUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST,
                url, StringResponse.class, null, listener, errorListener);
        // These device fields recur in managerLogin, changePassword, managerLogout and renewToken,
        // and device_type is always the constant 1.
        req.addParam("device_id", Utilities.getImei(context));
        req.addParam("device_type", 1);
        // The registration id is read at call time, so the request carries whatever GcmRegistrar
        // returns when registerPushId runs.
        req.addParam("push_id", com.norrevik.callcenter.core.GcmRegistrar.getRegistrationId(context));
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     *
     * @param scheduleTime
     * @param shipFeeManual
     * @param token
     * @param posId
     * @param fullAddress
     * @param orders
     * @param note
     * @param paymentAmount
     * @param listener
     * @param errorListener
     */
    public void submitOrderOnline(
            String scheduleTime, double shipFeeManual,
            String token,
            String posId,
            String fullAddress,
            String orders, String note, double paymentAmount,
            Response.Listener<StringResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(orderOnlineUrl);

        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(
                Request.Method.POST, url, StringResponse.class, null, listener,
                errorListener);
        // All order fields go in the POST body as strings; orders is passed through as one string
        // without changes here.
        req.addParam("orders", orders);
        req.addParam("full_address", fullAddress);
        LogUtils.debug("TAG", "ORDER ONLINE " + orders);
        LogUtils.info(tag, "BOOKING INFO " + scheduleTime);
        String paymentMethod = "PAYMENT_ON_DELIVERY";
        // Any positive amount marks a deposit: paymentAmount 50000.0 sends payment_method
        // "DEPOSIT" with payment_amount "50000.0", while 0 or a negative value sends
        // "PAYMENT_ON_DELIVERY".
        if(paymentAmount>0){
            paymentMethod = "DEPOSIT";
        }
        req.addParam("payment_method", paymentMethod);
        req.addParam("payment_amount", paymentAmount);
        // payment_info is always sent as an empty string.
        req.addParam("payment_info", "");
        req.addParam("pos_id", posId);
        // A null note, like any null addParam value, is sent as an empty string.
        req.addParam("note", note);
        // shipFeeManual is a double, so 0 is sent as "0.0".
        req.addParam("ship_fee_manual", shipFeeManual);
        // scheduleTime is sent under the key booking_info, the same key submitBookingOnline uses.
        req.addParam("booking_info", scheduleTime);
        // This goes through addHeader, so the token travels as an HTTP header while the order
        // fields above travel in the body.
        req.addHeader("token", token);
        req.setShouldCache(true);
        // This uses addRequest instead of addTokenRequest. addTokenRequest would put the stored
        // member token into the same "token" key of the header HashMap, replacing the token passed
        // in.
        addRequest(req, "TAG_ORDER_ONLINE");
    }

    /**
     *
     * @param listener
     * @param errorListener
     */
    public void createVoucherLog(String phoneNumber, int discountType, double discountAmount, double discountExtra,
                                  Response.Listener<StringResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(createVoucherLogUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST,
                url, StringResponse.class, null, listener, errorListener);
        // The phone number is normalized with Utilities.normalizePhone before sending, whereas
        // sendGiftVoucherSms sends its phoneNumber as given.
        req.addParam("phone_number", Utilities.normalizePhone(phoneNumber));
        req.addParam("discount_amount", discountAmount);
        req.addParam("discount_extra", discountExtra);
        // Form fields live in a HashMap, so the order they are added in does not set their order
        // in the encoded body.
        req.addParam("discount_type", discountType);
        req.setShouldCache(true);
        addTokenRequest(req, "TAG_ORDER_ONLINE");
    }

    /**
     *
     * @param phoneNumber
     * @param voucherCampaignId
     * @param listener
     * @param errorListener
     */
    public void sendGiftVoucherSms(String phoneNumber, long voucherCampaignId,
                                 Response.Listener<StringResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(sendGiftVoucherSmsUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST,
                url, StringResponse.class, null, listener, errorListener);
        req.addParam("phone_number", phoneNumber);
        // voucherCampaignId is a long, so it is sent as its decimal text.
        req.addParam("voucher_campaign_id", voucherCampaignId);
        req.setShouldCache(true);
        addTokenRequest(req, "TAG_ORDER_ONLINE");
    }


    /**
     *
     * @param foodbookCode
     * @param listener
     * @param errorListener
     */
    public void cancelOnlineOrder(String foodbookCode, Response.Listener<StringResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(orderOnlineUpdateStatusUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST,
                url, StringResponse.class, null, listener, errorListener);
        // cancelOnlineOrder and confirmOnlineOrder post to the same orderOnlineUpdateStatusUrl and
        // differ only in the fixed status string, "CANCELLED" here.
        req.addParam("foodbook_code", foodbookCode);
        req.addParam("status", "CANCELLED");
        req.setShouldCache(true);
        // Shares TAG_INFO_USER with confirmOnlineOrder.
        addTokenRequest(req, TAG_INFO_USER);
    }
    /**
     *
     * @param passwordOld
     * @param passwordNew
     * @param listener
     * @param errorListener
     */
    public void changePassword(String passwordOld, String passwordNew, Response.Listener<StringResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(managerChangePwdUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST, url, StringResponse.class, null, listener, errorListener);
        // username and pos_parent come from the stored Member2, not from the caller, so they name
        // whichever member Member2.load returns for this context at call time.
        Member2 member = Member2.load(context);
        String username = member.getUsername();
        String posParent = member.getPosParent();
        req.addParam("username", username);
        req.addParam("password_old", passwordOld);
        // Both the old and new passwords are sent as plain form fields in the POST body.
        req.addParam("password_new", passwordNew);
        req.addParam("pos_parent", posParent);

        // changePassword repeats the five device fields of managerLogin, managerLogout and
        // renewToken: device_id, device_type, push_id, app_version and model.
        req.addParam("device_id", Utilities.getImei(context));
        req.addParam("device_type", 1);
        req.addParam("push_id", com.norrevik.callcenter.core.GcmRegistrar.getRegistrationId(context));
        // Prefixing with "" turns the int version code into its decimal text; addParam would do
        // the same through toString.
        req.addParam("app_version", ""+Utilities.getVersionCode(context));
        String model = Utilities.getDeviceName();
        LogUtils.debug("TAG", "Pass change " +posParent +"/ " + username);
        req.addParam("model", model);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     *
     * @param campaignId
     * @param dateExpected
     * @param eventName
     * @param minEatCount
     * @param maxEatCount
     * @param minEatAmount
     * @param maxEatAmount
     * @param lastVisitFrequency
     * @param listener
     * @param errorListener
     */
    public void getExpectedApproach(String campaignId, String dateExpected, String eventName, int minEatCount, int maxEatCount, long minEatAmount, long maxEatAmount, int lastVisitFrequency,  Response.Listener<ExpectApproachResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(expectedApproachUrl);
        String url = urlBuilder.toString();
        // This query uses POST, so its filters travel in the form body rather than through
        // UrlBuilder.
        GsonRequest<ExpectApproachResponse> req = new GsonRequest<ExpectApproachResponse>(Request.Method.POST, url, ExpectApproachResponse.class, null, listener, errorListener);
        req.addParam("min_eat_count", minEatCount);
        req.addParam("max_eat_count", maxEatCount);
        req.addParam("min_eat_amount", minEatAmount);
        req.addParam("max_eat_amount", maxEatAmount);
        req.addParam("last_visit_frequency", lastVisitFrequency);
        req.addParam("event_name", eventName);
        req.addParam("campaign_id", campaignId);
        // dateExpected is sent under date_start, the same key createEvent uses for its dateStart.
        req.addParam("date_start", dateExpected);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_EXPECT_APPROACH);
    }

    /**
     *
     * @param username
     * @param password
     * @param posParent
     * @param listener
     * @param errorListener
     */
    public void managerLogin(String username, String password,
                             String posParent,
                             Response.Listener<MemberResponse> listener,
                             Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(managerLoginUrl);

        String url = urlBuilder.toString();
        // The login credentials and pos_parent go in the POST body, followed by the device fields
        // also sent by managerLogout and renewToken.
        GsonRequest<MemberResponse> req = new GsonRequest<MemberResponse>(Request.Method.POST, url, MemberResponse.class, null, listener, errorListener);
        req.addParam("username", username);
        req.addParam("password", password);
        req.addParam("pos_parent", posParent);

        req.addParam("device_id", Utilities.getImei(context));
        req.addParam("device_type", 1);
        req.addParam("push_id", com.norrevik.callcenter.core.GcmRegistrar.getRegistrationId(context));
        // app_version is the numeric version code as text, for example "15" for code 15.
        req.addParam("app_version", ""+Utilities.getVersionCode(context));
        String model = Utilities.getDeviceName();
        LogUtils.debug("TAG", "Model " +model);
        req.addParam("model", model);
        req.setShouldCache(true);
        // Even at login, addTokenRequest adds a "token" header taken from whatever Member2.load
        // returns at this moment.
        addTokenRequest(req, TAG_LOGIN);
    }

    /**
     *  submit online table booking
     * @param posId
     * @param orders
     * @param bookingInfo
     * @param token
     * @param note
     * @param listener
     * @param errorListener
     */
    public void submitBookingOnline(
            String posId,
            String orders, String bookingInfo, String token, String note,
            Response.Listener<StringResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(bookingOnlineUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST, url, StringResponse.class, null, listener, errorListener);
        Log.i("TAG", "POS ID " +posId + "/ order " + orders +" /booking " + bookingInfo);
        // pos_id, orders and booking_info match the keys submitOrderOnline uses, where
        // booking_info carries scheduleTime.
        req.addParam("pos_id", posId);
        req.addParam("orders", orders);
        req.addParam("booking_info", bookingInfo);
        // The caller's token goes into the header map here, and addRequest below leaves it in
        // place. note stays a body field even though it is added after the header.
        req.addHeader("token", token);
        req.addParam("note", note);
        req.setShouldCache(true);
        addRequest(req, "TAG_ORDER_ONLINE");
    }

    /**
     * get booking online history
     * @param page
     * @param listener
     * @param errorListener
     */
    public void getBookingOnlineHistory(
                              int page,
                              Response.Listener<AllDmBookingOnLineResponse> listener,
                              Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(bookingOnlineHistoryUrl);
        // page is the only filter, so page 1 gives bookingOnlineHistoryUrl + "?page=1".
        urlBuilder.addParam("page", page);
        String url = urlBuilder.toString();
        GsonRequest<AllDmBookingOnLineResponse> req = new GsonRequest<AllDmBookingOnLineResponse>(Request.Method.GET, url, AllDmBookingOnLineResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }



    /**
     * get customer comments in facebook
     * @param page
     * @param dateStart
     * @param dateEnd
     * @param listener
     * @param errorListener
     */
    public void getCommentsInFb(int page, String dateStart, String dateEnd, Response.Listener<AllCommentResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(commentsInFbUrl);
        // Dates and page go in the query string in this order. getCommentsInRate builds the same
        // URL shape and differs only in endpoint and response class.
        urlBuilder.addParam("date_start", dateStart);
        urlBuilder.addParam("date_end", dateEnd);
        urlBuilder.addParam("page", page);
        String url = urlBuilder.toString();
        GsonRequest<AllCommentResponse> req = new GsonRequest<AllCommentResponse>(Request.Method.GET, url, AllCommentResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        // "TAG_RATE" is a literal tag shared with getCommentsInRate, getPartners and the campaign
        // and event getters.
        addTokenRequest(req, "TAG_RATE");

    }

    /**
     *
     * @param listener
     * @param errorListener
     */
    public void managerLogout(
            Response.Listener<StringResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(managerLogoutUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST, url, StringResponse.class, null, listener, errorListener);
        // Logout sends the same device fields as login but no credentials; the stored member token
        // goes in the header through addTokenRequest.
        req.addParam("device_id", Utilities.getImei(context));
        req.addParam("device_type", 1);
        req.addParam("push_id", com.norrevik.callcenter.core.GcmRegistrar.getRegistrationId(context));
        req.addParam("app_version", ""+Utilities.getVersionCode(context));
        String model = Utilities.getDeviceName();
        LogUtils.debug("TAG", "Model " +model);
        req.addParam("model", model);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     *
     * @param foodbookId
     * @param listener
     * @param errorListener
     */
    public void confirmOnlineOrder(String foodbookId, Response.Listener<StringResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(orderOnlineUpdateStatusUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST, url, StringResponse.class, null, listener, errorListener);
        // The foodbookId argument is sent under the key foodbook_code, as in cancelOnlineOrder.
        req.addParam("foodbook_code", foodbookId);
        req.addParam("status", "CONFIRMED");
        req.setShouldCache(true);
        addTokenRequest(req, TAG_INFO_USER);
    }

    /***
     *
     * @param username
     * @param phoneNumber
     * @param listener
     * @param errorListener
     */
    public void partnerLogin(String username, String phoneNumber, Response.Listener<FoodbookMemberResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(partnerLoginUrl);

        String url = urlBuilder.toString();
        GsonRequest<FoodbookMemberResponse> req = new GsonRequest<FoodbookMemberResponse>(Request.Method.POST, url, FoodbookMemberResponse.class, null, listener, errorListener);
        req.addParam("username", username);
        // The phone number is normalized and sent as msisdn next to the username. Unlike
        // managerLogin, this sends no device fields.
        req.addParam("msisdn", Utilities.normalizePhone(phoneNumber));

        req.setShouldCache(true);
        addTokenRequest(req, TAG_LOGIN);
    }

    /**
     *
     * @param username
     * @param token
     * @param posParent
     * @param listener
     * @param errorListener
     */
    public void renewToken(String username, String token,
                           String posParent,
                           Response.Listener<MemberResponse> listener,
                           Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(managerRenewTokenUrl);
        String url = urlBuilder.toString();
        GsonRequest<MemberResponse> req = new GsonRequest<MemberResponse>(Request.Method.POST, url, MemberResponse.class, null, listener, errorListener);
        req.addParam("username", username);
        // The token argument goes in the body as last_token, while addTokenRequest separately puts
        // the stored member's token in the "token" header. The two can differ if the caller passes
        // another value.
        req.addParam("last_token", token);
        req.addParam("pos_parent", posParent);
        req.addParam("device_id", Utilities.getImei(context));
        req.addParam("device_type", 1);
        req.addParam("push_id", com.norrevik.callcenter.core.GcmRegistrar.getRegistrationId(context));
        req.addParam("app_version", ""+Utilities.getVersionCode(context));
        String model = Utilities.getDeviceName();
        LogUtils.debug("TAG", "Model " +model);
        req.addParam("model", model);
        req.setShouldCache(true);
        // Uses TAG_CALL_CENTER, while managerLogin uses TAG_LOGIN, although both parse a
        // MemberResponse.
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     * get customer comments in rate
     * @param page
     * @param dateStart
     * @param dateEnd
     * @param listener
     * @param errorListener
     */
    public void getCommentsInRate(int page, String dateStart, String dateEnd, Response.Listener<AllDmItemResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(commentsInRateUrl);
        urlBuilder.addParam("date_start", dateStart);
        urlBuilder.addParam("date_end", dateEnd);
        urlBuilder.addParam("page", page);
        String url = urlBuilder.toString();
        GsonRequest<AllDmItemResponse> req = new GsonRequest<AllDmItemResponse>(Request.Method.GET, url, AllDmItemResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, "TAG_RATE");

    }

    /**
     *
     * @param listener
     * @param errorListener
     */
    public void getAllData(Response.Listener<AllDmAllDataResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(allDataUrl);
        // No query parameters are added, so url equals allDataUrl.
        String url = urlBuilder.toString();
        GsonRequest<AllDmAllDataResponse> req = new GsonRequest<AllDmAllDataResponse>(Request.Method.GET, url, AllDmAllDataResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     *
     * @param eventId
     * @param listener
     * @param errorListener
     */
    public void removeEvent(String eventId, Response.Listener<StringResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(removeEventUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST, url, StringResponse.class, null, listener, errorListener);
        // The event to delete is named only by eventId in the POST body.
        req.addParam("event_id", eventId);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     *
     * @param dateStart
     * @param dateEnd
     * @param listener
     * @param errorListener
     */
    public void getTotalInfo(String dateStart, String dateEnd, Response.Listener<DmSumaryResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(totalInfoUrl);
        String url = urlBuilder.toString();
        // Unlike the rating and comment getters, this summary call posts its date range in the
        // form body instead of the query string.
        GsonRequest<DmSumaryResponse> req = new GsonRequest<DmSumaryResponse>(Request.Method.POST, url, DmSumaryResponse.class, null, listener, errorListener);
        req.addParam("date_start", dateStart);
        // Body values are not trimmed, unlike UrlBuilder query values, so both date strings go out
        // exactly as passed.
        req.addParam("date_end", dateEnd);
        req.setShouldCache(true);
        LogUtils.info(tag, "Date Start " +dateStart +" date End " + dateEnd);
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     *
     * @param reasonRate
     * @param dateStart
     * @param dateEnd
     * @param listener
     * @param errorListener
     */
    public void getMemberRateByReasonRate(String reasonRate, String dateStart, String dateEnd, Response.Listener<AllDmItemPageResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(memberRateByReasonRateUrl);
        urlBuilder.addParam("date_start", dateStart);
        urlBuilder.addParam("date_end", dateEnd);
        // reasonRate is trimmed and percent-encoded like the dates, so a space becomes %20 and '&'
        // becomes %26 in the query string.
        urlBuilder.addParam("reason_rate", reasonRate);
        String url = urlBuilder.toString();
        GsonRequest<AllDmItemPageResponse> req = new GsonRequest<AllDmItemPageResponse>(Request.Method.GET, url, AllDmItemPageResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);

    }

    /**
     *
     * @param listener
     * @param errorListener
     */
    public void getPartners(Response.Listener<AllDmInfoDoitacResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(partnersUrl);
        String url = urlBuilder.toString();
        GsonRequest<AllDmInfoDoitacResponse> req = new GsonRequest<AllDmInfoDoitacResponse>(Request.Method.GET, url, AllDmInfoDoitacResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, "TAG_RATE");
    }

    /**
     * deactivate marketing campaign
     * @param campaignId
     * @param listener
     * @param errorListener
     */
    public void deactivateCampaign(String campaignId, Response.Listener<StringResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(deactiveCampaignUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST, url, StringResponse.class, null, listener, errorListener);
        req.addParam("campaign_id", campaignId);
        req.setShouldCache(true);
        // Uses "TAG_ORDER_ONLINE", like createCampaign and the voucher writes.
        addTokenRequest(req, "TAG_ORDER_ONLINE");
    }

    /**
     *
     * @param memberId
     * @param posId
     * @param listener
     * @param errorListener
     */
    public void getMemberExtraInfo(String memberId, String posId, Response.Listener<MemberInfoResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(memberExtraInfoUrl);
        String url = urlBuilder.toString();
        // Posts member_id and pos_id in the body, whereas getMemberInfo sends member_id with
        // pos_parent in the query string.
        GsonRequest<MemberInfoResponse> req = new GsonRequest<MemberInfoResponse>(Request.Method.POST, url, MemberInfoResponse.class, null, listener, errorListener);
        req.addParam("member_id", memberId);
        req.addParam("pos_id", posId);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }

    /**
     *
     * @param listener
     * @param errorListener
     */
    public void getCustomerStatics(Response.Listener<DmSumaryCustomerResponse> listener, Response.ErrorListener errorListener) {
        UrlBuilder urlBuilder = new UrlBuilder(customerStaticsUrl);
        String url = urlBuilder.toString();
        GsonRequest<DmSumaryCustomerResponse> req = new GsonRequest<DmSumaryCustomerResponse>(Request.Method.GET, url, DmSumaryCustomerResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        // Uses its own literal tag "TAG_CUSTOMER_SUMARY", which no other call here shares.
        addTokenRequest(req, "TAG_CUSTOMER_SUMARY");
    }

    /**
     * get member info
     * @param memberId
     * @param posParent
     * @param listener
     * @param errorListener
     */
    public void getMemberInfo(String memberId, String posParent, Response.Listener<DmMemberResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(memberInfoUrl);
        // member_id and pos_parent form the query, for example "?member_id=42&pos_parent=P1" for
        // those values.
        urlBuilder.addParam("member_id", memberId);
        urlBuilder.addParam("pos_parent", posParent);
        String url = urlBuilder.toString();
        GsonRequest<DmMemberResponse> req = new GsonRequest<DmMemberResponse>(Request.Method.GET, url, DmMemberResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, TAG_CALL_CENTER);
    }


    /**
     *
     * @param listener
     * @param errorListener
     */
    public void getCampaignOfPosParent(Response.Listener<AllDmVoucherCampaignResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(campaignOfPosParentUrl);
        String url = urlBuilder.toString();
        // getCampaignOfPosParent, getCampaignSendSms and getCampaignEvent all parse into
        // AllDmVoucherCampaignResponse and differ only in endpoint URL.
        GsonRequest<AllDmVoucherCampaignResponse> req = new GsonRequest<AllDmVoucherCampaignResponse>(Request.Method.GET, url, AllDmVoucherCampaignResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, "TAG_RATE");
    }

    /**
     *
     * @param status
     * @param foodbookId
     * @param listener
     * @param errorListener
     */
    public void updateBookingOnlineStatus(String status, String foodbookId, Response.Listener<StringResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(bookingOnlineUpdateStatusUrl);
        String url = urlBuilder.toString();
        GsonRequest<StringResponse> req = new GsonRequest<StringResponse>(Request.Method.POST, url, StringResponse.class, null, listener, errorListener);
        req.addParam("foodbook_code", foodbookId);
        // status is posted as given, unlike the order status calls, which fix it to "CANCELLED" or
        // "CONFIRMED".
        req.addParam("status", status);
        req.setShouldCache(true);
        addTokenRequest(req, "TAG_ORDER_ONLINE");
    }

    /**
     *
     * @param listener
     * @param errorListener
     */
    public void getCampaignSendSms(Response.Listener<AllDmVoucherCampaignResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(campaignSendSmsUrl);
        String url = urlBuilder.toString();
        GsonRequest<AllDmVoucherCampaignResponse> req = new GsonRequest<AllDmVoucherCampaignResponse>(Request.Method.GET, url, AllDmVoucherCampaignResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, "TAG_RATE");
    }

    /**
     *
     * @param listener
     * @param errorListener
     */
    public void getCampaignEvent(Response.Listener<AllDmVoucherCampaignResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(campaignEventUrl);
        String url = urlBuilder.toString();
        GsonRequest<AllDmVoucherCampaignResponse> req = new GsonRequest<AllDmVoucherCampaignResponse>(Request.Method.GET, url, AllDmVoucherCampaignResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, "TAG_RATE");
    }

    /**
     *
     * @param listener
     * @param errorListener
     */
    public void getEvents(Response.Listener<AllDmEventCskhResponse> listener, Response.ErrorListener errorListener){
        UrlBuilder urlBuilder = new UrlBuilder(eventsUrl);
        String url = urlBuilder.toString();
        GsonRequest<AllDmEventCskhResponse> req = new GsonRequest<AllDmEventCskhResponse>(Request.Method.GET, url, AllDmEventCskhResponse.class, null, listener, errorListener);
        req.setShouldCache(true);
        addTokenRequest(req, "TAG_RATE");
    }


    /**
     * Fetches the app settings and stores their data under "KEY_SETTING", where AppSettings.load
     * reads them. A failure keeps what is stored.
     */
    public void getSettings() {
        // settingUrl is passed as is, without UrlBuilder, and no error listener is given.
        GsonRequest<JsonObject> req = new GsonRequest<JsonObject>(Request.Method.GET, settingUrl, JsonObject.class, null, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Only a response with a "data" member is stored, saved as that element's JSON
                // text from toString. A response without it changes nothing.
                if (response.has("data")) helper.setString("KEY_SETTING", response.get("data").toString());
            }
        }, null);
        // addRequest adds no member token, so this fetch does not depend on any member being
        // stored.
        addRequest(req, TAG_CALL_CENTER);
    }
}
