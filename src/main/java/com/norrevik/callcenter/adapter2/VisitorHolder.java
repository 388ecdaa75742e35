/*
 * Binds one Visitor to a row of the contact list. create inflates the row layout, and the
 * constructor looks up the text views once, tags the root view with the holder and installs a
 * click listener. bind fills those views for each visitor. The click listener reads the member
 * field set by the last bind, so a click always reports the most recently bound visitor. The view
 * type given at creation is compared against the ContactPickerFragment modes. The note and time
 * lines appear only when they have content.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.fragment.ContactPickerFragment;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.Visitor;
import com.norrevik.callcenter.util.DateUtils;

/**
 * Row for one visitor in the contact list. Clicking it passes the bound visitor to the listener.
 */
public class VisitorHolder extends BaseRecyclerHolder {

    private TextView nameView;
    private TextView phoneView;
    private TextView countEatView;
    private TextView typeMemberView;
    private TextView timeView;
    private TextView noteView;
    /**
     * Set by each bind and read on click; null until the first bind.
     */
    private Visitor member;

    /**
     * Holds one of the ContactPickerFragment mode constants, since bindMember compares it against
     * them.
     */
    private int viewType;

    private ItemList menuData = App.getInstance().getMenuData();

    private MemberSelectListener listener;

    public VisitorHolder(Context context, View rootView, MemberSelectListener listener, int viewType) {
        super(context, rootView);
        // viewType decides whether the eat-count line is shown.
        this.viewType = viewType;

        this.listener = listener;
        // The view lookups happen once here, so bindMember only sets text and visibility.
        bindViews(getRootView());
    }

    public static VisitorHolder create(Context context, LayoutInflater inflater, MemberSelectListener listener, int viewType) {
        // With a null parent, the layout attributes of the row's root element are not applied at
        // inflation.
        View view = inflater.inflate(getLayoutResId(), null);
        return new VisitorHolder(context, view, listener, viewType);
    }


    private void bindViews(View view) {
        nameView = (TextView) view.findViewById(R.id.name);
        phoneView = (TextView) view.findViewById(R.id.phone);
        countEatView = (TextView) view.findViewById(R.id.count_eat);
        noteView = (TextView) view.findViewById(R.id.note);
        timeView = (TextView) view.findViewById(R.id.time);
        typeMemberView = (TextView) view.findViewById(R.id.type_member);
        // Stores the holder on its root view, so code that holds only the view can get the holder
        // back.
        getRootView().setTag(this);

        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads member at click time rather than at bind time.
                listener.onSelect(member);
            }
        });

    }

    private void bindMember(Visitor member) {
        this.member = member;

        nameView.setText(this.member.getDisplayName());
        // The phone line shows the member id.
        phoneView.setText(this.member.getMemberId());

        // Share, all and friend modes hide the eat count; every other mode shows it.
        if (viewType == ContactPickerFragment.MODE_SHARE || viewType == ContactPickerFragment.MODE_ALL || viewType == ContactPickerFragment.MODE_FRIEND) {
            countEatView.setVisibility(View.GONE);
        } else {
            countEatView.setVisibility(View.VISIBLE);
        }

        // The member-type label is always hidden.
        typeMemberView.setVisibility(View.GONE);
        // The label from R.string.solanan, then a space, then the total: a total of 3 gives that
        // label followed by " 3". The text is set whether or not the view is visible.
        countEatView.setText(resources.getString(R.string.solanan) + " " + member.getTotalEatCount());

        // A null or empty note hides the note line.
        if (member.getNote() != null && !member.getNote().equals("")) {
            noteView.setText(member.getNote());
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats null and "" alike, and either one hides the time line.
        if (!TextUtils.isEmpty(member.getCreatedAt())) {
            timeView.setVisibility(View.VISIBLE);
            // context comes from the base holder and supplies the formatting locale and resources.
            timeView.setText(DateUtils.formatIsoAsDateTime(context, member.getCreatedAt()));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so that create can inflate the layout before an instance exists.
     */
    protected static int getLayoutResId() {
        return R.layout.adapter_list_member;
    }

    @Override
    public void bind(Object data) {
        // An unchecked cast: data that is not a Visitor throws ClassCastException.
        bindMember((Visitor) data);
    }


    public interface MemberSelectListener {

        void onSelect(Visitor visitor);

    }
}
