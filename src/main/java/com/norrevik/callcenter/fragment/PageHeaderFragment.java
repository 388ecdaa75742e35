/*
 * Header page whose close button behaves like pressing Back. onCreateView inflates the subclass
 * layout itself instead of calling BaseFragment's version, and that layout must contain
 * page_header_close, which onActivityCreated wires up.
 */
package com.norrevik.callcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.callcenter.R;

public class PageHeaderFragment extends BaseFragment {

  protected View closeButton;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);


    closeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        activity.onBackPressed();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getLayoutId(), null);

    closeButton = view.findViewById(R.id.page_header_close);

    return view;
  }
}
