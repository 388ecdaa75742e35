/*
 * Full-screen list of CheckinInfo rows shown through an ItemListAdapter, using the same layout as
 * RevenueDetailDialog. newInstance stores the items in a field, and onCreateView finds the list
 * view and close button. setupList binds the adapter from onActivityCreated. The retained instance
 * keeps items for the view rebuilt after a rotation.
 */
package com.norrevik.callcenter.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.ItemListAdapter;
import com.norrevik.callcenter.model.CheckinInfo;

import java.util.ArrayList;

public class RevenueDialog extends BaseDialogFragment {
    private ItemListAdapter adapter;
    private ArrayList<CheckinInfo> items;
    private ListView listView;

    public static RevenueDialog newInstance(ArrayList<CheckinInfo> items) {
        RevenueDialog dialog = new RevenueDialog();
        dialog.items = items;
        return dialog;
    }

    /**
     * Runs from onActivityCreated, when listView and activity are both set.
     */
    private void setupList() {
        adapter = new ItemListAdapter(activity, items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    protected int getLayoutId() {
        return R.layout.dialog_pos_revenu;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across rotation, since items is not in the arguments.
        setRetainInstance(true);
        // Full-screen no-title theme, set before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Styles the window itself instead of through styleDialog: full screen, translucent dim on
        // every device, the shared animation, and resizing for the soft keyboard. The feature
        // request comes before any content is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), null);
        listView = (ListView) v.findViewById(R.id.listview);
        closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }
}
