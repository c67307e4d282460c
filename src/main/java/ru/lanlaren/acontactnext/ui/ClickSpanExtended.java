package ru.lanlaren.acontactnext.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span over one link in a text. A click on the link gives its URL to the listener; a
 * click on the text outside any link (see LinkMovementMethodExtended) goes to the default
 * listener, so a text full of links can still act like the row or toast it sits in.
 */
public class ClickSpanExtended extends ClickableSpan {

	public interface OnClickListener {
		void onClick(String url);
	}

	private final OnClickListener mListener;
	private final OnClickListener mDefaultListener;
	private final String mURL;

	public ClickSpanExtended(OnClickListener listener, OnClickListener defaultListener, String linkURL) {
		mListener = listener;
		mDefaultListener = defaultListener;
		mURL = linkURL;
	}

	@Override
	public void onClick(View widget) {
		if (mListener != null) mListener.onClick(mURL);
	}

	/**
	 * Click on the text outside the links.
	 */
	public void onDefaultClick(View widget) {
		if (mDefaultListener != null) mDefaultListener.onClick(mURL);
	}

	public String getURL() {
		return mURL;
	}
}
