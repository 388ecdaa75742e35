/*
 * Edits one sale line in place: quantity, discount percent and note, plus the sub-item lines shown
 * beneath it. Each quantity edit goes straight into saleItem, while the quantity field keeps the
 * value from opening or from the last commit. Tapping headerImage commits: it applies discount and
 * note, copies quantity and discount to active sub-items, then removes or updates the line through
 * saleManager and broadcasts refreshes. onDismiss writes quantity back into saleItem, so closing
 * without committing undoes quantity edits.
 */
package com.norrevik.callcenter.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter2.SubFoodHolder;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.app.AppConstants;
import com.norrevik.callcenter.core.InvoiceBase;
import com.norrevik.callcenter.customview.NumericKeypad;
import com.norrevik.callcenter.model.MenuItem2;
import com.norrevik.callcenter.model.SaleItem;
import com.norrevik.callcenter.util.LogUtils;
import com.norrevik.callcenter.util.NumberUtils;
import com.norrevik.callcenter.util.ToastUtils;

public class SaleDetailDialog extends BaseDialogFragment {

    protected final String logTag = getClass().getSimpleName();
    private LayoutInflater inflater;

    private SaleItem saleItem;
    private EditText quantityInput, discountInput, noteInput;
    private TextInputLayout discountLayout, noteLayout;
    private OnDismissListener dismissListener;
    private OnItemChangeListener itemChangeListener;

    private int priceMode = MenuItem2.TYPE_TAKE_AWAY;
    /**
     * Quantity restored on dismiss: set in newInstance and changed only by a commit.
     */
    private double quantity = 0;
    int[] subItemIndexes;
    private View subItemContainer, addButton, subButton;
    private LinearLayout subItemList;

    private InvoiceBase saleManager;

    public static SaleDetailDialog newInstance(SaleItem saleItem, int priceMode, InvoiceBase saleManager) {
        SaleDetailDialog dialog = new SaleDetailDialog();
        dialog.saleItem = saleItem;
        dialog.quantity = saleItem.getQuantity();
        dialog.priceMode = priceMode;
        dialog.saleManager = saleManager;
        return dialog;
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flagged line with no sub-item quantity is refused with a toast, and the dialog
                // stays open.
                if (saleItem.isFlagged() && !saleItem.hasChildQuantity()) {
                    ToastUtils.showToast(activity, R.string.phai_co_an_kem);
                    return;
                }
                applyDiscount();
                saleItem.setNote(noteInput.getText().toString());
                // Records the committed quantity so onDismiss keeps it instead of restoring the
                // opening one.
                quantity = saleItem.getQuantity();
                updateSubItemPrices();
                // A quantity of zero removes the line; any other value is reported as a change.
                if (saleItem.getQuantity() == 0) {
                    saleManager.removeItem(saleItem);
                } else {
                    saleManager.onItemChanged(saleItem);
                }
                saleManager.onRefresh();
                // Both broadcasts go out after saleManager refreshes; the list one carries
                // KEY_ACTION 2.
                Intent cartUpdate = new Intent();
                cartUpdate.setAction("ACTION_CART_UPDATE");
                activity.sendBroadcast(cartUpdate);
                Intent listRefresh = new Intent();
                listRefresh.setAction(AppConstants.REFRESH_LIST_ITEM_ACTION);
                listRefresh.putExtra("KEY_ACTION", 2);
                activity.sendBroadcast(listRefresh);
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChanged(saleItem);
                }
                dismiss();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press adds 1 and rewrites the field; the quantity watcher then reparses it
                // and caps it at 9999.
                double newValue = saleItem.getQuantity();
                newValue++;
                saleItem.setQuantity(newValue);
                refreshQuantity();
            }
        });
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double newValue = saleItem.getQuantity();
                newValue--;
                // Never goes below 0, so 0.5 becomes 0, not -0.5.
                if (newValue < 0) {
                    newValue = 0;
                }
                saleItem.setQuantity(newValue);
                refreshQuantity();
            }
        });

        // Quantity and discount take keypad input, while the note uses the system keyboard.
        bindNumericInput(quantityInput);
        bindTextInput(noteInput);
        bindNumericInput(discountInput);
        discountLayout.setHint(activity.getString(R.string.giam_gia) + "(%)");
        // The rate is stored as a fraction and shown as a percent. For example, 0.25 shows as
        // "25".
        discountInput.setText(NumberUtils.formatNumber(saleItem.getDiscountRate() * 100));

        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps to 0..9999, so 12000 becomes 9999, before the field is rewritten from
                // saleItem.
                double number = NumberUtils.parseNumber(s.toString());
                if (number < 0) {
                    number = 0;
                } else if (number > 9999) {
                    number = 9999;
                }
                saleItem.setQuantity(number);
                // Detach while the field is rewritten so this watcher is not re-entered.
                quantityInput.removeTextChangedListener(this);
                refreshQuantity();
                quantityInput.addTextChangedListener(this);
            }
        });

        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double number = NumberUtils.parseNumber(s.toString());
                // Values over 100 are rewritten as 100; that setText runs this watcher again,
                // which then sees 100 and stops. The rate reaches saleItem only on commit, through
                // applyDiscount.
                if (number > 100) {
                    discountInput.setText(NumberUtils.formatNumber(100));
                }
            }
        });

        // The quantity watcher is attached by now, so the starting quantity also passes through
        // its clamp.
        refreshQuantity();
        // Sends keys to quantityInput when it is focusable, else to discountInput. The
        // requestFocus below fires the focus handler from bindNumericInput, which swaps in a
        // listener tied to quantityInput alone.
        numberKeyboard.setKeyPressListener(new NumericKeypad.KeyPressListener() {
            @Override
            public void onKeyPressed(int id) {
                if (quantityInput.isFocusable()) {
                    numberKeyboard.applyKey(quantityInput, id);
                } else if (discountInput.isFocusable()) {
                    numberKeyboard.applyKey(discountInput, id);
                }
            }
        });
        quantityInput.requestFocus();
        noteInput.setText(saleItem.getNote());
    }

    /**
     * Reads the percent from the field, treating unparsable text as 0, and stores it as a
     * fraction, so "25" gives 0.25. A positive rate also sets foc to 1; a zero rate leaves foc as
     * it was.
     */
    private void applyDiscount() {
        double discount = 0;
        try {
            discount = NumberUtils.parseNumber(discountInput.getText().toString());
        } catch (Exception e) {

        }
        discount = discount / 100;
        if (discount > 0) {
            saleItem.setFoc(1);
        }
        saleItem.setDiscountRate(discount);
    }

    private void loadSubItems() {
        // Builds children only when the line has none and its group name is not empty. Each
        // comma-separated name is looked up in the app's menu map, and each match becomes a
        // selected child line linked back to this one; "A,B" with only A in the map yields one
        // child.
        if (saleItem.getChildren().size() == 0 && saleItem.getGroupName().length() > 0) {
            String[] groups = saleItem.getGroupName().split(",");
            subItemIndexes = new int[groups.length];
            for (int i = 0; i < groups.length; i++) {
                MenuItem2 food = App.getInstance().getMenuItemMap().get(groups[i]);
                if (food != null) {
                    SaleItem child = InvoiceBase.newLineFrom(food);
                    child.setSelected(true);
                    child.setParentItem(saleItem);
                    saleItem.getChildren().add(child);
                    subItemIndexes[i] = 0;
                }
            }
        }
    }

    private void renderSubItems() {
        if (saleItem.getChildren().size() > 0) {
            // Rebuilds one SubFoodHolder row per child, using the inflater from onCreate; with no
            // children the whole section is hidden.
            subItemList.removeAllViews();
            for (int i = 0; i < saleItem.getChildren().size(); i++) {
                SubFoodHolder holder = new SubFoodHolder(activity, priceMode);
                holder.bindView(i, null, null, inflater);
                holder.bind(saleItem.getChildren().get(i));
                subItemList.addView(holder.getView());
            }
        } else {
            subItemContainer.setVisibility(View.GONE);
        }
    }

    private void updateSubItemPrices() {
        // Children with quantity above 0 follow the parent: a parent at 3 with rate 0.1 sets each
        // of them to 3 and 0.1. Children at 0 stay at 0.
        for (SaleItem item : saleItem.getChildren()) {
            if (item.getQuantity() > 0) {
                item.setQuantity(saleItem.getQuantity());
                item.setDiscountRate(saleItem.getDiscountRate());
            }
        }
    }

    private void refreshQuantity() {
        // Setting the text fires the quantity watcher whenever it is attached.
        quantityInput.setText(NumberUtils.formatNumber(saleItem.getQuantity()));
        refreshLabel();
    }

    private void refreshLabel() {
        headerText.setText(saleItem.getItemName());
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setItemChangeListener(OnItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    protected int getLayoutId() {
        return R.layout.popup_edit_saledetail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        refreshQuantity();
        // Must run before renderSubItems, which draws the children this adds.
        loadSubItems();
        renderSubItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across rotation, since saleItem and saleManager are not in the arguments.
        setRetainInstance(true);
        // applyTheme has to run before the dialog is created; the inflater reads activity, which
        // onAttach has already set.
        applyTheme();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), null);
        // Created here, before bindListeners, because the numeric fields show, hide and feed this
        // keypad.
        numberKeyboard = new NumericKeypad(v.findViewById(R.id.number_keyboard));
        closeButton = v.findViewById(R.id.page_header_close);
        headerImage = (ImageView) v.findViewById(R.id.page_header_more);
        quantityInput = (EditText) v.findViewById(R.id.quantity);
        noteInput = (EditText) v.findViewById(R.id.sale_note_detail);
        noteLayout = (TextInputLayout) v.findViewById(R.id.wrapt_salenote);
        discountLayout = (TextInputLayout) v.findViewById(R.id.input_layout_discount);
        discountInput = (EditText) v.findViewById(R.id.input_discount_value);
        subItemContainer = v.findViewById(R.id.content_sub_item);
        subItemList = (LinearLayout) v.findViewById(R.id.content_sub);
        addButton = v.findViewById(R.id.add);
        subButton = v.findViewById(R.id.sub);
        headerText = (TextView) v.findViewById(R.id.page_header_text);
        return v;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Restores the quantity from opening or the last commit, so uncommitted quantity edits are
        // undone on any close.
        saleItem.setQuantity(quantity);
        if (dismissListener != null) {
            dismissListener.onClosed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(logTag, "Resume");
    }

    /**
     * Told after every dismissal, committed or not.
     */
    public interface OnDismissListener {
        public void onClosed();
    }

    /**
     * Told after each commit, including one that removed the line.
     */
    public interface OnItemChangeListener {
        void onItemChanged(SaleItem item);
    }
}
