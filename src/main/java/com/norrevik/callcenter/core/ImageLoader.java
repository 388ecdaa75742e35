/*
 * Wraps Fresco for SimpleDraweeView. The constructor initialises Fresco with the given context,
 * and setImageUrl either loads a URL or clears the view.
 */
package com.norrevik.callcenter.core;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {

	public ImageLoader(Context context) {
		Fresco.initialize(context);
	}

	public void setImageUrl(String imageURl,
                            SimpleDraweeView imageView) {
		try {
	        // Null, or any string without "http" such as "files/a.png", clears the image. A parse
	        // or load exception also falls back to clearing.
	        if (imageURl == null || !imageURl.contains("http")) {
	        	imageView.setImageURI((Uri) null);
	        } else {
	            Uri uri = Uri.parse(imageURl);
	            imageView.setImageURI(uri);
	        }

		} catch (Exception e) {
			e.printStackTrace();
			imageView.setImageURI((Uri) null);
		}
	}



}
