/*
 * Shows one feedback or review entry as a RecyclerView row and reports taps as a Visitor. create
 * inflates adapter_list_member with no parent, and the constructor looks up the child views once,
 * tags the root and installs its click handler. bindItem picks the binding by runtime type. A
 * Feedback fills the name, rating, point-of-sale name and reason note; a Review fills the name,
 * point-of-sale name and content and hides the rating. The point-of-sale name comes from the menu
 * data App held when the holder was built.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.model.Feedback;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.PosDetail;
import com.norrevik.callcenter.model.Review;
import com.norrevik.callcenter.model.Visitor;

/**
 * View holder for RecyclerView.
 */
public class MemberHolder extends BaseRecyclerHolder {
    private TextView nameText;
    private TextView countEatText;
    private TextView timeText;
    private TextView noteText;
    private TextView typeMemberText;
    private TextView ratingText;
    private TextView phoneText;
    private Feedback member;
    private Review customer;
    /**
     * Read from App once in the constructor; if it was null then, every point-of-sale name shows
     * as empty.
     */
    private ItemList menuData;

    private MemberClickListener listener;

    public MemberHolder(final Context context, final View convertView, final MemberClickListener listener) {
        super(context, convertView);
        menuData = App.getInstance().getMenuData();
        this.listener = listener;
        bindViews(getRootView());
    }

    public static MemberHolder create(final Context context, final LayoutInflater layoutInflater,
                                      final MemberClickListener listener) {
        final View convertView = layoutInflater.inflate(getLayoutId(), null);
        return new MemberHolder(context, convertView, listener);
    }

    /**
     * Linear search of the menu positions for the id. It returns the empty string both when there
     * is no menu data and when no position matches. posId must not be null, since equals is called
     * on it.
     */
    private String getPosName(String posId) {
        if (menuData == null) {
            return "";
        }
        for (PosDetail posDetail : menuData.getPositions()) {
            if (posId.equals(posDetail.getPosId())) {
                return posDetail.getPosName();
            }
        }
        return "";
    }

    private void bindViews(final View convertView) {
        nameText = (TextView) convertView.findViewById(R.id.name);
        phoneText = (TextView) convertView.findViewById(R.id.phone);
        countEatText = (TextView) convertView.findViewById(R.id.count_eat);
        noteText = (TextView) convertView.findViewById(R.id.note);
        ratingText = (TextView) convertView.findViewById(R.id.rating);
        timeText = (TextView) convertView.findViewById(R.id.time);
        typeMemberText = (TextView) convertView.findViewById(R.id.type_member);
        getRootView().setTag(this);
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding a Feedback clears the Review, so the tap reports the row shown. If
                // nothing is bound, the tap does nothing.
                if (customer != null) {
                    listener.onMemberClick(buildOrderDetail(customer));
                } else {
                    if (member == null) {
                        return;
                    }
                    listener.onMemberClick(buildOrderDetail(member));
                }
            }
        });
    }

    /**
     * The name starts as the user id and is replaced by the user's name when a user exists.
     * Without a user the phone line is hidden, and with one it is shown again.
     */
    private void bindCustomer(final Review info) {
        // The member field is left as it was; the click handler checks customer first, so a tap
        // reports this review.
        customer = info;
        String str = info.getUserId();
        nameText.setText(str);
        if (info.getUser() != null) {
            str = info.getUser().getMemberName();
            nameText.setText(str);
            phoneText.setVisibility(View.VISIBLE);
        } else {
            phoneText.setVisibility(View.GONE);
        }
        phoneText.setText(info.getUserId());
        countEatText.setText(getPosName(info.getPosId()));
        // A note that is null or empty is hidden rather than shown blank.
        if (info.getContent() == null || info.getContent().equals("")) {
            noteText.setVisibility(View.GONE);

        } else {
            noteText.setText(info.getContent());
            noteText.setVisibility(View.VISIBLE);
        }

        // Rating and member type are hidden for reviews; bindMember makes the rating visible again
        // when a recycled row switches to a feedback.
        typeMemberText.setVisibility(View.GONE);
        ratingText.setVisibility(View.GONE);
    }

    private void bindMember(final Feedback info) {
        member = info;
        customer = null;
        nameText.setText(info.getMemberId());
        if (info.getDmMember() != null) {
            String str = info.getDmMember().getMemberName();
            nameText.setText(str);
            phoneText.setVisibility(View.VISIBLE);
        } else {
            phoneText.setVisibility(View.GONE);
        }
        phoneText.setText(member.getMemberId());
        typeMemberText.setVisibility(View.GONE);
        ratingText.setVisibility(View.VISIBLE);
        // A score of 4 shows as the binh_chon text followed by ": 4*".
        String str = resources.getString(R.string.binh_chon) + ": " + member.getScore() + "*";
        ratingText.setText(str);
        countEatText.setText(getPosName(info.getPosId()));
        if (member.getReasonNote() == null || member.getReasonNote().equals("")) {
            noteText.setVisibility(View.GONE);
        } else {
            noteText.setText(member.getReasonNote());
            noteText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both overloads copy the same four values into a new Visitor: the text as the note, the id as
     * the member id, the display name and the point-of-sale id. A Review supplies its content and
     * user id, and a Feedback supplies its reason note and member id.
     */
    private Visitor buildOrderDetail(final Review info) {
        final Visitor visitor = new Visitor();
        visitor.setNote(info.getContent());
        visitor.setMemberId(info.getUserId());
        visitor.setMemberName(info.getDisplayName());
        visitor.setPosId(info.getPosId());
        return visitor;
    }

    private Visitor buildOrderDetail(final Feedback info) {
        final Visitor visitor = new Visitor();
        visitor.setNote(info.getReasonNote());
        visitor.setMemberId(info.getMemberId());
        visitor.setMemberName(info.getDisplayName());
        visitor.setPosId(info.getPosId());
        return visitor;
    }


    protected static int getLayoutId() {
        return R.layout.adapter_list_member;
    }

    /**
     * Objects of any other type are ignored, so the row keeps showing whatever was bound before.
     */
    public void bindItem(final Object object) {
        if (object instanceof Feedback) {
            bindMember((Feedback) object);
        } else if (object instanceof Review) {
            bindCustomer((Review) object);
        }
    }

    public interface MemberClickListener {
        public void onMemberClick(final Visitor visitor);
    }
}
