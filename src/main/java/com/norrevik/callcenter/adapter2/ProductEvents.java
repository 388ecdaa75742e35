package com.norrevik.callcenter.adapter2;

import com.norrevik.callcenter.model.MenuItem2;

/**
 * Serves as the container for the ProductActionListener interface.
 */
public class ProductEvents extends BaseRecyclerHolder {

    protected ProductEvents() {
        super(null, null);
    }

    /**
     * Callbacks for adding or removing a menu item.
     */
    public interface ProductActionListener {

        void onAdd(MenuItem2 menuItem);

        void onRemove(MenuItem2 menuItem);
    }

}
