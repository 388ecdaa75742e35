/*
 * Shows a list of menu entries in a popup near an anchor view and reports the picked entry. create
 * inflates popup_overflow_menu as the content view and stores the context, anchor, items and
 * listener. show must come after create, because it builds the list adapter from those fields and
 * positions the popup using the anchor. A tap dismisses the popup first and then passes the row
 * position and entry code to the listener, if there is one.
 */
package com.norrevik.callcenter.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter.ObjectListAdapter;
import com.norrevik.callcenter.listener.MenuSelectionListener;
import com.norrevik.callcenter.model.ListEntry;

import java.util.ArrayList;

/**
 * Opens a menu view.
 *
 */
public class OverflowMenuPopup extends PopupWindow {
    private Context context;
    private View anchorView;
    private View menuView;
    private ArrayList<ListEntry> items;
    private MenuSelectionListener listener;
    private Drawable background;
    private ListView listView;
    private ObjectListAdapter adapter = null;

    /**
     * Leaves the context, anchor, items and listener unset; show relies on them, so working
     * instances come from create.
     */
    public OverflowMenuPopup() {
    }

    public OverflowMenuPopup(View contentView) {
        super(contentView);
    }

    /**
     * Works on the view inflated in create, fetched through getContentView.
     */
    private View createMenuView(final LayoutInflater layoutInflater) {
        final View contentView = getContentView();
        adapter = new ObjectListAdapter(context);
        adapter.setItems(items);

        // init ListView
        listView = (ListView) contentView.findViewById(R.id.menu_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dismiss();
                final ListEntry item = (ListEntry) parent.getItemAtPosition(position);
                if (listener != null) {
                    listener.onMenuItemSelected(position, item.getCode());
                }
            }
        });
        return contentView;
    }

    /**
     * Creates the menu popup anchored to the given view.
     */
    public static OverflowMenuPopup create(final Context context, final View anchorView, final MenuSelectionListener listener, final ArrayList<ListEntry> items) {
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_overflow_menu, null);
        final OverflowMenuPopup popup = new OverflowMenuPopup(contentView);
        popup.context = context;
        popup.anchorView = anchorView;
        popup.items = items;
        popup.listener = listener;
        return popup;
    }

    public void show() {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        menuView = createMenuView(layoutInflater);
        setContentView(menuView);
        setAnimationStyle(R.style.AnimationOverFlow);
        // show menu at the top right, level with the anchor, after a short delay
        final Runnable run = new Runnable() {

            @Override
            public void run() {
                int[] anchorXY = new int[2];

                anchorView.getLocationOnScreen(anchorXY);

                // Gravity TOP|RIGHT puts the popup against the right edge with its top at the
                // anchor's on-screen y, so an anchor whose top is at 120 px gives a popup top of
                // 120 px.
                showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, 0, anchorXY[1]);
            }
        };
        // The anchor's location is read inside the posted runnable, 100 ms later, not at the time
        // of the call.
        anchorView.postDelayed(run, 100L);
    }

    @Override
    public void dismiss() {
        background = null;
        super.dismiss();
    }
}
