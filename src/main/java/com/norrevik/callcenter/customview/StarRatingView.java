/*
 * Renders five horizontal bar rows whose widths follow counts from a RatingStats, in one of two
 * modes chosen at construction. Each row is a LinearLayout whose weightSum is the largest count
 * and whose child TextView's weight is its own count, so a bar's width is its share of that
 * maximum. In MODE_SELF the rows show five to one star counts and a click reports a star rating;
 * in any other mode they show five complaint reason counts and a click reports a reason key. All
 * five rows share one click handler that turns the row id into a number from 1 to 5. A listener
 * must be set before the first row click, as the click path calls it without a check.
 */
package com.norrevik.callcenter.customview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.model.RatingStats;

public class StarRatingView implements View.OnClickListener {
    /**
     * Modes are plain ints compared with ==, so any value other than MODE_SELF acts as the reason
     * mode.
     */
    public static int MODE_SELF = 1;
    public static int MODE_OTHER = 2;
    private View rootView;
    private RatingStats stats;
    /**
     * Bar height in pixels, as LinearLayout.LayoutParams takes pixel sizes.
     */
    private int barHeight = 70;
    private TextView title1Text;
    private TextView title2Text;
    private TextView title3Text;
    private TextView title4Text;
    private LinearLayout line1Layout;
    private LinearLayout line2Layout;
    private LinearLayout line3Layout;
    private LinearLayout line4Layout;
    private LinearLayout line5Layout;
    private TextView star5Text;
    private TextView star5TextAlt;
    private TextView star4Text;
    private TextView star3Text;
    private TextView star2Text;
    private TextView star1Text;
    /**
     * Overwritten in the constructor by the mode argument.
     */
    private int mode = MODE_OTHER;
    private ReasonListener listener;

    public StarRatingView(View root, RatingStats stats, int mode) {
        this.rootView = root;
        this.stats = stats;
        star5Text = root.findViewById(R.id.char5star);
        star4Text = root.findViewById(R.id.char4star);
        star3Text = root.findViewById(R.id.char3star);
        star2Text = root.findViewById(R.id.char2star);
        star1Text = root.findViewById(R.id.char1star);

        star5TextAlt = root.findViewById(R.id.char5star);
        title4Text = root.findViewById(R.id.title4star);
        title3Text = root.findViewById(R.id.title3star);
        title2Text = root.findViewById(R.id.title2star);
        title1Text = root.findViewById(R.id.title1star);

        line1Layout = root.findViewById(R.id.ln1star);
        line2Layout = root.findViewById(R.id.ln2star);
        line3Layout = root.findViewById(R.id.ln3star);
        line4Layout = root.findViewById(R.id.ln4star);
        line5Layout = root.findViewById(R.id.ln5star);

        // Every row routes to onClick, which tells the rows apart by view id.
        line1Layout.setOnClickListener(this);
        line2Layout.setOnClickListener(this);
        line3Layout.setOnClickListener(this);
        line4Layout.setOnClickListener(this);
        line5Layout.setOnClickListener(this);

        this.mode = mode;
        // Bars are laid out once here; later changes to stats are not shown unless a new instance
        // is built.
        if (mode == MODE_SELF) {
            applyRatingBars();
        } else {
            applyAltRatingBars();
        }
    }

    private void applyRatingBars() {
        // With null stats the bars keep their layout defaults, but rows still respond to clicks.
        if (stats == null) return;
        // With a max of 10 and a five star count of 4, the five star bar fills 4/10 of its row.
        line1Layout.setWeightSum(stats.getMaxStarCount());
        line2Layout.setWeightSum(stats.getMaxStarCount());
        line3Layout.setWeightSum(stats.getMaxStarCount());
        line4Layout.setWeightSum(stats.getMaxStarCount());
        line5Layout.setWeightSum(stats.getMaxStarCount());

        // Width 0 lets the weight alone decide the bar width; a count of 0 gives a bar of no width
        // while its text is still set.
        LinearLayout.LayoutParams param5Star = new LinearLayout.LayoutParams(0, barHeight);
        param5Star.weight = stats.getFiveStarCount();
        star5Text.setLayoutParams(param5Star);
        star5Text.setText(stats.getFiveStarCount() + "");

        LinearLayout.LayoutParams param4Star = new LinearLayout.LayoutParams(0, barHeight);
        param4Star.weight = stats.getFourStarCount();
        star4Text.setLayoutParams(param4Star);
        star4Text.setText(stats.getFourStarCount() + "");

        LinearLayout.LayoutParams param3Star = new LinearLayout.LayoutParams(0, barHeight);
        param3Star.weight = stats.getThreeStarCount();
        star3Text.setLayoutParams(param3Star);
        star3Text.setText(stats.getThreeStarCount() + "");

        LinearLayout.LayoutParams param2Star = new LinearLayout.LayoutParams(0, barHeight);
        param2Star.weight = stats.getTwoStarCount();
        star2Text.setLayoutParams(param2Star);
        star2Text.setText(stats.getTwoStarCount() + "");

        LinearLayout.LayoutParams param1Star = new LinearLayout.LayoutParams(0, barHeight);
        param1Star.weight = stats.getOneStarCount();
        star1Text.setLayoutParams(param1Star);
        star1Text.setText(stats.getOneStarCount() + "");
    }

    private void applyAltRatingBars() {
        // Same row layout as star mode, but the TextViews carry reason counts in the same order
        // handleStarClick maps 5 down to 1 back to reason keys.
        if (stats == null) return;
        // The largest reason count becomes every row's weightSum, so the most frequent reason
        // fills its row.
        line1Layout.setWeightSum(stats.getMaxReasonCount());
        line2Layout.setWeightSum(stats.getMaxReasonCount());
        line3Layout.setWeightSum(stats.getMaxReasonCount());
        line4Layout.setWeightSum(stats.getMaxReasonCount());
        line5Layout.setWeightSum(stats.getMaxReasonCount());

        LinearLayout.LayoutParams param5Star = new LinearLayout.LayoutParams(0, barHeight);
        param5Star.weight = stats.getBadFoodCount();
        star5Text.setLayoutParams(param5Star);
        star5Text.setText(stats.getBadFoodCount() + "");

        LinearLayout.LayoutParams param4Star = new LinearLayout.LayoutParams(0, barHeight);
        param4Star.weight = stats.getExpensivePriceCount();
        star4Text.setLayoutParams(param4Star);
        star4Text.setText(stats.getExpensivePriceCount() + "");

        LinearLayout.LayoutParams param3Star = new LinearLayout.LayoutParams(0, barHeight);
        param3Star.weight = stats.getBadShipperCount();
        star3Text.setLayoutParams(param3Star);
        star3Text.setText(stats.getBadShipperCount() + "");

        LinearLayout.LayoutParams param2Star = new LinearLayout.LayoutParams(0, barHeight);
        param2Star.weight = stats.getBadServiceCount();
        star2Text.setLayoutParams(param2Star);
        star2Text.setText(stats.getBadServiceCount() + "");

        LinearLayout.LayoutParams param1Star = new LinearLayout.LayoutParams(0, barHeight);
        param1Star.weight = stats.getOtherReasonCount();
        star1Text.setLayoutParams(param1Star);
        star1Text.setText(stats.getOtherReasonCount() + "");
    }

    /**
     * Only one listener is held; a new call replaces the old one.
     */
    public void setListener(ReasonListener listener) {
        this.listener = listener;
    }

    /**
     * count comes only from onClick and is always 1 to 5, so the switch covers every case it can
     * receive.
     */
    private void handleStarClick(int count) {
        if (this.mode == MODE_SELF) {
            // In star mode the row number itself is the rating, for example the ln4star row
            // reports 4.
            this.listener.onRatingSelected(count);
        } else {
            switch (count) {
                case 5:
                    this.listener.onReasonSelected("reson_bad_food");
                    break;
                case 4:
                    this.listener.onReasonSelected("reson_expensive_price");
                    break;
                case 3:
                    this.listener.onReasonSelected("reson_bad_shipper");
                    break;
                case 2:
                    this.listener.onReasonSelected("reson_bad_service");
                    break;
                case 1:
                    this.listener.onReasonSelected("reson_other");
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the five rows are ignored.
        switch (view.getId()) {
            case R.id.ln1star:
                handleStarClick(1);
                break;
            case R.id.ln2star:
                handleStarClick(2);
                break;
            case R.id.ln3star:
                handleStarClick(3);
                break;
            case R.id.ln4star:
                handleStarClick(4);
                break;
            case R.id.ln5star:
                handleStarClick(5);
                break;
        }
    }

    /**
     * Receives either a rating from 1 to 5 in MODE_SELF or a reason key string in the other mode,
     * never both for one click.
     */
    public interface ReasonListener {
        void onReasonSelected(String key);

        void onRatingSelected(int rating);
    }
}
