/*
 * Settings screen that mirrors three stored preferences in two switches and a spinner. After the
 * activity is created, each control is set from its stored value and only then given a listener
 * that writes every later change back under the same key. The views must therefore already be
 * found in onCreateView.
 */
package com.norrevik.callcenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.util.LogUtils;

public class SettingFragment extends BaseFragment {
    private SwitchCompat saleGroupSwitch;
    private SwitchCompat orderLastSwitch;
    private Spinner quantitySpinner;

    public static SettingFragment create() {
        return  new SettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreSettings();
    }

    private void restoreSettings() {
        // Defaults to true when nothing has been stored yet.
        boolean isExpand = helper.getBoolean("KEY_SWITC_EXPAND",true);
        saleGroupSwitch.setChecked(isExpand);
        saleGroupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                helper.setBoolean("KEY_SWITC_EXPAND",isChecked);
            }
        });

        // Defaults to false when nothing has been stored yet.
        boolean orderLast = helper.getBoolean(AppConstants.SWITCH_DELIVER_LAST_KEY,false);
        orderLastSwitch.setChecked(orderLast);
        orderLastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                helper.setBoolean(AppConstants.SWITCH_DELIVER_LAST_KEY,isChecked);
            }
        });
        // Stores the spinner position itself, not the item's value, with position 1 as the
        // default. Reordering the spinner entries would change what a saved position means.
        int quantityPosition = helper.getInt("KEYQUANTITYDEFAULT",1);
        // Set before the listener is attached; any selection callback the spinner still fires for
        // this position only writes the same value back.
        quantitySpinner.setSelection(quantityPosition);
        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.info(tag, "VALUE " + position);
                helper.setInt("KEYQUANTITYDEFAULT", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views come from the view the base class builds; restoreSettings uses them later, in
        // onActivityCreated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        saleGroupSwitch = (SwitchCompat) view.findViewById(R.id.switch_sale_group);
        orderLastSwitch = (SwitchCompat) view.findViewById(R.id.switch_order_lass);
        quantitySpinner = (Spinner) view.findViewById(R.id.quantity);


        return view;
    }

}
