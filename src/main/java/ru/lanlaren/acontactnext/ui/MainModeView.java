/*
 * Inflates R.layout.main into itself from every constructor via initControl, keeping the given
 * context in mContext.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ru.lanlaren.acontactnext.R;

public class MainModeView extends RelativeLayout {

	/**
	 * Compile-time constant readable from other classes without an instance.
	 */
	public static final boolean bDebugBuild = false;
	protected Context mContext;

	public MainModeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initControl(context);
	}

	public MainModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl(context);
	}

	public MainModeView(Context context) {
		super(context);
		initControl(context);
	}

	protected void initControl(Context context) {
		mContext = context;
		inflate(getContext(), R.layout.main, this);
	}
	
}
