package com.norrevik.callcenter;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrevik.callcenter.activities.CartandPayActivity;
import com.norrevik.callcenter.activities.CateActivity;
import com.norrevik.callcenter.activities.FoodbookDetailActivity;
import com.norrevik.callcenter.activities.LoginActivity;
import com.norrevik.callcenter.activities.MainActivity;
import com.norrevik.callcenter.activities.SplashActivity;
import com.norrevik.callcenter.activities.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** Every activity of the manifest opens with its layout. */
public class ScreensTest extends AppTest {

    @Test
    public void everyActivityOpens() {
        storeLogin("{\"id\":2,\"token\":\"tok-premium\",\"username\":\"0901000002\","
                + "\"pos_parent\":\"NORREVIK\",\"ipcc_permission\":2}");
        for (Class<? extends Activity> type : Arrays.asList(SplashActivity.class, LoginActivity.class,
                MainActivity.class, CateActivity.class, CartandPayActivity.class,
                FoodbookDetailActivity.class, WebViewActivity.class)) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(type.getSimpleName(), content.getChildCount() > 0);
        }
    }
}
