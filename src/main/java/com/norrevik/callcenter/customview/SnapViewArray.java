/*
 * Horizontal scroller that shows one fixed-width row per ObjectSnapView between a left and a right
 * spacer, and snaps so that one row is centred and highlighted. setData builds the rows and sizes
 * the spacers on the first layout after it. Each scroll change then recomputes the current index
 * and its highlight. When the finger lifts, or when scrolling pauses for 30 ms with no finger
 * down, a snap scrolls to that row and reports it through OnSnapChooseListener. Row i is container
 * child i + 1 because the left spacer comes first.
 */
package com.norrevik.callcenter.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.adapter2.SnapViewHolder;
import com.norrevik.callcenter.app.App;
import com.norrevik.callcenter.core.TypefaceCache;
import com.norrevik.callcenter.model.ObjectSnapView;
import com.norrevik.callcenter.util.LogUtils;

import java.util.ArrayList;

public class SnapViewArray extends HorizontalScrollView implements View.OnClickListener {
	public interface OnSnapChooseListener{
		void onItemActive(SnapViewHolder holder);
	}
	private OnSnapChooseListener  listener;
	private Context               context;
	private LinearLayout          container;
	private Resources             resources;
	private ArrayList<ObjectSnapView> data;

	private int viewWidth   = 0;
	/**
	 * Width of each row and the scroll step between rows. init replaces the 200 default with a
	 * dimension resource.
	 */
	private int itemWidth   = 200;
	private int leftSpacerWidth  = 0;
	private int rightSpacerWidth = 0;

	private TextView leftSpacer;
	private TextView rightSpacer;

	/**
	 * touching stays true from any touch event until ACTION_UP. snapPending is set by touches and
	 * cleared by the snap itself, so scrolls caused only by smoothScrollTo never start another
	 * snap.
	 */
	private boolean touching      = false;
	private boolean snapPending   = false;

	private int colorText         = Color.WHITE;
	private int colorTextActive   = Color.WHITE;
	private int currentIndex      = 0;
	private int previousIndex     = 0;

	private float textSize        = 17;
	private float textActiveSize  = 17;

	private LayoutInflater inflater;
	private TypefaceCache        config;
	
	private int actionBarHeight;


	public SnapViewArray(Context context) {
		super(context);
		this.context = context;
		this.resources = context.getResources();
		init();
	}

	public SnapViewArray(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.resources = context.getResources();
		init();
	}

	public SnapViewArray(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.resources = context.getResources();
		init();

	}

	private void init() {

		inflater      = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		config        = App.getInstance().getTypefaces();


		actionBarHeight = resources.getDimensionPixelSize(R.dimen.action_bar_height_40);
		itemWidth     = resources.getDimensionPixelSize(R.dimen.width_text_title_slide_home);

		// Create spacers for just first and last view
		leftSpacer  = new TextView(context);
		rightSpacer = new TextView(context);

		// Give the spacers initial width
		leftSpacer.setWidth(itemWidth);
		rightSpacer.setWidth(itemWidth);

		// Add a linearlayout to hold the views
		container  = new LinearLayout(context);
		container.setOrientation( LinearLayout.HORIZONTAL);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);

		// Add the linear layout as the root view
		addView(container);
	}

	private void snapToNearestItem() {


		if( !snapPending ) {
			return;
		}

		snapPending     = false;

		// Find the nearest item
        int screenCenter = (getScrollX() + itemWidth / 2);

		previousIndex    = currentIndex;
		currentIndex     = (screenCenter) / itemWidth;
		
		
		refreshActiveStates();

		// And snap to it
		this.smoothScrollTo((currentIndex) * itemWidth, 0);

		// Send the currently active item
		postDelayed(new Runnable(){
			@Override
			public void run() {
				setCurrentItem(currentIndex);
			}
		}, 50);

	}

	private void updateIndexFromScroll() {

		int screenCenter = (getScrollX() + itemWidth / 2);

		previousIndex = currentIndex;
		currentIndex  = (screenCenter) / itemWidth;

		refreshActiveStates();
	}

	/**
	 * Clears the highlight on the previous row and then highlights the current one. Because of
	 * this order, a row stays highlighted when both indexes are equal.
	 */
	private void refreshActiveStates() {

		// Two or fewer children means the container holds only spacers or nothing, so there is no
		// row to update.
		if (this.container.getChildCount() <= 2){
			return;
		}

		LogUtils.debug("View", "Last / Current " + previousIndex + "/ " + currentIndex );

		View viewPrevious = container.getChildAt(previousIndex + 1);
		View viewCurrent  = container.getChildAt(currentIndex + 1);

		SnapViewHolder holderPrevious = (SnapViewHolder) viewPrevious.getTag();
		SnapViewHolder holderCurrent  = (SnapViewHolder) viewCurrent.getTag();

		holderPrevious.applyDefaultColors();
		holderCurrent.applyHighlightColors();
	}

	private void setCurrentItem( int i) {
		previousIndex = currentIndex;
		currentIndex  = i;
		refreshActiveStates();
		this.smoothScrollTo((currentIndex) * itemWidth, 0);
		if (this.listener != null){
			listener.onItemActive( getItemActive());
		}
	}

	public int getCountItem(){
		if( this.data == null){
			return 0;
		}
		return this.data.size();
	}

	/**
	 * Returns null when there are no rows; otherwise returns the holder from the current row's
	 * tag.
	 */
	public SnapViewHolder getItemActive(){
		if (this.container.getChildCount() <= 2){
			return null;
		}

		View view  = container.getChildAt(currentIndex + 1);
		return (SnapViewHolder) view.getTag();
	}

	public ArrayList<ObjectSnapView> getData() {
		return data;
	}

	/**
	 * CLICKS
	 */
	@Override
	public void onClick(View v) {
		// A tap selects the row at its holder's position at once, highlights it, scrolls it to the
		// centre and passes that same holder to the listener. Any exception here is printed and
		// swallowed.
		try{
			SnapViewHolder currentHolder = (SnapViewHolder) v.getTag();
			int index = currentHolder.getPosition();
			previousIndex = currentIndex;
			currentIndex  = index;

			refreshActiveStates();
			this.smoothScrollTo((index) * itemWidth, 0);

			// And send the event
			if(this.listener != null) {
				listener.onItemActive(currentHolder);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		updateIndexFromScroll();

		// Cancel pending posts
		removeCallbacks(snapRunnable);

		// Post snap
		if( !touching) {
			postDelayed(snapRunnable, 30 );
		}
	}

	private Runnable snapRunnable = new Runnable(){
		@Override
		public void run() {
			snapToNearestItem();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Every touch event marks a snap as pending. ACTION_UP ends the touch and replaces any
		// queued snap with one due in 50 ms.
		touching    = true;
		snapPending = true;

		// Check for finger up
		if( ev.getAction() == MotionEvent.ACTION_UP) {
			touching = false;

			// Finger is up, so snap pretty soon
			removeCallbacks(snapRunnable);
			postDelayed(snapRunnable, 50);
		}

		return super.onTouchEvent(ev);
	}
	
	public void setColorText( int colorText){
		this.colorText = colorText;
	}
	
	public void setColorTextActive( int colorText){
		this.colorTextActive = colorText;
	}
	
	/**
	 * Takes a 1-based position and clamps it below at 0, so 3 gives index 2. It does not scroll.
	 * setData resets both indexes to 0, so call this after setData and before its layout pass if
	 * the layout listener should scroll to this row.
	 */
	public void setCurrentText(int i){
		i = i - 1;
		if( i < 0){
			i = 0;
		}
		currentIndex = i;
		previousIndex = i;
	}

	public void setData(ArrayList<ObjectSnapView> data){
		this.data = data;

		container.removeAllViews();
		container.setGravity(Gravity.CENTER_VERTICAL);

		// A null list leaves the container empty, without spacers, so getCountItem returns 0 and
		// the highlight and active-row lookups do nothing.
		if( data  == null){
            return;
        }

		container.addView(leftSpacer);

		currentIndex = 0;
		previousIndex = 0;
		scrollTo(0,0);

		// Every row shares this one LayoutParams, sized at the itemWidth current at this call.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < data.size(); i++) {
			SnapViewHolder itemHolder = new SnapViewHolder(context);

			itemHolder.bindView(i, null, null, inflater);
			View rowView = itemHolder.getView();
			rowView.setLayoutParams(params);

			ObjectSnapView item = data.get(i);

			itemHolder.bind(item);

			rowView.setOnClickListener(this);

			container.addView(rowView);
		}

		container.addView(rightSpacer);

		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				viewWidth       = getWidth();
				int rightMargin = getPaddingRight();
				int leftMargin  = getPaddingLeft();

				// Each spacer is half the view width minus its padding and half a row, so
				// scrolling to index * itemWidth centres that row. For example, width 1080 with no
				// padding and itemWidth 200 gives spacers of 440, which places row 0 at 440..640
				// around the centre at 540.
				rightSpacerWidth = viewWidth / 2 - rightMargin - itemWidth / 2;
				rightSpacer.setWidth(rightSpacerWidth);

				leftSpacerWidth = viewWidth / 2 - leftMargin - itemWidth / 2;
				leftSpacer.setWidth(leftSpacerWidth);
				LogUtils.debug("View", "TITLE PAGER INIT " + viewWidth + "/ " + itemWidth);
				smoothScrollTo(currentIndex * itemWidth, 0);
				refreshActiveStates();
				
				// The listener removes itself, so spacers are sized only on the first layout after
				// each setData.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	public void setOnSnapChooseListener( OnSnapChooseListener listener){
		this.listener = listener;
	}



	public void setTextActiveSize( float textSize){
		this.textActiveSize = textSize;
	}
	
	public void setTextSize( float textSize){
		this.textSize = textSize;
	}
	
	public void setWidthItem( int widthItem){
		this.itemWidth = widthItem;
	}
}
