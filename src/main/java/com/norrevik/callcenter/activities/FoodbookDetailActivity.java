/*
 * Shows one Order, passed as a Serializable "KEY_DATA" extra, in an OrderDetailFragment. A missing
 * order closes the activity before any setup runs. Setup then calls the inherited view and data
 * hooks before showing the detail.
 */
package com.norrevik.callcenter.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.Order;
import com.norrevik.callcenter.fragment.order.OrderDetailFragment;

public class FoodbookDetailActivity extends BaseActivity {
    private Order order;
    private OrderDetailFragment detailFragment;


    /**
     * This only forwards to the onSetupData hook, which is empty in BaseActivity.
     */
    private void loadData() {
        onSetupData();
    }

    public void showDetail() {
        // The fragment is built once and reused on later calls.
        if (detailFragment == null) detailFragment = OrderDetailFragment.newInstance(order);
        replaceFragment(detailFragment, R.id.content, false, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_homebar);

        order = (Order) getIntent().getSerializableExtra("KEY_DATA");

        if (order == null) {
            finish();
            return;
        }

        onSetupViews();
        loadData();
        showDetail();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
