package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * String adapter for themed spinners: the selected item and the drop-down rows get the given text
 * colour, and the drop-down rows also the given background colour (the spinner itself keeps the
 * background its owner sets).
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	private final int mTextColor;
	private final int mBackgroundColor;

	public SpinnerAdapter(Context context, int resource, String[] items, int textColor, int backgroundColor) {
		super(context, resource, items);
		mTextColor = textColor;
		mBackgroundColor = backgroundColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view instanceof TextView)
			((TextView) view).setTextColor(mTextColor);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		if (view instanceof TextView)
			((TextView) view).setTextColor(mTextColor);
		view.setBackgroundColor(mBackgroundColor);
		return view;
	}
}
