/*
 * Feeds a sticky-header RecyclerView of visitors and groups consecutive rows under a shared label.
 * Each visitor's label is computed once in getHeaderId and cached in its extra field, and
 * onBindHeaderViewHolder reads that cached extra, so it relies on getHeaderId having run for the
 * position. In customer mode the label is a level derived from the visitor's total eat count. In
 * any other mode it is the name of the position whose id matches the visitor's posId. The mode is
 * passed to each VisitorHolder when it is created.
 */
package com.norrevik.callcenter.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter2.HeaderHolder;
import com.norrevik.callcenter.adapter2.VisitorHolder;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.fragment.ContactPickerFragment;
import com.norrevik.callcenter.model.ItemList;
import com.norrevik.callcenter.model.PosDetail;
import com.norrevik.callcenter.model.Visitor;

import java.util.ArrayList;

public class CustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private ArrayList<Visitor> items;
    private Activity activity;
    private LayoutInflater inflater;
    private VisitorHolder.MemberSelectListener listener;
    /**
     * Read once when the adapter is built; if it is null, every visitor's label is the empty
     * string.
     */
    private ItemList groupSource = App.getInstance().getMenuData();
    private int mode = ContactPickerFragment.MODE_CUSTOMER;


    public CustomerListAdapter(Activity activity, ArrayList<Visitor> items, VisitorHolder.MemberSelectListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the empty string when there is no menu data, or in position mode when no position id
     * matches the visitor's.
     */
    private String getCustomerLabel(Visitor visitor) {
        if (groupSource == null) return "";

        if (mode == ContactPickerFragment.MODE_CUSTOMER) {
            return getLevelLabel(visitor.getTotalEatCount());
        } else {
            for (PosDetail p : groupSource.getPositions()) {
                if (visitor.getPosId().equals(p.getPosId())) {
                    return p.getPosName();
                }
            }
        }

        return  "";
    }

    /**
     * Counts of 1 or less, including zero and negatives, give the first label, exactly 2 gives the
     * second, and 3 or more gives the third.
     */
    private String getLevelLabel(int count){
        if (count <= 1) {
            return activity.getString(R.string.kh_moi);
        } else if (count <= 2) {
            return activity.getString(R.string.kh_cu);
        } else {
            return activity.getString(R.string.khach_thanthiet);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return VisitorHolder.create(activity, inflater, listener, mode);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((VisitorHolder) viewholder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Header id: hash of the group label, computed and cached on the item when missing
    @Override
    public long getHeaderId(int position) {

        Visitor visitor = items.get(position);
        String tag =  visitor.getExtra();

        // Only an empty extra counts as unset, so a label cached earlier is reused and is not
        // recomputed after setMode.
        if ("".equals(tag)) {
            tag = getCustomerLabel(visitor);
            visitor.setExtra(tag);
        }

        // The int hash widens to long before negation, so even Integer.MIN_VALUE becomes a
        // positive 2147483648. Equal labels give equal ids, which merges their rows under one
        // header; a hash of -5 becomes id 5.
        long hash = tag.hashCode();
        if (hash < 0) hash *= -1;
        return hash;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return HeaderHolder.create(activity, inflater);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((HeaderHolder) viewholder).bind(items.get(position).getExtra());
    }

    /**
     * Affects holders created after this call and labels not yet cached.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
