/*
 * Checks that the session stored under KEY_MEMBER is encoded, loads back through Member2.load with
 * its token and permission, and that unreadable stored text loads as a member without a token.
 */
package com.norrevik.callcenter;

import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Member2;
import com.norrevik.callcenter.util.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rule of the stored session that the jobs rest on. */
public class RulesTest extends AppTest {

    @Test
    public void sessionIsStoredEncodedAndLoadsBack() {
        storeLogin("{\"token\":\"t1\",\"username\":\"0901000003\",\"ipcc_permission\":3}");
        String stored = new PreferenceHelper(App.getInstance()).getString("KEY_MEMBER", "");
        // The token must not appear in plain text in the stored string.
        assertTrue(!stored.contains("t1"));
        Member2 member = Member2.load(App.getInstance());
        assertEquals("t1", member.getToken());
        assertEquals(3, member.getIpccPermission());
        new PreferenceHelper(App.getInstance()).setString("KEY_MEMBER", "not a session");
        // Unreadable text gives a null token, not an exception.
        assertNull(Member2.load(App.getInstance()).getToken());
    }
}
