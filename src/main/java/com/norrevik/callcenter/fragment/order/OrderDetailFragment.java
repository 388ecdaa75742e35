/*
 * Shows one order's details: newInstance stores the Order, onAttach keeps the host as an
 * AppCompatActivity, onCreateView inflates the layout and wraps it in an OrderDetailView, and
 * onActivityCreated makes the toolbar the action bar with an up arrow and hands the order to that
 * view. The work depends on the lifecycle order attach, create view, activity created, since
 * onActivityCreated uses the host from onAttach and the toolbar and presenter built in
 * onCreateView.
 */
package com.norrevik.callcenter.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.core.OrderDetailView;
import com.norrevik.callcenter.fragment.BaseFragment;
import com.norrevik.callcenter.model.Order;

public class OrderDetailFragment extends BaseFragment {

    protected Toolbar toolbar;
    private Order orderDetail;
    private AppCompatActivity hostActivity;

    private OrderDetailView presenter;

    public static OrderDetailFragment newInstance(Order orderDetail) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        // Kept only in a field, not in the arguments bundle: setRetainInstance keeps it across
        // configuration changes, but an instance the system recreates without newInstance has it
        // null.
        fragment.orderDetail = orderDetail;
        return fragment;
    }

    private void setupToolbar() {
        hostActivity.setSupportActionBar(toolbar);
        hostActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_orderdetail;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////
    // /////////// onCreate: runs at the beginning of the activity's life cycle ////////////////
    // //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // That null case closes the host activity rather than showing an empty screen.
        if (orderDetail == null) {
            hostActivity.finish();
            return;
        }
        setupToolbar();
        presenter.setOrder(orderDetail);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppCompatActivity; any other host throws ClassCastException here.
        this.hostActivity = (AppCompatActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        presenter = new OrderDetailView(hostActivity, view);
        return view;
    }
}
