/*
 * Launches the app with and without a stored login, then checks which first screen opens and how
 * the stored session changes.
 */
package com.norrevik.callcenter;

import android.app.Activity;

import com.norrevik.callcenter.activities.LoginActivity;
import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.app.App;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The splash screen renews a stored session and picks the first screen. */
public class StartTest extends AppTest {

    @Test
    public void withoutStoredLoginTheLoginScreenOpens() {
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void storedLoginIsRenewedAndOpensMain() {
        storeLogin(PREMIUM);
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        // The stored token starts as tok-premium, so waiting until it differs shows that the
        // renewal replaced it. The password stays as it was stored.
        waitUntil(() -> !"tok-premium".equals(App.getInstance().getPosInfo().getToken()));
        assertNotEquals(null, App.getInstance().getPosInfo().getToken());
        assertEquals("premium123", App.getInstance().getPosInfo().getPassword());
    }
}
