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
     * Callbacks for adding a menu item: through the quantity dialog, or at once.
     */
    public interface ProductActionListener {

        void onAdd(MenuItem2 menuItem);

        void onQuickAdd(MenuItem2 menuItem);
    }

}
