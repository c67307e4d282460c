/*
 * Shows a guided tour of hints as an overlay added to an activity's window. The overlay has a
 * control panel with play/pause, stop, a countdown and previous/next buttons, plus a text bubble
 * placed beside each hint's target views while those views are animated. The constructor filters
 * the hint list, measures the first hint's target and sums the countdown. show() fades the overlay
 * in, and the end of that fade calls nextTipScreen. While playing, the end of each hint's target
 * animation advances mShowedHintNumber and calls nextTipScreen again. When the list runs out, a
 * delayed cancel fades the overlay out, removes it and calls a named method on the activity by
 * reflection.
 */
package ru.lanlaren.acontactnext.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.myApplication;

/**
 * One instance drives one pass through its hint list, and the list object passed in is edited in
 * place as unshowable hints are dropped.
 */
public class AGHintsToast {
	
	// Bundle saved state: is showing?
	public static final String BUNDLE_IS_SHOWING = "com.ym.AGHintsToast.IS_SHOWING";

	// Definition of toast lengths
	public static final long LENGTH_SHORT = 2000;
	public static final long LENGTH_LONG = 3000;

	// Default animation duration
	public static final int DEFAULT_ANIMATION_DURATION = 400;

	/**
	 * Host activity: its decor view holds the overlay, its base context builds the views, and it
	 * is the instance the end-of-tour method is invoked on. nextTipScreen casts it to MainActivity
	 * for hints whose mParentListView is 0.
	 */
	public final Activity mActivity;
	/**
	 * The window's decor view; show and restoreInstanceState add mToastHolder to it, and the
	 * cancel path removes it.
	 */
	private ViewGroup mParent;
	/**
	 * Full-screen container for the control panel and the hint bubble; the show and cancel fades
	 * run on it as a whole.
	 */
	private FrameLayout mToastHolder;
	/**
	 * Layout params of the control panel inside mToastHolder; setGravity edits their gravity to
	 * move the panel to the top or bottom edge.
	 */
	private FrameLayout.LayoutParams mLayoutParams;
	private Animation mShowAnimation;
	private Animation mCancelAnimation;
	/**
	 * Set that plays the current hint's target animators together; it is kept so a pause can end
	 * it.
	 */
	private AnimatorSet mTargetViewAnimation;
	/**
	 * Flipped on every repeat of the first target animator, so it follows the direction of the
	 * REVERSE repeat mode.
	 */
	private boolean mTargetViewAnimationReverse;
	/**
	 * Drives the countdown: each end of this animation is one tick in mDownCounterShowListener,
	 * and that tick replaces it with a new one-second animation.
	 */
	private Animation mDownCounterTimerAnimation;
	private boolean mIsShown;
	/**
	 * While frozen, no delayed cancel is pending and nextTipScreen does not post one.
	 */
	private boolean mIsFreeze;
	/**
	 * Autoplay flag: when true, the end of the fade-in and the end of each hint's animation step
	 * on to the next hint.
	 */
	private boolean mIsPlay;
	/**
	 * True while the show or cancel fade runs; cancel() does nothing during that time.
	 */
	private boolean mIsAnimationRunning;
	/**
	 * Remaining tour time in milliseconds shown by the countdown; each tick lowers it by 1000, and
	 * a pause recomputes it.
	 */
	private long mDownCounterTimer;

	/**
	 * When true, the whole overlay swallows touches; otherwise only the bubble text and the
	 * control panel do.
	 */
	boolean mLockCanvas;
	/**
	 * Delay in milliseconds before a posted cancel runs; it is 100 unless setLength changes it.
	 */
	private long mLength = 100;
	/**
	 * Created on the looper of the constructing thread; it carries the delayed mCancelTask.
	 */
	private Handler mHandler = new Handler(); 
	/**
	 * Optional outside listeners; the internal fade listeners forward each event to them.
	 */
	private Animation.AnimationListener mCancelAnimationListener;
	private Animation.AnimationListener mShowAnimationListener;
	
	/**
	 * Hints to show, in order; the list is shared with the caller and edited in place as hints
	 * without a showable target are removed.
	 */
	private List<ToastHint> mToastHintsList;
	/**
	 * Index of the hint on screen. It is -1 until the fade-in ends and can equal the list size
	 * after the last hint has played.
	 */
	private int mShowedHintNumber;
	/**
	 * Hint last picked by nextTipScreen; the target animation listener reads its views.
	 */
	ToastHint mCurrentToastHint;

	private LinearLayout mToastViewControlPanel;
	private ImageButton mToastViewControlPanelButtonStart;
	private ImageButton mToastViewControlPanelButtonStop;
	private TextView mToastViewControlPanelTimerTV;
	private ImageButton mToastViewControlPanelButtonPrev;
	private ImageButton mToastViewControlPanelButtonNext;

	private LinearLayout mToastViewHint;
	private TextView mToastViewHintTV;

	/**
	 * Extra height of 8 dp, rounded to pixels, added to the measured text height in
	 * getToastViewHintHeight.
	 */
	private int mToastViewHintPaddingLayout;

	/**
	 * Multiplier for a hint's mAnimationRepeatCount; the product sets both the repeat count and
	 * the per-play duration of the target animators.
	 */
	private int mDefaultAnimationRepeatCountMulPerSecond;
	/**
	 * Selects the target animation: 0 rotates in the plane, 1 rotates about the X axis, and 2
	 * scales down to 0.8 and back.
	 */
	private int mDefaultAnimationType;
	
	private int mDisplayWidth;
	private int mDisplayHeight;
	private boolean mDisplayModePortrait; 
	private int mStatusBarHeight;
	
	/**
	 * Display density shared by all instances; each constructor overwrites it from the theme to
	 * turn dp sizes into pixels.
	 */
	private static float metricsDensity = 0;
	
	/**
	 * Class, name and optional argument of the method called on mActivity after the overlay
	 * closes; see onCancelAction.
	 */
	Class mMethodObjectClass = null;
	String mMethodName = null;
	Object mMethodParam = null;
	
	/**
	 * Disables every panel button and pauses, which ends the target animation and stops the
	 * countdown, then posts the cancel after mLength. The buttons are not re-enabled here, and the
	 * overlay is removed when the cancel fade ends.
	 */
	public void onStopButton() {
		
		onControlPanelButtonsEnabled(false);
		
		onStartPauseButton(false);
		
       	mHandler.postDelayed(mCancelTask, mLength);
	}
	
	/**
	 * Sets the enabled state of start, previous, next and stop together; the timer text is not
	 * touched.
	 */
	public void onControlPanelButtonsEnabled(boolean bEnabled) {
		
       	mToastViewControlPanelButtonStart.setEnabled(bEnabled);
       	mToastViewControlPanelButtonPrev.setEnabled(bEnabled);
       	mToastViewControlPanelButtonNext.setEnabled(bEnabled);
		mToastViewControlPanelButtonStop.setEnabled(bEnabled);
	}
	
	/**
	 * Steps forward one hint if one remains. Pausing recomputes the countdown from the new index,
	 * and playing restarts the countdown and shows that hint. With three hints and index 2,
	 * nothing happens.
	 */
	public void onNextButton() {

		if(mShowedHintNumber < mToastHintsList.size() - 1) {
		
			onControlPanelButtonsEnabled(false);
			
			mShowedHintNumber++;
			onStartPauseButton(false);
	
			onStartPauseButton(true);
			
			onControlPanelButtonsEnabled(true);
		}
		
	}
	
	/**
	 * Mirror of onNextButton; at index 0 nothing happens.
	 */
	public void onPrevButton() {

		if(mShowedHintNumber > 0) {

			onControlPanelButtonsEnabled(false);
			
			mShowedHintNumber--;
			onStartPauseButton(false);
	
			onStartPauseButton(true);
			
			onControlPanelButtonsEnabled(true);
		}
	}

	/**
	 * Toggles between playing and paused, with the buttons disabled during the switch.
	 */
	public void onStartPauseButton() {
		
		onControlPanelButtonsEnabled(false);

		onStartPauseButton(!mIsPlay);
		
		onControlPanelButtonsEnabled(true);
	}
	
	/**
	 * Sets the play state. Playing restarts the countdown animation and shows the hint at the
	 * current index, clamped to 0. Pausing stops the countdown animation, ends the target
	 * animation set and recomputes the remaining time.
	 */
	public void onStartPauseButton(boolean mPlay) {

		mIsPlay = mPlay;
	
		mToastViewControlPanelButtonStart.setImageResource(mIsPlay ? R.drawable.ic_pause_white_48dp : R.drawable.ic_play_arrow_white_48dp);

		if(mIsPlay) {
	       	// A pause clears the listener, so it is set again before the restart.
	       	mDownCounterTimerAnimation.setAnimationListener(mDownCounterShowListener);
	       	mToastViewControlPanelTimerTV.startAnimation(mDownCounterTimerAnimation);
			
			// Paused during the fade-in, playback starts at the first hint.
			if(mShowedHintNumber < 0) mShowedHintNumber = 0;
			nextTipScreen();
		} else {
			// Stops the running tick and drops its listener so the countdown stops ticking while
			// paused.
			if(mToastViewControlPanelTimerTV.getAnimation() != null) {
				mToastViewControlPanelTimerTV.getAnimation().cancel();
			}
			mToastViewControlPanelTimerTV.clearAnimation();
	    	mDownCounterTimerAnimation.setAnimationListener(null);			
	    	
	    	// The set's own listeners are removed before end(). The listener on the first child
	    	// animator stays, and if it fires, mIsPlay is now false, so it only resets type 2
	    	// scaling instead of advancing.
	    	if(mTargetViewAnimation != null) {
	    		mTargetViewAnimation.removeAllListeners();
				mTargetViewAnimation.end();
	    	}
			
	    	// Remaining time is the sum of mAnimationLength from the current hint to the last,
	    	// plus 400 ms; Math.max treats an index of -1 as 0. Example: lengths 3000, 4000 and
	    	// 5000 at index 1 give 4000 + 5000 + 400 = 9400 ms, shown as 00:09.
	    	mDownCounterTimer = 0;
	    	for(int i = Math.max(mShowedHintNumber, 0); i < mToastHintsList.size(); i++) {
	    		mDownCounterTimer += mToastHintsList.get(i).mAnimationLength;
	    	}
	    	mDownCounterTimer += 400;
	    	
	    	updateDownCounterTimerTV();
	    	
		}
	}
	
    /** Listener to listen the animation events of the toast. */
	private Animation.AnimationListener mHiddenShowListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			if(mShowAnimationListener != null) {
				mShowAnimationListener.onAnimationStart(animation);
			}
			// Marks the fade as running so cancel() is ignored until it ends.
			mIsAnimationRunning = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if(mShowAnimationListener != null) {
				mShowAnimationListener.onAnimationEnd(animation);
			}
			// The end of the fade-in moves the index from -1 to 0 and shows the first hint, which
			// starts the chain of hint animations.
			mIsAnimationRunning = false;
			if(mIsPlay) {
				mShowedHintNumber++;
				nextTipScreen();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if(mShowAnimationListener != null) {
				mShowAnimationListener.onAnimationRepeat(animation);
			}
		}
	};
	
    /**
     * Attached to the first target animator of each hint; its end drives autoplay to the next
     * hint.
     */
    private Animator.AnimatorListener mTargetViewAnimationListener = new Animator.AnimatorListener() {
		
		@SuppressLint("NewApi")
		@Override
		public void onAnimationStart(Animator animation) {

		}
		
		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(Animator animation) {

			// Playing: advance and show the next hint; nextTipScreen schedules the close itself
			// once the index passes the end.
			if(mIsPlay) {
				mShowedHintNumber++;
				nextTipScreen();
			} else {
				// Paused: type 2 scaling can stop part-way, so each target of the current hint is
				// snapped back to scale 1.0.
				if(mDefaultAnimationType == 2) {
		 			for(View v : mCurrentToastHint.mTargetViewsList) {
		 				v.animate().setDuration(0).scaleX(1.0f).scaleY(1.0f);
		 			}
	 			}
			} 
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
								
		}

		@SuppressLint("NewApi")
		@Override
		public void onAnimationRepeat(Animator animation) {

			mTargetViewAnimationReverse = !mTargetViewAnimationReverse;
		
			
		}

	};
	
    /** Listener that ticks the countdown timer once per second. */
	private Animation.AnimationListener mDownCounterShowListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Shows the current value before subtracting, so the first tick shows the full total.
			// Example: 2500 ms shows 00:02, then 00:01 at 1500, then 00:00 at 500, and ticking
			// stops at -500.
			updateDownCounterTimerTV();
			mDownCounterTimer -= 1000;
			if(mDownCounterTimer > 0) {
		    	// Each later tick is a one-second vertical scale pulse on the timer text, chained
		    	// by restarting from this listener.
		    	mDownCounterTimerAnimation = new ScaleAnimation(1.0f, 1.0f, 0.9f, 1.0f);
		    	mDownCounterTimerAnimation.setDuration(1000);
		    	mDownCounterTimerAnimation.setAnimationListener(mDownCounterShowListener);
				mToastViewControlPanelTimerTV.startAnimation(mDownCounterTimerAnimation);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};
	
    /**
     * Formats mDownCounterTimer as mm:ss and drops partial seconds; 125400 ms gives 125 s, shown
     * as 02:05. Minutes are not capped at 59.
     */
    private void updateDownCounterTimerTV() {
		
		long sec = mDownCounterTimer / 1000;
		
		long min = sec / 60;
		sec = sec % 60;
		
		mToastViewControlPanelTimerTV.setText(String.format("%02d:%02d", min, sec));
    }
    
	/** Listener to listen the toast cancelling animation events. */
	private Animation.AnimationListener mHiddenCancelListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			if(mCancelAnimationListener != null) {
				mCancelAnimationListener.onAnimationStart(animation);
			}
			mIsAnimationRunning = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Tears the overlay down and clears all state, then forwards the end event and calls
			// the end-of-tour method.
			mToastHolder.setKeepScreenOn(false);
			mParent.removeView(mToastHolder);
			mHandler.removeCallbacks(mCancelTask);
			if(mCancelAnimationListener != null) {
				mCancelAnimationListener.onAnimationEnd(animation);
			}
			mIsAnimationRunning = false;
			mIsPlay = false;
			mIsShown = false;
			mIsFreeze = false;
			
        	onCancelAction();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if(mCancelAnimationListener != null) {
				mCancelAnimationListener.onAnimationRepeat(animation);
			}
		}
	};
	
	/**
	 * Copies the settings of another instance. The same hint list object is passed on, so both
	 * instances edit one list, and geometry and the countdown are recomputed by the main
	 * constructor.
	 */
	public AGHintsToast(AGHintsToast agHintsToast) {
		this(agHintsToast.mActivity,  agHintsToast.mDefaultAnimationRepeatCountMulPerSecond, agHintsToast.mDefaultAnimationType, agHintsToast.mToastHintsList,  agHintsToast.mMethodObjectClass, agHintsToast.mMethodName, agHintsToast.mMethodParam, agHintsToast.mLockCanvas);
	}

	/**
	 * Same as the full constructor, with the overlay swallowing all touches.
	 */
	public AGHintsToast(Activity activity, int defaultRepeatCount, int defaultViewAnimation, List<ToastHint> listToastHints,  Class _mMethodObjectClass, String _mMethodName, Object _mMethodParam) {
		this(activity, defaultRepeatCount, defaultViewAnimation, listToastHints,  _mMethodObjectClass, _mMethodName, _mMethodParam, true);
	}
	
	/**
	 * Builds the whole overlay but does not attach it; show() does that. The hint list is filtered
	 * in place first, and then the views are created.
	 */
	public AGHintsToast(Activity activity, int defaultRepeatCount, int defaultViewAnimation, List<ToastHint> listToastHints,  Class _mMethodObjectClass, String _mMethodName, Object _mMethodParam, boolean _lockcanvas) {
		
		mLockCanvas = _lockcanvas;
		
		mMethodObjectClass = _mMethodObjectClass;
		mMethodName = _mMethodName;
		mMethodParam = _mMethodParam;
		
		// -1 means no hint is shown yet; the end of the fade-in increments it to 0.
		mShowedHintNumber = -1;
		
		mActivity = activity;
		
		mToastHintsList = listToastHints;
		
		mDefaultAnimationRepeatCountMulPerSecond = defaultRepeatCount;
		
		mDefaultAnimationType = defaultViewAnimation;
		
		Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mDisplayWidth = display.getWidth();
		mDisplayHeight = display.getHeight();
		mDisplayModePortrait = mDisplayHeight > mDisplayWidth;
		
		// Overwrites the static density used for the dp sizes below.
		metricsDensity = myApplication.themeDrawables.metricsDensity;  
		
		mStatusBarHeight = Utils.getStatusBarHeight(mActivity);
		
		mDownCounterTimer = 0;
		
		// Only the first hint that survives filtering has its target geometry and panel side
		// computed here; later hints get theirs in nextTipScreen.
		boolean bFirstItemRender = true;
		
		// Removing at i and decrementing i re-checks the same index, which now holds the next
		// hint. A hint is dropped when it has no target view, no view list and no list position,
		// when its single target is not VISIBLE, or when its view list ends up empty.
		for(int i = 0; i < mToastHintsList.size(); i++) {
			
			ToastHint th = mToastHintsList.get(i);
			
			if(th.mTargetView == null && th.mTargetViewsList == null && th.mParentListView == -1) {
				
				mToastHintsList.remove(i);
				i--;
				
				continue;
			}
			
			// Hints tied to a list position are kept without a visibility check, and position 0
			// puts the panel at the bottom. Their target view is found later in nextTipScreen.
			if(th.mParentListView != -1) {
				
				if(th.mParentListView == 0) {
					
					th.mControlPanelGravity = Gravity.BOTTOM;
				}

				if(bFirstItemRender) {
					bFirstItemRender = false;
				}
			}
			else {
				
				if(th.mTargetView != null) {
					
					if(th.mTargetView.getVisibility() == View.VISIBLE) {
						
						if(bFirstItemRender) {
						
							int[] mRowViewLocation = {0,0};
							th.mTargetView.getLocationOnScreen(mRowViewLocation);
							th.targetViewX = mRowViewLocation[0];
							th.targetViewY = mRowViewLocation[1];
							
							th.targetViewWidth = th.mTargetView.getWidth();
							th.targetViewHeight = th.mTargetView.getHeight();
							
							// The panel goes to the edge away from the target: if the target's
							// vertical centre is below mid-screen, the panel goes to the top.
							// Example: display height 2000 and a target at y 1000 with height 200
							// give a centre of 1100 > 1000, so TOP.
							if(th.targetViewY + (th.targetViewHeight / 2) > mDisplayHeight / 2) {
								th.mControlPanelGravity = Gravity.TOP;
							}
							else {
								th.mControlPanelGravity = Gravity.BOTTOM;
							}
							
							bFirstItemRender = false;
						}
					}	
					else
					{
						mToastHintsList.remove(i);
						i--;
						
						continue;
					}
				}
				else {
					if(th.mTargetViewsList != null) {
						
						// Null and non-VISIBLE views are removed from the hint's list in place;
						// the visible views of the first kept hint are merged into one bounding
						// box.
						for(int j = 0; j < th.mTargetViewsList.size(); j++) {
							View v = th.mTargetViewsList.get(j);
						
							if(v == null) {
								
								th.mTargetViewsList.remove(j);
								j--;
								
								continue;
							}
							else {
								
								if(v.getVisibility() != View.VISIBLE) {
									
									th.mTargetViewsList.remove(j);
									j--;
									
									continue;
								}
								else {
								
									if(bFirstItemRender) {
					
										int[] mRowViewLocation = {0,0};
										v.getLocationOnScreen(mRowViewLocation);
										
										// A zero width and height mean no box is stored yet, so
										// the first visible view sets it; each later view widens
										// it to the union. Example: box (100,200)-(300,260) and a
										// 100x50 view at (250,180) give (100,180)-(350,260), width
										// 250, height 80.
										if(th.targetViewWidth == 0 && th.targetViewHeight == 0) {
											th.targetViewX = mRowViewLocation[0];
											th.targetViewY = mRowViewLocation[1];
											
											th.targetViewWidth = v.getWidth();
											th.targetViewHeight = v.getHeight();
										}
										else {
											int _targetViewX1 = th.targetViewX;
											int _targetViewY1 = th.targetViewY;
											int _targetViewX2 = th.targetViewX + th.targetViewWidth;
											int _targetViewY2 = th.targetViewY + th.targetViewHeight;
											
											int _newTargetViewX1 = mRowViewLocation[0];
											int _newTargetViewY1 = mRowViewLocation[1];
											int _newTargetViewX2 = mRowViewLocation[0] + v.getWidth();
											int _newTargetViewY2 = mRowViewLocation[1] + v.getHeight();
											
											if(_targetViewX1 > _newTargetViewX1)
												_targetViewX1 = _newTargetViewX1;
	
											if(_targetViewY1 > _newTargetViewY1)
												_targetViewY1 = _newTargetViewY1;
	
											if(_targetViewX2 < _newTargetViewX2)
												_targetViewX2 = _newTargetViewX2;

											if(_targetViewY2 < _newTargetViewY2)
												_targetViewY2 = _newTargetViewY2;

											th.targetViewX = _targetViewX1;
											th.targetViewY = _targetViewY1;
											
											th.targetViewWidth = _targetViewX2 - _targetViewX1;
											th.targetViewHeight = _targetViewY2 - _targetViewY1;
										}
										
										// Recomputed after every merged view, so the final side
										// follows the whole box.
										if(th.targetViewY + (th.targetViewHeight / 2) > mDisplayHeight / 2) {
											th.mControlPanelGravity = Gravity.TOP;
										}
										else {
											th.mControlPanelGravity = Gravity.BOTTOM;
										}													
									}															
								}
							}
						}
						
						// A hint whose views were all removed is dropped like one with no target.
						if(th.mTargetViewsList.size() == 0) {
							
							mToastHintsList.remove(i);
							i--;
							
							continue;
						}
						
						if(bFirstItemRender) {
							bFirstItemRender = false;
						}
					}
				}
			}
			
			// The countdown total adds each kept hint's mAnimationLength, then a fixed 800 ms
			// after the loop. Example: kept hints of 3000 and 4000 ms give 7800 ms, shown as
			// 00:07.
			mDownCounterTimer += th.mAnimationLength;
		}
		
		mDownCounterTimer += 800;
		
		// The overlay goes into the decor view so it covers the whole window content.
		mParent = (ViewGroup) activity.getWindow().getDecorView();
				
		mToastHolder = new FrameLayout(mActivity.getBaseContext());
		FrameLayout.LayoutParams mLayoutParamsFrameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mToastHolder.setLayoutParams(mLayoutParamsFrameLayout);

		// The fade-in and fade-out both last DEFAULT_ANIMATION_DURATION; their listeners lead into
		// playback and teardown.
		mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		mShowAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
		mShowAnimation.setAnimationListener(mHiddenShowListener);
		
    	// The first countdown tick is this 400 ms fade; later ticks are the one-second scale
    	// animations made in mDownCounterShowListener.
    	mDownCounterTimerAnimation = new AlphaAnimation(0.0f, 1.0f);
    	mDownCounterTimerAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
    	mDownCounterTimerAnimation.setAnimationListener(mDownCounterShowListener);

		mCancelAnimation = new AlphaAnimation(1.0f, 0.0f);
		mCancelAnimation.setDuration(DEFAULT_ANIMATION_DURATION);
		mCancelAnimation.setAnimationListener(mHiddenCancelListener);
		
		//Control Panel
		mToastViewControlPanel = new LinearLayout(mActivity.getBaseContext());
		mToastViewControlPanel.setBackgroundDrawable(myApplication.themeDrawables.getBackground_glassdialog());
		mToastViewControlPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mToastViewControlPanel.setPadding(20,20,20,20);
		mToastViewControlPanel.setOrientation(LinearLayout.HORIZONTAL);
		
		// Start button
		mToastViewControlPanelButtonStart = new ImageButton(mActivity.getBaseContext());
		mToastViewControlPanelButtonStart.setImageResource(R.drawable.ic_play_arrow_white_48dp);
		myApplication.themeDrawables.setImageButtonColorFilter(mToastViewControlPanelButtonStart, myApplication.themeDrawables.clr_theme_color_glassdialog_icons);
		mToastViewControlPanelButtonStart.setBackgroundDrawable(myApplication.themeDrawables.getBackground_glassdialog_buttons());
		mToastViewControlPanelButtonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartPauseButton();
			}
		});
		// Buttons are 48 dp square, converted with the shared density.
		LayoutParams lp = new LayoutParams((int)(48 * metricsDensity), (int)(48 * metricsDensity));
		mToastViewControlPanel.addView(mToastViewControlPanelButtonStart, lp);

		// Stop button
		mToastViewControlPanelButtonStop = new ImageButton(mActivity.getBaseContext());
		mToastViewControlPanelButtonStop.setImageResource(R.drawable.ic_stop_white_48dp);
		myApplication.themeDrawables.setImageButtonColorFilter(mToastViewControlPanelButtonStop, myApplication.themeDrawables.clr_theme_color_glassdialog_icons);
		mToastViewControlPanelButtonStop.setBackgroundDrawable(myApplication.themeDrawables.getBackground_glassdialog_buttons());
		mToastViewControlPanelButtonStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStopButton();
			}
		});
		mToastViewControlPanel.addView(mToastViewControlPanelButtonStop, lp);

		// TimerTV
		mToastViewControlPanelTimerTV = new TextView(mActivity.getBaseContext());
		mToastViewControlPanelTimerTV.setText("00:00");
		mToastViewControlPanelTimerTV.setBackgroundColor(Color.TRANSPARENT);
		mToastViewControlPanelTimerTV.setTextSize(28);
    	mToastViewControlPanelTimerTV.setTextColor(myApplication.themeDrawables.clr_theme_color_glassdialog_text);
		mToastViewControlPanelTimerTV.setGravity(Gravity.CENTER);
		mToastViewControlPanelTimerTV.setPadding(10,0,10,0);
		updateDownCounterTimerTV();
		// Weight 1 lets the timer text take the panel width left over by the four buttons.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);
		mToastViewControlPanel.addView(mToastViewControlPanelTimerTV, layoutParams);
		
		// Prev button
		mToastViewControlPanelButtonPrev = new ImageButton(mActivity.getBaseContext());
		mToastViewControlPanelButtonPrev.setImageResource(R.drawable.ic_fast_rewind_white_48dp);
		myApplication.themeDrawables.setImageButtonColorFilter(mToastViewControlPanelButtonPrev, myApplication.themeDrawables.clr_theme_color_glassdialog_icons);
		mToastViewControlPanelButtonPrev.setBackgroundDrawable(myApplication.themeDrawables.getBackground_glassdialog_buttons());
		mToastViewControlPanelButtonPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPrevButton();
			}
		});
		LayoutParams lp1 = new LayoutParams((int)(48 * metricsDensity), (int)(48 * metricsDensity));
		mToastViewControlPanel.addView(mToastViewControlPanelButtonPrev, lp1);

		// Next button
		mToastViewControlPanelButtonNext = new ImageButton(mActivity.getBaseContext());
		mToastViewControlPanelButtonNext.setImageResource(R.drawable.ic_fast_forward_white_48dp);
		myApplication.themeDrawables.setImageButtonColorFilter(mToastViewControlPanelButtonNext, myApplication.themeDrawables.clr_theme_color_glassdialog_icons);
		mToastViewControlPanelButtonNext.setBackgroundDrawable(myApplication.themeDrawables.getBackground_glassdialog_buttons());
		mToastViewControlPanelButtonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextButton();
			}
		});
		mToastViewControlPanel.addView(mToastViewControlPanelButtonNext, lp1);
		
		// The panel starts on the side chosen for the first kept hint, or at the top if no hint
		// remains; the top margin keeps it below the status bar.
		int mToastViewLearnGravity = Gravity.TOP;
		if(mToastHintsList.size() > 0) {
			mToastViewLearnGravity = mToastHintsList.get(0).mControlPanelGravity;
		}
		mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mToastViewLearnGravity);
		mLayoutParams.topMargin = mStatusBarHeight;
		
		mToastHolder.addView(mToastViewControlPanel, mLayoutParams);
		
		//Hint View
		mToastViewHint = new LinearLayout(mActivity.getBaseContext());
		mToastViewHint.setBackgroundDrawable(myApplication.themeDrawables.getBackground_glassdialog());
		// 8 dp in pixels, rounded to the nearest pixel.
		mToastViewHintPaddingLayout = (int) (8 * metricsDensity + 0.5f);
		
		// Hint TV
		mToastViewHintTV = new TextView(mActivity.getBaseContext());
		mToastViewHintTV.setText("");
		mToastViewHintTV.setBackgroundColor(Color.TRANSPARENT);
		mToastViewHintTV.setPadding(20,20,20,20);
		mToastViewHintTV.setTextSize(22);
		mToastViewHintTV.setTextColor(myApplication.themeDrawables.clr_theme_color_glassdialog_text);
		// The bubble text is three quarters of the display width, and getToastViewHintHeight
		// measures with the same width, padding and text size.
		LayoutParams lp2 = new LayoutParams(((mDisplayWidth * 3) / 4), LayoutParams.WRAP_CONTENT);
		mToastViewHint.addView(mToastViewHintTV, lp2);
		
		// Pinned at the top-left; nextTipScreen moves it with translations only.
		FrameLayout.LayoutParams mLayoutParamsFrameLayoutHint = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
		mToastHolder.addView(mToastViewHint, mLayoutParamsFrameLayoutHint);
		
		// Returning true for ACTION_DOWN claims the gesture, so touches that reach a listener go
		// no further. Lock mode claims them on the whole overlay; otherwise only the bubble text
		// and the panel claim them, and the rest of the overlay does not consume touches.
		if(mLockCanvas) {
			mToastHolder.setOnTouchListener(new View.OnTouchListener() {
			    public boolean onTouch(View v, MotionEvent ev) {
			    	final int action = ev.getAction();
			    	return action == MotionEvent.ACTION_DOWN;
			    }
			});		
		}
		else {
			mToastViewHintTV.setOnTouchListener(new View.OnTouchListener() {
			    public boolean onTouch(View v, MotionEvent ev) {
			    	final int action = ev.getAction();
			    	return action == MotionEvent.ACTION_DOWN;
			    }
			});

			mToastViewControlPanel.setOnTouchListener(new View.OnTouchListener() {
			    public boolean onTouch(View v, MotionEvent ev) {
			    	final int action = ev.getAction();
			    	return action == MotionEvent.ACTION_DOWN;
			    }
			});
		}
	}
	
    /**
     * Posted with a delay by several paths; removeCallbacks drops a pending one.
     */
    private Runnable mCancelTask = new Runnable() {
        public void run() {
            cancel();
        }
    };
	
	/**
	 * Invokes mMethodName on mActivity after the overlay has closed. A Uri or Intent argument
	 * selects a one-parameter lookup of that type, while a null argument or one of any other type
	 * uses the no-argument form. getDeclaredMethod finds only methods declared by
	 * mMethodObjectClass itself. A missing method and the caught access and invocation exceptions
	 * are ignored, and nothing else happens.
	 */
	@SuppressWarnings("rawtypes")
	private void onCancelAction() {
	
		if(mMethodName != null && mMethodObjectClass != null) {
			
			Method methodrefl = null;
			
			Class[] classNoParameters = {};
				
			Class[] classParameters = {null};
				
			if(mMethodParam != null) {
				
				if(mMethodParam instanceof Uri)
					classParameters[0] = Uri.class;
				else if(mMethodParam instanceof Intent)
					classParameters[0] = Intent.class;
				else classParameters = classNoParameters;
			}
			
			Activity mMethodInstance = mActivity;
			
			try {
			
				methodrefl = mMethodObjectClass.getDeclaredMethod(mMethodName, mMethodParam != null ? classParameters : classNoParameters);
				
			} catch (NoSuchMethodException e) {
			}

			try {
				if(methodrefl != null) {
					
					Method method = methodrefl;
					
					// With no argument, or an argument of another type, the no-argument form is
					// called.
					if(mMethodParam == null || classParameters.length == 0) method.invoke(mMethodInstance);
					else method.invoke(mMethodInstance, mMethodParam);
				}
			} catch (IllegalAccessException  e) {
			} catch (InvocationTargetException e1) {
			}
		}
	}
	
	/**
	 * Attaches the overlay, keeps the screen on and starts playback. With a show animation, the
	 * fade-in starts and its end shows the first hint, while the countdown begins at once with the
	 * pause icon. With the show animation set to null, no hint is shown and the overlay is
	 * cancelled after mLength.
	 */
	public void show() {
		if (!isShowing()) {
			
            mParent.addView(mToastHolder);
            mToastHolder.setKeepScreenOn(true);
			mIsShown  = true;
			mIsFreeze = false;
			mIsPlay = true;
			if (mShowAnimation != null) {
				mToastHolder.startAnimation(mShowAnimation);

				if(mDownCounterTimerAnimation != null) {
					mToastViewControlPanelButtonStart.setImageResource(R.drawable.ic_pause_white_48dp);
					mToastViewControlPanelTimerTV.startAnimation(mDownCounterTimerAnimation);
				}
			} else {
				mHandler.postDelayed(mCancelTask, mLength);
			}
		}
	}
	
	/**
	 * Restarts the close delay from now unless frozen; does nothing if hidden.
	 */
	public void relong() {
		if (isShowing()) {
			if(!isFreeze()) {
				mHandler.removeCallbacks(mCancelTask);
				mHandler.postDelayed(mCancelTask, mLength);
			}
		}
	}
	
	/**
	 * Drops the pending close and stops nextTipScreen from posting another until unfreeze.
	 */
	public void freeze() {
		if (isShowing()) {
			if(!isFreeze()) {
				mHandler.removeCallbacks(mCancelTask);
				mIsFreeze = true;
			}
		}
	}
	
	/**
	 * Posts the close again, so the overlay closes mLength after this call even if hints remain.
	 */
	public void unfreeze() {
		if (isShowing()) {
			if(isFreeze()) {
				mHandler.postDelayed(mCancelTask, mLength);
				mIsFreeze = false;
			}
		}
	}
	
	/**
	 * Closes the overlay unless it is hidden or a show or cancel fade is running; a call that
	 * lands during the fade-in is dropped, not deferred. With a cancel animation, teardown runs in
	 * mHiddenCancelListener when the fade ends; otherwise it runs here at once.
	 */
	public void cancel() {
		if (isShowing() && !mIsAnimationRunning) {
			
			mToastViewControlPanelButtonStart.setImageResource(R.drawable.ic_play_arrow_white_48dp);
			
			if(mCancelAnimation != null) {
				mToastHolder.startAnimation(mCancelAnimation);
			} else {
	            mToastHolder.setKeepScreenOn(false);
				mParent.removeView(mToastHolder);
				mHandler.removeCallbacks(mCancelTask);
				mIsPlay = false;
				mIsShown = false;
				mIsFreeze = false;
				
	        	onCancelAction();
			}
		}
	}	

	public boolean isShowing() {
		return mIsShown;
	}
	
	public boolean isFreeze() {
		return mIsFreeze;
	}
	
	/**
	 * Moves the control panel, not the bubble; a relayout is requested only while the overlay is
	 * attached.
	 */
	public void setGravity(int gravity) {
		mLayoutParams.gravity = gravity;
		if (isShowing()) {
			mToastHolder.requestLayout();
		}
	}

	
	/**
	 * A null show animation makes show() skip playback and only schedule the close.
	 */
	public void setShowAnimation(Animation showAnimation) {
		mShowAnimation = showAnimation;
	}
	
	/**
	 * A null cancel animation makes cancel() tear the overlay down at once.
	 */
	public void setCancelAnimation(Animation cancelAnimation) {
		mCancelAnimation = cancelAnimation;
	}

	/** Set an animation listener to the toast cancelling animation. */
	public void setCancelAnimationListener(Animation.AnimationListener cancelAnimationListener) {
		mCancelAnimationListener = cancelAnimationListener;
	}

	/** Set an animation listener to the toast showing animation. */
	public void setShowAnimationListener(Animation.AnimationListener showAnimationListener) {
		mShowAnimationListener = showAnimationListener;
	}

	/**
	 * Delay in milliseconds used for every posted close.
	 */
	public void setLength(long length) {
		mLength = length;
	}
		
	/**
	 * Returns the hint bubble, not the whole overlay.
	 */
	public View getView() {
		return mToastViewHint;
	}

	/** Save whether the toast is showing. */
	public void saveInstanceState(Bundle bundle) {
		if(bundle != null) {
			bundle.putBoolean(BUNDLE_IS_SHOWING, isShowing());
		}
	}

	/**
	 * If the saved state says showing, re-attaches the overlay without any fade or playback and
	 * schedules the close after mLength.
	 */
	public void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			boolean isShowing = savedInstanceState.getBoolean(BUNDLE_IS_SHOWING, false);
			if (isShowing) {
				mHandler.removeCallbacks(mCancelTask);
				mParent.addView(mToastHolder);
	            mToastHolder.setKeepScreenOn(true);
				mIsShown = true;
				mHandler.postDelayed(mCancelTask, mLength);
			}
		}
	}
	
	/**
	 * Shows the hint at mShowedHintNumber, or the first showable one after it. Unshowable hints
	 * are removed at the current index, which then holds the next hint, so the loop re-tests the
	 * same index. The shown hint's target box is measured, the panel side and Prev/Next state are
	 * set, the bubble is placed beside the target, and the target animation starts. If the index
	 * reaches the end, the close is posted after mLength unless frozen.
	 */
	public void nextTipScreen() {
					
		boolean bNextHintShowed = false;
		
		if(mToastHintsList != null) {
			
			while(mShowedHintNumber < mToastHintsList.size()) {
				
				mCurrentToastHint = mToastHintsList.get(mShowedHintNumber);
				
				if(mCurrentToastHint.mTargetView == null && mCurrentToastHint.mTargetViewsList == null && mCurrentToastHint.mParentListView == -1) {
					
					mToastHintsList.remove(mShowedHintNumber);
					
					continue;
				}
				
				// A list-position hint with value 0 takes the first visible child of the main list
				// as its only target, replacing any earlier view list, and always puts the panel
				// at the bottom.
				if(mCurrentToastHint.mParentListView != -1) {
					
					if(mCurrentToastHint.mParentListView == 0) {
						
						MainGridView mainListView = ((MainActivity)mActivity).mainListView;
				        // A missing list view drops the hint like other unshowable ones. The continue
				        // on pos re-checks the same index without any change.
				        if(mainListView == null) {
				        	mToastHintsList.remove(mShowedHintNumber);
				        	continue;
				        }
				        
				        mainListView.invalidateViews();
				            	
				        int pos = mainListView.getFirstVisiblePosition();
	    		            	
				        if(pos < 0) continue;
		 		
				        View v = mainListView.getChildAt(0);
		 			                    	
				        if(v != null) {
		
				        	mCurrentToastHint.mTargetViewsList = new ArrayList<View>();
		
				        	mCurrentToastHint.mTargetViewsList.add(v);
				        }
						
						mCurrentToastHint.mControlPanelGravity = Gravity.BOTTOM;
					}
				}
				
				// A single target is measured fresh each time, replacing the stored box.
				if(mCurrentToastHint.mTargetView != null) {
					
					if(mCurrentToastHint.mTargetView.getVisibility() != View.VISIBLE) {
						
						mToastHintsList.remove(mShowedHintNumber);
						
						continue;
					}
					else {
				
						int[] mRowViewLocation = {0,0};
						mCurrentToastHint.mTargetView.getLocationOnScreen(mRowViewLocation);
						mCurrentToastHint.targetViewX = mRowViewLocation[0];
						mCurrentToastHint.targetViewY = mRowViewLocation[1];
						
						mCurrentToastHint.targetViewWidth = mCurrentToastHint.mTargetView.getWidth();
						mCurrentToastHint.targetViewHeight = mCurrentToastHint.mTargetView.getHeight();
						
						if(mCurrentToastHint.targetViewY + (mCurrentToastHint.targetViewHeight / 2) > mDisplayHeight / 2) {
							mCurrentToastHint.mControlPanelGravity = Gravity.TOP;
						}
						else {
							mCurrentToastHint.mControlPanelGravity = Gravity.BOTTOM;
						}
					}
		        }                      	  
				else {
					
					if(mCurrentToastHint.mTargetViewsList != null) {
						
						
						// For a view list, the box starts from whatever is stored on the hint,
						// from the constructor or an earlier pass, and is widened by each visible
						// view as in the constructor.
						for(int j = 0; j < mCurrentToastHint.mTargetViewsList.size(); j++) {
							
							View v = mCurrentToastHint.mTargetViewsList.get(j);
							
							if(v == null) {
								
								mCurrentToastHint.mTargetViewsList.remove(j);
								j--;
								
								continue;
							}
							else {
								
								if(v.getVisibility() != View.VISIBLE) {
									
									mCurrentToastHint.mTargetViewsList.remove(j);
									j--;
									
									continue;
								}
								else {
		
									int[] mRowViewLocation = {0,0};
									v.getLocationOnScreen(mRowViewLocation);
									
									if(mCurrentToastHint.targetViewWidth == 0 && mCurrentToastHint.targetViewHeight == 0) {
										mCurrentToastHint.targetViewX = mRowViewLocation[0];
										mCurrentToastHint.targetViewY = mRowViewLocation[1];
										
										mCurrentToastHint.targetViewWidth = v.getWidth();
										mCurrentToastHint.targetViewHeight = v.getHeight();
									}
									else {
										int _targetViewX1 = mCurrentToastHint.targetViewX;
										int _targetViewY1 = mCurrentToastHint.targetViewY;
										int _targetViewX2 = mCurrentToastHint.targetViewX + mCurrentToastHint.targetViewWidth;
										int _targetViewY2 = mCurrentToastHint.targetViewY + mCurrentToastHint.targetViewHeight;
											
										int _newTargetViewX1 = mRowViewLocation[0];
										int _newTargetViewY1 = mRowViewLocation[1];
										int _newTargetViewX2 = mRowViewLocation[0] + v.getWidth();
										int _newTargetViewY2 = mRowViewLocation[1] + v.getHeight();
											
										if(_targetViewX1 > _newTargetViewX1)
											_targetViewX1 = _newTargetViewX1;
			
										if(_targetViewY1 > _newTargetViewY1)
											_targetViewY1 = _newTargetViewY1;
			
										if(_targetViewX2 < _newTargetViewX2)
											_targetViewX2 = _newTargetViewX2;

										if(_targetViewY2 < _newTargetViewY2)
											_targetViewY2 = _newTargetViewY2;

										mCurrentToastHint.targetViewX = _targetViewX1;
										mCurrentToastHint.targetViewY = _targetViewY1;
										
										mCurrentToastHint.targetViewWidth = _targetViewX2 - _targetViewX1;
										mCurrentToastHint.targetViewHeight = _targetViewY2 - _targetViewY1;
									}
									
									if(mCurrentToastHint.targetViewY + (mCurrentToastHint.targetViewHeight / 2) > mDisplayHeight / 2) {
										mCurrentToastHint.mControlPanelGravity = Gravity.TOP;
									}
									else {
										mCurrentToastHint.mControlPanelGravity = Gravity.BOTTOM;
									}
								}
							}
						}
						
						if(mCurrentToastHint.mTargetViewsList.size() == 0) {
							
							mToastHintsList.remove(mShowedHintNumber);
							
							continue;
						}
					}
				}
				
				// Prev is greyed and disabled on the first hint and Next on the last, using the
				// list size after removals.
				if(mShowedHintNumber == 0) {
					myApplication.themeDrawables.setImageButtonColorFilter(mToastViewControlPanelButtonPrev, myApplication.themeDrawables.clr_theme_color_glassdialog_icons_disabled);
					mToastViewControlPanelButtonPrev.setEnabled(false);
				} else {
					myApplication.themeDrawables.setImageButtonColorFilter(mToastViewControlPanelButtonPrev, myApplication.themeDrawables.clr_theme_color_glassdialog_icons);
					mToastViewControlPanelButtonPrev.setEnabled(true);
				}
				
				if(mShowedHintNumber == mToastHintsList.size() - 1) {
					myApplication.themeDrawables.setImageButtonColorFilter(mToastViewControlPanelButtonNext, myApplication.themeDrawables.clr_theme_color_glassdialog_icons_disabled);
					mToastViewControlPanelButtonNext.setEnabled(false);
				} else {
					myApplication.themeDrawables.setImageButtonColorFilter(mToastViewControlPanelButtonNext, myApplication.themeDrawables.clr_theme_color_glassdialog_icons);
					mToastViewControlPanelButtonNext.setEnabled(true);
				}
		        
				
				bNextHintShowed = true;
				
				mToastViewHintTV.setText(mCurrentToastHint.mToastHint); 
				setGravity(mCurrentToastHint.mControlPanelGravity);
				
				// The bubble is first moved to the panel's side: the top, just below the status
				// bar, or the bottom, using its current height. The offsets below are added to
				// that position.
				if(mCurrentToastHint.mControlPanelGravity == Gravity.TOP) {
					mToastViewHint.animate().setDuration(0).translationX(0).translationY(mStatusBarHeight).start();
				} else {
					mToastViewHint.animate().setDuration(0).translationX(0).translationY(mDisplayHeight - mToastViewHint.getHeight()).start();
				}
				
                int[] locationSrc = {0,0};
      	 			            								
				mToastViewHint.getLocationOnScreen(locationSrc);

				int toastViewX = locationSrc[0];
				int toastViewY = locationSrc[1];
				int toastViewW = mToastViewHint.getWidth();
				
				// The bubble's current height can belong to the previous text, so the height of
				// the new text is measured off-screen instead.
				int toastViewH = getToastViewHintHeight(mCurrentToastHint.mToastHint);
				
				// Horizontal offset from the target's centre. In the right half, the bubble's
				// right edge sits at the centre, or x is 0 if that would go negative. In the left
				// half, its left edge sits at the centre, or it is pushed against the right edge
				// if it would overflow. Example: display width 1080 and bubble width 810 give 140
				// for a centre at 950 and 200 for a centre at 200.
				int _p_x = 0;
				if(mCurrentToastHint.targetViewX + (mCurrentToastHint.targetViewWidth / 2) > mDisplayWidth / 2) {
				    // Если во второй половине экрана
					if(mCurrentToastHint.targetViewX + (mCurrentToastHint.targetViewWidth / 2) - toastViewW > 0) {
						_p_x = (mCurrentToastHint.targetViewX + (mCurrentToastHint.targetViewWidth / 2) - toastViewW);
					}
				} else {
					// Если в первой половине экрана
					if(mCurrentToastHint.targetViewX + (mCurrentToastHint.targetViewWidth / 2) + toastViewW <= mDisplayWidth) {
						_p_x = mCurrentToastHint.targetViewX + (mCurrentToastHint.targetViewWidth / 2) ;
					} else {
						_p_x = mDisplayWidth - toastViewW;
					}
				}
				
				// Vertical offset: for a target below the bubble's top, the bubble goes just above
				// it; otherwise the bubble goes just below the target. Example: bubble top 60,
				// target y 1500, height 100 and measured bubble height 300 give 1440 - 300 = 1140,
				// putting the bubble's bottom at 1500.
				int _p_y = 0;
				_p_y = mCurrentToastHint.targetViewY - toastViewY; 
				if(_p_y > 0) {
					_p_y = _p_y - toastViewH;
				} else {
					_p_y = _p_y + mCurrentToastHint.targetViewHeight;
				}

			    // Если за статус баром
				if(toastViewY + _p_y < mStatusBarHeight) {
					// The bubble is moved so its bottom meets the display bottom.
					_p_y = mDisplayHeight - toastViewH - toastViewY; 
				}

				mToastViewHint.animate().setDuration(0).translationXBy(_p_x).translationYBy(_p_y).start();
        		
				animateLinkedViewArray(mCurrentToastHint.mTargetViewsList, mCurrentToastHint);
         		
				break;
			}
	    }
			
		// No showable hint is left, so the close is scheduled.
		if(!bNextHintShowed) { 	
			
			if(!mIsFreeze) mHandler.postDelayed(mCancelTask, mLength);
     	}
	}
	
	/**
	 * Makes each target visible and enabled, builds one animator per view for the chosen type and
	 * plays them together for the hint's mAnimationLength. With REVERSE repeat, count times
	 * multiplier plays fill that time. Example: length 3000, count 2 and multiplier 1 give a
	 * repeat count of 1 and 1500 ms per play, 3000 ms in total.
	 */
	@SuppressLint("NewApi")
	protected void animateLinkedViewArray(List<View> linkedViewArray, ToastHint toastHint) {
		
		@SuppressWarnings("rawtypes")
		ArrayList<ObjectAnimator> arrayListObjectAnimators = new ArrayList<ObjectAnimator>();
		
		for (View v : linkedViewArray) {
			
			v.setVisibility(View.VISIBLE);
			v.setEnabled(true);

			ObjectAnimator rotator = null;
		
			switch (mDefaultAnimationType) {
			case 0:	
				rotator = ObjectAnimator.ofFloat(v, "rotation", 0 , 360f);
				break;
			case 1:	
				rotator = ObjectAnimator.ofFloat(v, "rotationX", 0 , 360f);
				break;
			case 2:
				rotator = ObjectAnimator.ofPropertyValuesHolder(v,
							PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f),
							PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f));
				break;
			default:
				break;
			}
			
			rotator.setRepeatMode(ValueAnimator.REVERSE);
			rotator.setRepeatCount(toastHint.mAnimationRepeatCount * mDefaultAnimationRepeatCountMulPerSecond - 1);
			
			arrayListObjectAnimators.add(rotator);
		}
		
		if(arrayListObjectAnimators.size() > 0) {
		
			ObjectAnimator[] objectAnimators = new ObjectAnimator[arrayListObjectAnimators.size()];
		    objectAnimators = arrayListObjectAnimators.toArray(objectAnimators);
		    
		    // Only the first animator reports back; all share the set's duration and the same
		    // repeat count.
		    objectAnimators[0].addListener(mTargetViewAnimationListener);
		    
		    mTargetViewAnimationReverse = false;
			
		    mTargetViewAnimation = new AnimatorSet();
		    mTargetViewAnimation.playTogether(objectAnimators);
		    mTargetViewAnimation.setDuration(toastHint.mAnimationLength / (toastHint.mAnimationRepeatCount * mDefaultAnimationRepeatCountMulPerSecond));
		    mTargetViewAnimation.start();
		    
			// For a main-list hint, the rows are invalidated once more after the animations start,
			// through the list's message queue.
			if(toastHint.mParentListView >= 0) {
				
				if(toastHint.mParentListView == 0) {
				
					((MainActivity)mActivity).mainListView.post(new Runnable() {
				        public void run() {
				        	((MainActivity)mActivity).mainListView.invalidateViews();
				        }
				    });
				}
			}		    
		}
	}
	
	/**
	 * Measures a throwaway TextView styled like the bubble text, at up to three quarters of the
	 * display width with unbounded height, then adds the layout padding. Only the height is
	 * returned.
	 */
	public int getToastViewHintHeight(SpannableString text) {
		
		TextView calcTV = null;
		calcTV = new TextView(mActivity.getBaseContext());
		calcTV.setText(text);
		calcTV.setPadding(20,20,20,20);
		calcTV.setTextSize(22);
		
		int widthMeasureSize = (mDisplayWidth * 3) / 4;
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSize, MeasureSpec.AT_MOST);
		
		int heightMeasureMode = MeasureSpec.UNSPECIFIED;
		int heightMeasureSize = 0;
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSize, heightMeasureMode );
		
		calcTV.measure(widthMeasureSpec, heightMeasureSpec);

		return calcTV.getMeasuredHeight() + mToastViewHintPaddingLayout;		
	}
	
}
