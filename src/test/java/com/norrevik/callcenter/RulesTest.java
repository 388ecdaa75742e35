package com.norrevik.callcenter;

import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.PreferenceHelper;
import com.norrevik.callcenter.util.Utilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of the shared helpers that the jobs rest on: numbers, phones, search, the session. */
public class RulesTest extends AppTest {

    @Test
    public void numbersFormatTheVietnameseWayAndParseBack() {
        assertEquals("1.234.567,5", NumberUtils.formatNumber(1234567.5));
        assertEquals(1234567.5, NumberUtils.parseNumber(NumberUtils.formatNumber(1234567.5)), 0);
        assertEquals("150.000 đ", NumberUtils.formatAmount(150000));
        assertEquals("09", NumberUtils.formatNumber(9));
        assertEquals(0.31, NumberUtils.round(37 / 120.0, 2), 0);
        assertEquals(0, NumberUtils.parseAmount(""), 0);
    }

    @Test
    public void phonesGoOutInThe84Form() {
        assertEquals("84912345678", Utilities.normalizePhone("0912 345 678"));
        assertEquals("84912345678", Utilities.normalizePhone("+84 912 345 678"));
    }

    @Test
    public void searchIgnoresAccents() {
        assertEquals("pho dac biet", Utilities.removeAccents("Phở Đặc Biệt").toLowerCase());
    }

    @Test
    public void sessionIsStoredEncodedAndLoadsBack() {
        storeLogin("{\"token\":\"t1\",\"username\":\"0901000003\",\"ipcc_permission\":3}");
        String stored = new PreferenceHelper(App.getInstance()).getString("KEY_MEMBER", "");
        assertTrue(!stored.contains("t1"));
        Member2 member = Member2.load(App.getInstance());
        assertEquals("t1", member.getToken());
        assertEquals(3, member.getIpccPermission());
        new PreferenceHelper(App.getInstance()).setString("KEY_MEMBER", "not a session");
        assertNull(Member2.load(App.getInstance()).getToken());
    }
}
