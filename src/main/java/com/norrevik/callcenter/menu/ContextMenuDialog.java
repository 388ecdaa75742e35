/*
 * Shows a titled list of menu entries in a dialog and reports the chosen entry to a listener
 * before closing. onCreateView inflates dialog_context and sets the title, so setTitle only has an
 * effect if it is called before the view is created. onActivityCreated then fills the list, adding
 * the default delete and edit entries when it is empty, and installs the click handler. The
 * activity kept in onAttach is used for the adapter.
 */
package com.norrevik.callcenter.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.ObjectListAdapter;
import com.norrevik.callcenter.listener.MenuSelectionListener;
import com.norrevik.callcenter.model.ListEntry;

import java.util.ArrayList;

public class ContextMenuDialog extends DialogFragment {
    private ObjectListAdapter adapter;
    private Activity activity;
    private ListView listView;
    private TextView titleView;
    private MenuSelectionListener listener;
    private ArrayList<ListEntry> items = new ArrayList();
    /**
     * When not -1, item clicks report this value as the position in place of the clicked row.
     */
    private int targetPosition = -1;
    private boolean showDelete = true;
    private boolean showEdit = true;
    private String title = "";

    public ContextMenuDialog() {
    }

    @SuppressLint("ValidFragment")
    public ContextMenuDialog(final boolean showDelete, final boolean showEdit) {
        this.showDelete = showDelete;
        this.showEdit = showEdit;
    }

    protected int getLayoutId() {
        return R.layout.dialog_context;
    }

    public void setListener(final MenuSelectionListener listener) {
        this.listener = listener;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ObjectListAdapter(activity);
        adapter.setItems(items);
        // Defaults are added only while the list is empty: delete carries code 1 and edit carries
        // code 2, each present only when its flag is set. With both flags false, the dialog shows
        // no entries.
        if (items.size() == 0) {
            final ListEntry deleteItem = new ListEntry();
            deleteItem.setTitle(getString(R.string.context_menu_xoa));
            deleteItem.setCode(1);
            if (showDelete) {
                items.add(deleteItem);
            }

            final ListEntry editItem = new ListEntry();
            editItem.setCode(2);
            editItem.setTitle(getString(R.string.context_menu_sua));
            if (showEdit) {
                items.add(editItem);
            }
        }
        // The defaults go into the same list that was passed to setItems, and the adapter is told
        // afterwards.
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Without a listener, the click only dismisses the dialog.
                if (listener != null) {
                    if (targetPosition != -1) {
                        listener.onMenuItemSelected(targetPosition, items.get(position).getCode());

                    } else {
                        listener.onMenuItemSelected(position, items.get(position).getCode());
                    }

                }
                dismiss();
            }
        });
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullscreen);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window feature has to be requested before the dialog gets its content; the visible
        // title comes from the layout's own TextView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), null);
        listView = (ListView) view.findViewById(R.id.context_menu_listview);
        titleView = (TextView) view.findViewById(R.id.context_menu_title);
        titleView.setText(title);
        return view;
    }
}
