/*
 * Shows toasts with the custom toast_layout view instead of the default look, placed at the centre
 * with a fixed vertical offset. Each method repeats the same steps: inflate the layout, put the
 * message in its text view, then configure and show a new Toast.
 */
package com.norrevik.callcenter.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrevik.callcenter.R;

public class ToastUtils {

	/**
	 * Show default toast (with duration Toast.LENGTH_LONG)
	 */
	public static void showToast(Context context, int message) {
		// In this overload the message is a string resource id, resolved by TextView.setText(int).
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, null);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		Toast toast = new Toast(context);
		toast.setView(layout);
		// The toast is centred and then shifted 250 pixels vertically by the y offset.
		toast.setGravity(Gravity.CENTER, 0, 250);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showToast(Context context, String message) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, null);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 250);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Show toast with duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG)
	 */
	public static void showToastWithDuration(Context context, String message, int duration) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, null);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(message);
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 250);
		toast.setDuration(duration);
		toast.show();
	}
}
