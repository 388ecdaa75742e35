/*
 * Product detail popup filled from fields that newInstance sets directly, not from fragment
 * arguments. onCreateView finds the views and wires the close and OK buttons. onActivityCreated
 * then runs bindData, so text and image are set only after the views exist. The fragment is
 * retained, so the same product and callback serve the view rebuilt after a rotation.
 */
package com.norrevik.callcenter.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.callcenter.R;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.adapter2.ProductEvents;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.util.NumberUtils;

/**
 * Shows a product's name, its price for displayMode, stock and thumbnail. OK reports the product
 * through onQuickAdd.
 */
public class ItemDetailDialog extends BaseDialogFragment {

    private SimpleDraweeView imageView;
    private TextView nameText, priceText, stockText;
    private View outOfStockView, closeButton2, okButton;

    private ProductEvents.ProductActionListener callback;
    private MenuItem2 product;
    /**
     * Default price mode; newInstance replaces it with the caller's value.
     */
    private int displayMode = MenuItem2.TYPE_DINE_IN;

    public static ItemDetailDialog newInstance(MenuItem2 product, int displayMode, ProductEvents.ProductActionListener callback) {
        ItemDetailDialog dialog = new ItemDetailDialog();
        dialog.product = product;
        dialog.displayMode = displayMode;
        dialog.callback = callback;
        return dialog;
    }

    /**
     * Returns early if the views were not created yet. Whichever stock branch runs, the stock text
     * is hidden at the end, so outOfStockView is the only stock signal left showing.
     */
    private void bindData() {
        if (nameText == null) {
            return;
        }
        nameText.setText(product.getItemName());
        priceText.setText(NumberUtils.formatPrice(product.getPriceByType(displayMode)));
        String text = activity.getString(R.string.text_stock_quantity);

        // With stock flag 1, a positive quantity replaces each "?" in the template, so 7 puts "7"
        // in its place; zero or below shows the out-of-stock text in red along with
        // outOfStockView. Any other flag shows the no-stock text in gray.
        if (product.getStockFlag() == 1) {
            if (product.getStockQuantity() > 0) {
                stockText.setText(text.replace("?", product.getStockQuantity() + ""));
                stockText.setTextColor(activity.getResources().getColor(R.color.text_gray));
                outOfStockView.setVisibility(View.GONE);
            } else {
                stockText.setTextColor(activity.getResources().getColor(R.color.text_red));
                outOfStockView.setVisibility(View.VISIBLE);
                stockText.setText(R.string.text_out_stock_quantity);
            }
        } else {
            stockText.setTextColor(activity.getResources().getColor(R.color.text_gray));
            outOfStockView.setVisibility(View.GONE);
            stockText.setText(R.string.no_stock_quantity);
        }


        stockText.setVisibility(View.GONE);
        // The thumbnail loads through the app's shared image loader into the drawee view.
        App.getInstance().getImageLoader().setImageUrl(product.getThumbnailPath(), imageView);
    }

    protected int getLayoutId() {
        return R.layout.pop_item_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across rotation, since product and callback are not in the arguments.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), null);
        nameText = (TextView) v.findViewById(R.id.name);
        stockText = (TextView) v.findViewById(R.id.stockquantity);
        outOfStockView = v.findViewById(R.id.not_quantity);
        imageView = (SimpleDraweeView) v.findViewById(R.id.image);
        priceText = (TextView) v.findViewById(R.id.price);
        okButton = v.findViewById(R.id.btn_ok);
        closeButton2 = v.findViewById(R.id.close);
        closeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product goes to the callback first, then the dialog closes.
                callback.onQuickAdd(product);
                dismiss();
            }
        });
        return v;
    }
}
