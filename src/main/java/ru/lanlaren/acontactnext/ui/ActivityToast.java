package ru.lanlaren.acontactnext.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A toast shown inside the activity's window: the given view is put on top of the decor view,
 * fades in and is cancelled after the set length unless frozen. This is AGHintsToast without
 * tips: with an empty tips list AGHintsToast already shows, times out, freezes and calls the
 * optional method on cancel, so only the shown view is swapped. On top of that a manual freeze
 * marks a freeze made by the user (lock button), which touch release must not undo.
 */
public class ActivityToast extends AGHintsToast {

	private final View mView;
	private boolean mIsManualFreeze;

	public ActivityToast(Activity activity, View view) {
		this(activity, view, null, null, null);
	}

	@SuppressWarnings("rawtypes")
	public ActivityToast(Activity activity, View view, Class _mMethodObjectClass, String _mMethodName, Object _mMethodParam) {
		super(activity, 1, 0, new ArrayList<ToastHint>(), _mMethodObjectClass, _mMethodName, _mMethodParam, false);
		mView = view;
		// The holder built by AGHintsToast shows this view in place of its tips panel and hint box.
		ViewGroup holder = (ViewGroup) super.getView().getParent();
		holder.removeAllViews();
		holder.addView(mView);
	}

	@Override
	public View getView() {
		return mView;
	}

	public void manualfreeze() {
		if (isShowing()) {
			mIsManualFreeze = true;
			freeze();
		}
	}

	public void manualunfreeze() {
		if (isShowing()) {
			mIsManualFreeze = false;
			unfreeze();
		}
	}

	public boolean isManualFreeze() {
		return mIsManualFreeze;
	}
}
