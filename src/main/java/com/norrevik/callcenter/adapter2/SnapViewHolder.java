/*
 * Shows a two-part label and value item, with fonts from the shared typefaces and two visual
 * states: default blue with a 15 sp title and highlighted white with a 17 sp title. bindView
 * inflates the row, applies the fonts and default colors, and records the adapter position, and
 * bind then fills the texts. Callers can read back the position and data and switch between the
 * states with applyDefaultColors and applyHighlightColors.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.ObjectSnapView;

public class SnapViewHolder extends BaseItemHolder {

    private TextView nameView;
    private TextView valueView;
    private ObjectSnapView data;
    /**
     * Title sizes for the two states; the value text size never changes.
     */
    private float titleSize = 15.0F;
    private float highlightSize = 17.0F;
    private int position = 0;

    public SnapViewHolder(Context context) {
        super(context);
    }

    private void bindData(ObjectSnapView data) {
        this.data = data;
        nameView.setText(data.getFirst());
        valueView.setText(data.getSecond());
        // Only an exactly empty second part hides the value. A null is not equal to "", so the
        // value stays visible.
        valueView.setVisibility("".equals(data.getSecond()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_itemsnapview;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        convertView = inflater.inflate(getLayoutId(), null);
        // Set only at inflation; bind does not update it, so it holds the position that was passed
        // to bindView.
        this.position = position;
        nameView = (TextView) convertView.findViewById(R.id.first);
        valueView = (TextView) convertView.findViewById(R.id.second);

        valueView.setTypeface(typefaces.getSecondaryTypeface());
        nameView.setTypeface(typefaces.getPrimaryTypeface());


        setView(convertView);
        // Called after the views are looked up, since it sets text colors and size on them.
        applyDefaultColors();
        convertView.setTag(this);
    }

    @Override
    public void bind(Object data) {
        bindData((ObjectSnapView) data);
    }

    public int getPosition() {
        return position;
    }

    public ObjectSnapView getData() {
        return data;
    }

    public void applyDefaultColors() {
        valueView.setTextColor(resources.getColor(R.color.text_blue));
        nameView.setTextColor(resources.getColor(R.color.text_blue));
        nameView.setTextSize(titleSize);

    }

    public void applyHighlightColors() {
        nameView.setTextSize(highlightSize);
        nameView.setTextColor(resources.getColor(R.color.white));
        valueView.setTextColor(resources.getColor(R.color.white));
    }
}
