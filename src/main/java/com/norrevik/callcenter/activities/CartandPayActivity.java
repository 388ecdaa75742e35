/*
 * Hosts either the cart or the booking fragment in R.id.content, picking one from the "TYPE"
 * intent extra. An instance that is being recreated closes at once instead of restoring.
 */
package com.norrevik.callcenter.activities;

import android.os.Bundle;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.fragment.order.BookingFragment;
import com.norrevik.callcenter.fragment.order.CartFragment;

public class CartandPayActivity extends BaseActivity {

    protected int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

    protected void showDefault() {
        showCart();
    }

    protected void showCart() {
        replaceFragment(CartFragment.newInstance(), R.id.content, false, false);
    }

    protected void showBooking() {
        replaceFragment(BookingFragment.newInstance(), R.id.content, false, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the system recreated the activity, so it finishes without inflating
        // a layout.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        // Only MenuItem2.TYPE_OTHER opens booking; a missing extra reads as 0 and shows the cart.
        if(getIntent().getIntExtra("TYPE", 0) == MenuItem2.TYPE_OTHER) {
            showBooking();
        }
        else showDefault();
    }
}
