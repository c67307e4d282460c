/*
 * Holds one hint's text, parsed from HTML into a span-capable string, together with the views it
 * points at, its list position and its animation settings. Every constructor chains to the
 * text-only one, which derives a default duration and repeat count from the plain-text length and
 * clears all targeting. Each other constructor then fills in one way of locating the target: a
 * list position, a single view, an array of views, or a view list with explicit animation
 * parameters.
 */
package ru.lanlaren.acontactnext.ui;

import android.text.Html;
import android.text.SpannableString;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ToastHint {
	public SpannableString mToastHint;
	public int mAnimationLength;
	public int mAnimationRepeatCount;
	public int mAnimationRepeatMode;
	public View mTargetView;
	public List<View> mTargetViewsList;
	public int mAnimationType;
	public String mBeforeFunction;
	public String mAfterFunction;
	public int mParentListView;
	/**
	 * Not set by the text-only constructor, so it stays 0 unless the list-position constructor
	 * assigns it.
	 */
	public int mParentListViewItem;
	public int mControlPanelGravity;
	public int targetViewX;
	public int targetViewY;
	public int targetViewWidth;
	public int targetViewHeight;
	
    public ToastHint(String _mToastHint) {
		mToastHint = new SpannableString(Html.fromHtml(_mToastHint));
		// Rounds to whole seconds before scaling, at about 3 seconds per 40 characters of plain
		// text. For example, 40 characters gives 3.5, which truncates to 3, so the length is 3000
		// ms. Under 7 characters it yields 0.
		mAnimationLength = (int)(mToastHint.toString().length() * 3f / 40f + 0.5f) * 1000;
		// One repeat per whole second of length, for example 3000 ms gives 3.
		mAnimationRepeatCount = mAnimationLength / 1000;
		mAnimationRepeatMode = -1;
		mTargetView = null;
		mTargetViewsList = null;
		mAnimationType = -1;
		mBeforeFunction = null;
		mAfterFunction = null;
		mParentListView = -1;
		targetViewX = 0;
		targetViewY = 0;
		targetViewWidth = 0;
		targetViewHeight = 0;
    }
    
    /**
     * Targets a list row by its two ints, leaving both view fields null.
     */
    public ToastHint(int _mParentListView, int _mParentListViewItem, String _mToastHint) {
		this(_mToastHint);
		mParentListView = _mParentListView;
		mParentListViewItem = _mParentListViewItem;
    }
    
    /**
     * The single view is kept both directly and as the only element of the list.
     */
    public ToastHint(View _mToastView, String _mToastHint) {
		this(_mToastHint);
		mTargetView = _mToastView;
		mTargetViewsList = new ArrayList<View>();
		mTargetViewsList.add(mTargetView);
    }
    
    /**
     * Copies the array elements into a new list in order, while mTargetView stays null.
     */
    public ToastHint(View[] _mToastViewList, String _mToastHint) {
		this(_mToastHint);
		mTargetViewsList = new ArrayList<View>();
		for (int i = 0; i < _mToastViewList.length; i++) {
			mTargetViewsList.add(_mToastViewList[i]);
		}
    }    
    
    public ToastHint(List<View> _mToastViewList, String _mToastHint,
    		int _mAnimationID, int _mLength, int _mRepeatCount, int _mRepeatMode,
    		String _mBeforeFunction, String _mAfterFunction) {
		this(_mToastHint);
		// The caller's list is stored as given rather than copied into a new one.
		mTargetViewsList = _mToastViewList;
		mAnimationType = _mAnimationID;
		if (_mLength > 0) // _mLength=0 - may have any duration
			mAnimationLength = _mLength;
		mAnimationRepeatCount = _mRepeatCount;
		mAnimationRepeatMode = _mRepeatMode;
		mBeforeFunction = _mBeforeFunction;
		mAfterFunction = _mAfterFunction;
    }
}
