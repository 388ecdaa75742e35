/*
 * ExpandableListView that accepts only an AnimatedExpandableListAdapter subclass and links that
 * adapter back to the list it is set on. setAdapter hands the adapter to the base list first and
 * checks its type only afterwards.
 */
package com.norrevik.callcenter.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {
    private static final String TAG = AnimatedExpandableListAdapter.class.getSimpleName();

    private  AnimatedExpandableListAdapter adapter;
    /**
     * Abstract base that every adapter for this list must extend. It holds the back reference to
     * its list view, which the outer class can set through the private setter because the classes
     * are nested.
     */
    public  abstract  static class  AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private AnimatedExpandableListView listView;
        private SparseArray<Object> states = new SparseArray<>();

        private void setListView(AnimatedExpandableListView listView){
            this.listView= listView;
        }
    }
    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getAnimationDuration(){
        return 300;
    }
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);

        // A null adapter fails the instanceof test and then throws NullPointerException from
        // toString, not ClassCastException.
        if( !(adapter instanceof  AnimatedExpandableListAdapter))
            throw  new ClassCastException(adapter.toString() + " must implement AnimatedExpandableListAdapter");
        this.adapter= (AnimatedExpandableListAdapter) adapter;
        this.adapter.setListView(this);
    }
}
