/*
 * Inflates R.layout.main into itself from every constructor via initControl, keeping the given
 * context in mContext.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ru.lanlaren.acontactnext.R;

public class MainModeControl extends RelativeLayout {

	protected Context mContext;

	public MainModeControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initControl(context);
	}

	public MainModeControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl(context);
	}

	public MainModeControl(Context context) {
		super(context);
		initControl(context);
	}

	/**
	 * Runs during construction, so an override here executes before subclass fields are
	 * initialised.
	 */
	protected void initControl(Context context) {
		mContext = context;
		inflate(getContext(), R.layout.main, this);
	}
	
}
