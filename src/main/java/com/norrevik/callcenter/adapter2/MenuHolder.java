/*
 * Renders one navigation-menu entry as a list row. The type chosen at construction picks the
 * layout: STATE_NONE uses the header layout and any other type uses the regular menu layout.
 * bindView inflates the row and caches the name and icon views, bind shows the entry, and
 * updateSelection recolors the label to mark the selected entry.
 */
package com.norrevik.callcenter.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.NavMenuEntry;

public class MenuHolder extends BaseItemHolder {

    private TextView nameView;
    private ImageView iconView;
    private NavMenuEntry menuItem;
    /**
     * Fixed for each holder; it decides the layout, whether the icon is set, and whether selection
     * coloring applies.
     */
    private int type = NavMenuEntry.STATE_DEFAULT;

    public MenuHolder(Context context, int type) {
        super(context);
        this.type = type;
    }

    private void bindMenuItem(NavMenuEntry item) {
        this.menuItem = item;
        nameView.setText(this.menuItem.getLabel());
        if (type == NavMenuEntry.STATE_DEFAULT) {
            // getIcon is a drawable resource id. Other types keep the icon as inflated.
            iconView.setImageResource(this.menuItem.getIcon());
        }
    }

    @Override
    protected int getLayoutId() {
        return type == NavMenuEntry.STATE_NONE ? R.layout.adapter_menu_header : R.layout.adapter_menu;
    }

    /**
     * Header rows ignore selection. For other rows the label turns blue when index equals the
     * bound entry's index and gray otherwise, so bind must have run first.
     */
    public void updateSelection(int index) {
        if (type == NavMenuEntry.STATE_NONE) {
            return;
        }

        nameView.setTextColor(index == menuItem.getIndex() ? resources.getColor(R.color.text_blue) : resources.getColor(R.color.text_gray62));
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // The convertView argument is replaced by a fresh inflation on every call.
        convertView = inflater.inflate(getLayoutId(), null);
        nameView = (TextView) convertView.findViewById(R.id.name);
        iconView = (ImageView) convertView.findViewById(R.id.image);
        setView(convertView);
        convertView.setTag(this);
    }

    @Override
    public void bind(Object data) {
        bindMenuItem((NavMenuEntry) data);
    }
}
