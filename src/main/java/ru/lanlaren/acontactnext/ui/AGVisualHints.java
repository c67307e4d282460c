/*
 * Shows floating gesture hints over a touch area and turns taps, long presses, double taps and
 * swipes on its child views into action callbacks. Each MotionEvent given to dispatchTouchEvent
 * goes to AGGestureDetector, whose listener built in initView drives startHint, startHintShow, the
 * move handling and stopHint for one touch, in that order. startHint hit-tests the finger, picks
 * the action tables for the touched area and resets per-touch state. startHintShow adds an
 * untouchable overlay window that follows the finger, and stopHint removes it. A delayed Handler
 * message swaps the overlay for a grid of all bound actions, and list rows can slide to reveal
 * swipe icons.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.dataitems.ClassGesturesActions;
import ru.lanlaren.acontactnext.myApplication;
import ru.lanlaren.acontactnext.ui.AGGestureDetector.SwipeActions;

public class AGVisualHints {

	
	/**
	 * Receives every forwarded event while isDetectorEnabled is true; its mAlwaysInTapRegion flag
	 * and swipe state steer most of the hint decisions below.
	 */
	public AGGestureDetector agGestureDetector;
	
	/**
	 * Gate checked by dispatchTouchEvent; initView turns it on.
	 */
	private boolean isDetectorEnabled;
	
	/**
	 * The touch area whose children are hit-tested; its id picks the action tables and action type
	 * in startHint, and its context builds every view here.
	 */
	private ViewGroup parentViewGroup;	
	/**
	 * Receives live previews of dialpad swipes from onDialpadSwipeDetected; startHint only turns
	 * the dialpad preview on when this is set.
	 */
	public OnSwipePreviewListener onSwipePreviewListener;
	
	
	/**
	 * Screen size read once in initView; the width bounds the overlay's x position in
	 * setHintViewXY.
	 */
	public int mDisplayWidth;
	public int mDisplayHeight;
	/**
	 * Offsets added to the raw touch point by setHintViewXY; Y is recomputed on every call so the
	 * overlay sits above the finger by the default gap plus its own current height.
	 */
	int mHintOffsetX;
	int mHintOffsetY;
	/**
	 * ICON_OFFSET in pixels: the gap between finger and overlay, used above the finger normally
	 * and below it near the top edge.
	 */
	private int mHintOffsetYDefault;

	
	/**
	 * Copy of the touch-down event made in startHint; setHintViewXY pins one axis to it when hints
	 * do not follow the finger.
	 */
	MotionEvent mStartMotionEvent;
	/**
	 * Copy of the last move that armed the delayed grid; the Handler draws the grid at this
	 * position, not at the live finger.
	 */
	MotionEvent mCurrentMotionEvent;
	
	
	/**
	 * Sizes in dp for the all-actions grid: action icons, their padding, the small finger badges
	 * and their insets; initView scales each by the display density.
	 */
	private static final int HINTVIEWS_SIZE = 24;
	private static final int HINTVIEWS_PADDING = 2;
	private static final int HINTVIEWS_ACTION_SIZE = 18;
	private static final int HINTVIEWS_ACTION_PADDING = 26;
	private static final int HINTVIEWS_BUTTONACTION_PADDING = 4;

	/**
	 * Sizes in dp for the single-action overlay and the list swipe icons; CONTAINER_SIZE is the
	 * square overlay used when no grid is shown.
	 */
	private static final int ICON_SIZE = 48;
	private static final int PADDING_SIZE = 4;
	private static final int ACTION_ICON_SIZE = 24;
	private static final int ACTION_PADDING_SIZE = 6;
	private static final int CONTAINER_SIZE = 96;
	
	/**
	 * ICON_OFFSET is the finger-to-overlay gap in dp; BUTTON_ACTION_NONE is the action code that
	 * both action tables are compared against to mean nothing is bound; TOUCH_SLOP is the dp
	 * radius the finger may drift before grid mode ends; SHOW_ALL_COMMAND_HINT is the only Handler
	 * message.
	 */
	private static final int ICON_OFFSET = 54;
	private static final int BUTTON_ACTION_NONE = 17;	
	private static final int TOUCH_SLOP = 20;
	private static final int SHOW_ALL_COMMAND_HINT = 1;

	/**
	 * Per-touch target state set in startHint: the view under the finger, the area's action type
	 * (-1 when the parent is not a known area, which makes every listener callback skip), the
	 * button and gesture tables, the target id, and the target's tag for list rows.
	 */
	View mTargetView;
	int mActionType;
	ClassButtonActions mTargetViewButtonActions;
	ClassGesturesActions mTargetViewGesturesActions;
	public int mTargetViewID;
	Object mTargetViewAttachedObject;

	/**
	 * View mode copied from MainActivity at touch start; it indexes every per-mode array in the
	 * action tables.
	 */
	int iCurrentViewMode;
	/**
	 * The list row to slide and press and its surrounding frame, both recorded by getChildView
	 * while hit-testing; bHighlightedView records whether highlightOn pressed the row, so
	 * highlightOff only undoes its own press.
	 */
	View mHighlightedView;
	View mHighlightedFrame;
	boolean bHighlightedView;
	

	
	private int mHintViewPadding;
	private int mHintViewSize;
	FrameLayout.LayoutParams mHintViewActionLayoutParams;
	private int mHintViewActionSize;
	private int mHintViewActionPadding;
	/**
	 * Tap-region state at the last overlay render; setHintViewImage compares it with the detector,
	 * so leaving the tap region forces a redraw even when the action id is unchanged.
	 */
	private boolean mHintViewClickActionsEnabled;
	/**
	 * True while grid mode is on; the Handler sets it, and drifting past the slop, a swipe, touch
	 * start and touch stop clear it.
	 */
	private boolean mShowAllCommandsHint;
	/**
	 * True while the overlay shows an action rather than the blank icon; onMove uses it to hide
	 * the single hint before arming the grid timer.
	 */
	private boolean mHintShowed;

	/**
	 * Action ids last drawn in the overlay and those bound to long press and to the recognized
	 * swipe; -1 means nothing shown or bound, and -2 in the shown id forces the next
	 * setHintViewImage call to redraw.
	 */
	private int mHintViewShowedActionID;
	private int mHintViewLongPressActionID;
    private int mHintViewSwipeActionID;
    
	/**
	 * The "not available" twins of the three ids above, passed alongside them to the icon lookup
	 * and the listeners.
	 */
	private int mHintViewShowedActionIDNotAvaible;
	private int mHintViewLongPressActionIDNotAvaible;
    private int mHintViewSwipeActionIDNotAvaible;

	/**
	 * The overlay's main icon, its small finger badge, and the lazily built grid views; the grid
	 * array can hold null slots for unbound button actions.
	 */
	ImageView mHintView;
	ImageView mHintViewAction;
	View[] mHintsViews;
	
	/**
	 * Layout of the main icon inside the overlay; setHintViewImage changes its gravity per gesture
	 * direction.
	 */
	FrameLayout.LayoutParams mHintViewLayoutParams;
	/**
	 * The overlay root added to the WindowManager; null whenever no overlay is on screen, which
	 * most methods test before acting.
	 */
	FrameLayout mHintViewContainer;	
	/**
	 * Overlay sizes in pixels: the plain square, the current width and height, and the larger grid
	 * size; the current pair switches between the other two.
	 */
	private int mHintViewContainerSizeView;
	private int mHintViewContainerSizeWidth;
	private int mHintViewContainerSizeHeight;
	private int mHintViewContainerSizeHintsViewsWidth;
	private int mHintViewContainerSizeHintsViewsHeight;
	/**
	 * Pixel versions of the HINTVIEWS constants used to lay out the grid.
	 */
	private int mHintsViewsSize;
	private int mHintsViewsPadding;
	private int mHintsViewsActionSize;
	private int mHintsViewsActionPadding;
	private int mHintsViewsButtonActionPadding;

	WindowManager mWm;


	private float downX;
	private float downY;
	private float upX;
	private float upY;
	/**
	 * Raw coordinates of the touch start and of the last drawn list-row position; dragHint
	 * animates the row from the previous to the current distance from the start.
	 */
	float startHintRawX;
	float startHintRawY;
	float prevHintRawX;
	float prevHintRawY;
	
	/**
	 * Point where the grid timer was last armed; onMove measures finger drift from here.
	 */
	float allCommandHintRawX;
	float allCommandHintRawY;
	
	
	/**
	 * Icons inside the highlighted frame that are revealed as a list row slides; the left one
	 * shows the right-swipe action and the right one the left-swipe action.
	 */
	ImageView iconListSwipeAnimationLeft;
	ImageView iconListSwipeAnimationRight;
	/**
	 * Swipe icon size, padding and full footprint (size plus both paddings); at density 2 the
	 * footprint is 96 + 2 × 8 = 112 px.
	 */
	private int sizeListviewSwipeAnimation;
	private int paddingListviewSwipeAnimation;
	private int windowsizeListviewSwipeAnimation;
	
	/**
	 * Whether the current touch drives the list row slide or the dialpad preview; startHint sets
	 * them in separate branches, so at most one is true.
	 */
	boolean listSwipeAnimationProcess;	
	boolean dialpadSwipeAnimationProcess;
	
	/**
	 * Swipe state at the last icon spin; reset to None each touch, so a spin starts only when the
	 * detector's state changes.
	 */
	private AGGestureDetector.SwipeActions mListSwipeAnimationDetected = SwipeActions.None;
	/**
	 * Icon effect toggles, reloaded from MainActivity in startHint when the list animation is
	 * enabled.
	 */
	boolean effectListSwipeAnimationAlpha = true;
	boolean effectListSwipeAnimationScale = true;
	boolean effectListSwipeAnimationRotate = true;	
	
	/**
	 * 48 dp in pixels, e.g. 96 at density 2.
	 */
	public int mGlobalSwipeMinDistance;
	
	/**
	 * True only for list parents; lets getChildView record the row and frame to slide.
	 */
	boolean bCanHighlightedView;
	
	/**
	 * Squared slop in pixels so onMove compares squared distances without a square root; at
	 * density 2 it is 40 × 40 = 1600.
	 */
	private int mTouchSlopSquare;	
	
	/**
	 * Set true whenever a gesture action is sent to the listener; nothing here clears it, so the
	 * owner resets it through setDoAction.
	 */
	private  boolean doAction=false;
	
	public void setOnSwipePreviewListener(OnSwipePreviewListener _onSwipePreviewListener)
	{
		onSwipePreviewListener = _onSwipePreviewListener;
	}
	
	public void setOnButtonActionListener(OnButtonActionListener _onButtonActionListener)
	{
		onButtonActionListener = _onButtonActionListener;
	}
	
	public OnButtonActionListener onButtonActionListener;

	public void setDoAction(boolean _doAction)
	{
		doAction=_doAction;
	}
	

	/**
	 * Gets dialpad swipe previews: eventType 3 for up, 4 for down and 0 otherwise, the bound
	 * action ids, and the start and current raw coordinates.
	 */
	public interface OnSwipePreviewListener
	{
		public void  onSwipePreviewAction(View t, int actionType, int eventType, int actionId, int actionIdNotAvaible, float fSX, float fSY, float fEX, float fEY);
	}	
	
	/**
	 * Gets performed actions; eventType is 0 for a tap, 1 for long press, 2 for swipe and 3 for
	 * double tap, as sent by the listener in initView.
	 */
	public interface OnButtonActionListener
	{
		public void onButtonAction(View t, int actionType, int eventType, int actionId, int actionIdNotAvaible);
	}
	

	/**
	 * Looks up the button action table for a view id in MainActivity's static map, returning null
	 * when the id has none.
	 */
	private ClassButtonActions getViewButtonActions(int iViewID)
	{
		ClassButtonActions btnActions = null;
		if (MainActivity.mapClassButtonActionsByID.containsKey(iViewID))
			btnActions = MainActivity.mapClassButtonActionsByID.get(iViewID);
		
		return btnActions;
	}

	
	/**
	 * Builds the detector and all pixel sizes at once; the parent's context must supply a
	 * WindowManager.
	 */
	public AGVisualHints(ViewGroup parentViewGroup) {
		this.parentViewGroup = parentViewGroup;		
		initView();
	}
	
	

	public void setDetectorEnabled(boolean isEnabled) {
		isDetectorEnabled = isEnabled;		
	}
	
	/**
	 * Events are forwarded only while the detector is enabled.
	 */
	public void dispatchTouchEvent(MotionEvent event) {
		if (isDetectorEnabled) {
			agGestureDetector.onTouchEvent(event);
		}
	}
	
	
	
	/**
	 * Converts every dp constant to pixels with the theme's density, sizes the grid by area type,
	 * reads the display size and builds the detector whose listener routes gestures into this
	 * class.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {		
		isDetectorEnabled = true;
		mWm=(WindowManager) parentViewGroup.getContext().getSystemService(Context.WINDOW_SERVICE);

		final float density = myApplication.themeDrawables.metricsDensity;
		mHintsViewsSize = (int)(HINTVIEWS_SIZE * density);
		mHintsViewsPadding = (int)(HINTVIEWS_PADDING * density);
		mHintsViewsActionSize = (int)(HINTVIEWS_ACTION_SIZE * density);
		mHintsViewsActionPadding = (int)(HINTVIEWS_ACTION_PADDING * density);
		mHintsViewsButtonActionPadding = (int)(HINTVIEWS_BUTTONACTION_PADDING * density);
		
		mHintViewContainerSizeView = (int)(CONTAINER_SIZE * density);
		mHintViewContainerSizeWidth = mHintViewContainerSizeView;
		mHintViewContainerSizeHeight = mHintViewContainerSizeView;

		// List parents (main list and expanded item layout) get row highlighting and a square
		// grid; other areas get a taller grid that fits the up and down swipe rows. At density 2
		// the grid is 24 × 5 × 2 = 240 px wide and 240 or 348 px high.
		boolean isListsScrollableAreaTouch = (this.parentViewGroup.getId() == R.id.lvMainListView
				|| this.parentViewGroup.getId() == R.id.mlec_expanded_item_layout);
		
		// для скроллируемых экранов всегда использовать минимальные размеры
		if(isListsScrollableAreaTouch)
		{
			bCanHighlightedView = true;
			mHintViewContainerSizeHintsViewsWidth = (int)(ACTION_ICON_SIZE * 5.0f * density);
			mHintViewContainerSizeHintsViewsHeight = (int)(ACTION_ICON_SIZE * 5.0f * density);
		}
		else
		{
			bCanHighlightedView = false;
			mHintViewContainerSizeHintsViewsWidth = (int)(ACTION_ICON_SIZE * 5.0f * density);
			mHintViewContainerSizeHintsViewsHeight = (int)(ACTION_ICON_SIZE * 7.25f * density);			
		}
		
		
		this.mGlobalSwipeMinDistance = (int)(48 * density);
		// The slop is squared in place: 20 dp at density 2 is 40 px, stored as 1600.
		mTouchSlopSquare = (int)(TOUCH_SLOP * density);
		mTouchSlopSquare *= mTouchSlopSquare;

		mHintOffsetYDefault = (int)(ICON_OFFSET * density);
		
		// The list swipe icons reuse the overlay icon size and padding.
		mHintViewSize = (int)(ICON_SIZE * density);
		sizeListviewSwipeAnimation  = mHintViewSize;
		mHintViewPadding = (int)(PADDING_SIZE * density);
		paddingListviewSwipeAnimation  = mHintViewPadding;		
		windowsizeListviewSwipeAnimation  = sizeListviewSwipeAnimation  + 2*paddingListviewSwipeAnimation ;
		
		mHintViewActionSize = (int)(ACTION_ICON_SIZE * density);
		mHintViewActionPadding = (int)(ACTION_PADDING_SIZE * density);
		
		mHintViewClickActionsEnabled = true;
		mShowAllCommandsHint = false;
		mHintShowed = false;
		
		// -1 marks no action shown or bound until the first touch.
		mHintViewShowedActionID = -1;
		mHintViewLongPressActionID = -1;
	    mHintViewSwipeActionID = -1;
		
		mHintViewShowedActionIDNotAvaible = -1;
		mHintViewLongPressActionIDNotAvaible = -1;
		mHintViewSwipeActionIDNotAvaible = -1;
		
		


		// Display size used to clamp the overlay's x position.
		Display display = mWm.getDefaultDisplay();
		
		mDisplayWidth = display.getWidth();
		mDisplayHeight = display.getHeight();
		
		
		// agGestureDetector
		agGestureDetector = new AGGestureDetector(!isListsScrollableAreaTouch, this.parentViewGroup.getContext(), new AGGestureDetector.AGSimpleOnGestureListener() {


				
				/*****************************************************************/
				/************* PUBLIC EVENTS *************************************/
				/*****************************************************************/
				
				
				@Override
				public void onStartHint(MotionEvent motionEvent) {					
					// Touch down: hit-test and per-touch reset.
					startHint(motionEvent);
				}

				@Override
				public void onStartHintShow(MotionEvent motionEvent) {					
					// The detector decided hints should appear: build the overlay.
					startHintShow(motionEvent);
				}							
				
				@Override
				public void onStopHint(MotionEvent motionEvent) {					
					// Touch end: tear down the overlay and undo highlights.
					stopHint(motionEvent);					
				}					
				
				// Runs on every move: ends grid mode past the slop, repositions, then picks the
				// overlay content. A recognized swipe wins; inside the tap region the long-press
				// action is shown, or hidden when that option is off; in grid mode the grid is
				// redrawn at its stored point; otherwise the single hint is hidden and, if
				// enabled, the grid timer is armed. Always returns false.
				@Override
				public boolean onMove(MotionEvent motionEvent) {
					// если режим показать все доступные жесты еще не
					// отключен то при сильном движение следует убрать
					// этот режим
					if (mShowAllCommandsHint) {
						
						// Squared drift from the grid's anchor; e.g. a 30 px by 30 px move gives
						// 1800, over a 1600 slop, so grid mode ends.
						int dx = (int) (allCommandHintRawX - motionEvent.getRawX());
						int dy = (int) (allCommandHintRawY - motionEvent.getRawY());
						int distance = (dx * dx) + (dy * dy);
						if (distance > mTouchSlopSquare) {							
							mShowAllCommandsHint = false;
						}
					}
					
					dragHint(motionEvent);
					
					
					
					if( agGestureDetector.isSwipeDetected()  ){
						//	if sweep then close command hint regardless of whether the allowed single command hint				    	
						disableShowAllCommandHint();
						onSwipeDetected(motionEvent, agGestureDetector.getSwipeDetected());						
					}
					else {
						
						if( agGestureDetector.mAlwaysInTapRegion  )
						{
							if (MainActivity.enable_visual_hints_on_long_press)
							{
								setHintViewImage(motionEvent, mHintViewLongPressActionID, mHintViewLongPressActionIDNotAvaible, 0);
							}
							else
							{
								hideHintViewImage(motionEvent);
							}
						}
						else if (mShowAllCommandsHint) {
															
							setHintViewImage(mCurrentMotionEvent, mHintViewLongPressActionID, mHintViewLongPressActionIDNotAvaible, 0);
						}
						else if (mHintViewContainer != null) {
							if (mHintShowed) {
								
								hideHintViewImage(motionEvent);
							}

							if (MainActivity.enable_visual_hints_about_all_available_actions)
							{
								// The event is copied because the Handler draws it later; the
								// timer is only armed when none is pending, so later moves update
								// the anchor but do not push the 1000 ms delay back.
								mCurrentMotionEvent = MotionEvent.obtain(motionEvent);
								allCommandHintRawX = motionEvent.getRawX();
								allCommandHintRawY = motionEvent.getRawY();
								if(!mHandler.hasMessages(SHOW_ALL_COMMAND_HINT))
								{
									mHandler.removeMessages(SHOW_ALL_COMMAND_HINT);
									mHandler.sendEmptyMessageDelayed(SHOW_ALL_COMMAND_HINT, 1000);
								}
							}
						}
					}
		            return false;
				}
				
				
				// Sends the swipe's bound action as eventType 2: LR maps to the right-swipe slot,
				// RL to left, BT to up and TB to down; an unbound slot or any other direction
				// sends nothing. List rows pass the touched row, other areas pass the parent.
				@Override
				public void onSwipe(MotionEvent motionEvent, SwipeActions what) {					
					if(onButtonActionListener != null && mTargetViewGesturesActions != null && mActionType >= 0){
						int keyAction = BUTTON_ACTION_NONE;
						int keyActionNotAvaible = BUTTON_ACTION_NONE;
						
						if(what == SwipeActions.LR || what == SwipeActions.RL){
							keyAction = what == SwipeActions.LR ? mTargetViewGesturesActions.onSwipeRight[iCurrentViewMode] : mTargetViewGesturesActions.onSwipeLeft[iCurrentViewMode];
							keyActionNotAvaible = what == SwipeActions.LR ? mTargetViewGesturesActions.onSwipeRightNotAvaible[iCurrentViewMode] : mTargetViewGesturesActions.onSwipeLeftNotAvaible[iCurrentViewMode];
						}
						if(what == SwipeActions.TB || what == SwipeActions.BT){
							keyAction = what == SwipeActions.BT ? mTargetViewGesturesActions.onSwipeUp[iCurrentViewMode] : mTargetViewGesturesActions.onSwipeDown[iCurrentViewMode] ;
							keyActionNotAvaible = what == SwipeActions.BT ? mTargetViewGesturesActions.onSwipeUpNotAvaible[iCurrentViewMode] : mTargetViewGesturesActions.onSwipeDownNotAvaible[iCurrentViewMode] ;
						}
						
						if(keyAction != BUTTON_ACTION_NONE)
						{

							doAction = true;// флаг о том, что жест сработал
							onButtonActionListener.onButtonAction(mActionType == 5 ? mTargetView : parentViewGroup, mActionType, 2,
									keyAction, keyActionNotAvaible);
						}
						
					}
				}
				
				
				// Sends the long-press action as eventType 1 when a target with a button table is
				// touched and the slot is bound.
				@Override
				public void onLongPress(MotionEvent motionEvent) {					
					if(onButtonActionListener != null && mTargetViewButtonActions != null && mTargetView != null && mActionType >= 0){
						if( mTargetViewButtonActions.onLongTap[iCurrentViewMode] != BUTTON_ACTION_NONE )
						{
							doAction=true;// флаг о том, что жест сработал
							onButtonActionListener.onButtonAction(mTargetView, mActionType, 1, mTargetViewButtonActions.onLongTap[iCurrentViewMode], mTargetViewButtonActions.onLongTapNotAvaible[iCurrentViewMode]);
						}
			        	
					}
				}
				
				
				// Sends the double-tap action as eventType 3; returns true whether or not anything
				// was sent.
				@Override
				public boolean onDoubleTap(MotionEvent motionEvent) {					
					if(onButtonActionListener != null && mTargetViewButtonActions != null && mTargetView != null && mActionType >= 0){
						
						if( mTargetViewButtonActions.onDblTap[iCurrentViewMode] != BUTTON_ACTION_NONE )
						{
							doAction=true;// флаг о том, что жест сработал
							onButtonActionListener.onButtonAction(mTargetView, mActionType, 3, mTargetViewButtonActions.onDblTap[iCurrentViewMode], mTargetViewButtonActions.onDblTapNotAvaible[iCurrentViewMode]);
						}
						
					}
					return true;
				}			

				// Tells the detector whether a second tap matters: false only when listener,
				// target and table exist and no double-tap action is bound, in which case
				// onSingleTapUp handles the click at once.
				@Override
				public boolean isDoubleTapUsed(MotionEvent motionEvent) {					
					return !(onButtonActionListener != null
							&& mTargetViewButtonActions != null && mTargetView != null && mActionType >= 0
							&& mTargetViewButtonActions.onDblTap[iCurrentViewMode] == BUTTON_ACTION_NONE);						
				}
				
				// Immediate click path: with no double-tap bound, sends the click action, if
				// bound, as eventType 0 and returns true; otherwise returns false and
				// onSingleTapConfirmed decides.
				@Override
				public boolean onSingleTapUp(MotionEvent motionEvent) {
					boolean res = false;
					if (onButtonActionListener != null		
							&& mTargetViewButtonActions != null && mTargetView != null && mActionType >= 0							
							&& mTargetViewButtonActions.onDblTap[iCurrentViewMode] == BUTTON_ACTION_NONE){
						if( mTargetViewButtonActions.onClick[iCurrentViewMode] != BUTTON_ACTION_NONE )
						{
							doAction=true;// флаг о том, что жест сработал
							onButtonActionListener.onButtonAction(mTargetView, mActionType, 0, mTargetViewButtonActions.onClick[iCurrentViewMode], mTargetViewButtonActions.onClickNotAvaible[iCurrentViewMode]);
						}
						
						res = true;
                    }	
					return res;
				}
				
				// Delayed click path for targets that also have a double-tap action: the click is
				// sent only when both slots are bound. Always returns true.
				@Override
				public boolean onSingleTapConfirmed(MotionEvent motionEvent) {					
					if (onButtonActionListener != null		
							&& mTargetViewButtonActions != null && mTargetView != null && mActionType >= 0							
							&& mTargetViewButtonActions.onDblTap[iCurrentViewMode] != BUTTON_ACTION_NONE && mTargetViewButtonActions.onClick[iCurrentViewMode] != BUTTON_ACTION_NONE){
						doAction=true;// флаг о том, что жест сработал
						onButtonActionListener.onButtonAction(mTargetView, mActionType, 0, mTargetViewButtonActions.onClick[iCurrentViewMode], mTargetViewButtonActions.onClickNotAvaible[iCurrentViewMode]);
                    }
					return true;
				}
				
								
			});
    }

	
	/**
	 * Ends grid mode and cancels its pending timer, but only once the finger has left the tap
	 * region and an overlay exists.
	 */
	private void disableShowAllCommandHint() {
		
		if ((mHintViewContainer != null) && (!agGestureDetector.mAlwaysInTapRegion)) {
			mShowAllCommandsHint = false;			
			mHandler.removeMessages(SHOW_ALL_COMMAND_HINT);
		}
	}
	
	
	/*****************************************************************/
	/***	Button Hint			 	***/
	/*****************************************************************/
		
	private void setHintViewXY(LayoutParams mWindowParams, MotionEvent motionEvent) 
	{
		// Places the overlay above the finger by the default gap plus its own height; at density 2
		// with a 192 px overlay its top sits 108 + 192 = 300 px above the touch. When hints do not
		// follow the finger and a swipe is recognized, horizontal swipes keep the start Y and
		// vertical swipes keep the start X.
		mHintOffsetY = -mHintOffsetYDefault - mHintViewContainerSizeHeight;
		mHintOffsetX = 0;

		boolean bFixedY = false; // положение строго следует за пальцем


		if(!MainActivity.visual_hints_follow_finger && agGestureDetector.isSwipeDetected())
		{

			SwipeActions sa = agGestureDetector.getSwipeDetected();
			
			if ((sa == SwipeActions.LR) || (sa == SwipeActions.RL))
			{
				mWindowParams.x = (int) motionEvent.getRawX() + mHintOffsetX;
				mWindowParams.y = (int) mStartMotionEvent.getRawY() + mHintOffsetY;
				bFixedY = true;
			}
			else
			{
				mWindowParams.x = (int) mStartMotionEvent.getRawX() + mHintOffsetX;// по стартовой точке
				mWindowParams.y = (int) motionEvent.getRawY() + mHintOffsetY;
			}
				
		}
		else
		{
			mWindowParams.x = (int) motionEvent.getRawX() + mHintOffsetX;//по указательному пальцу
			mWindowParams.y = (int) motionEvent.getRawY() + mHintOffsetY;
		}		
		
		int posY1;
		int posY2;

		
		// Too near the top: flip below the finger by the default gap, using the start Y when
		// pinned; e.g. rawY 200 gives 200 - 300 = -100, so y becomes 200 + 108 = 308.
		if (mWindowParams.y < mHintViewPadding) {
			posY1 = bFixedY ? (int) mStartMotionEvent.getRawY() : (int) motionEvent.getRawY();
			posY2 = mHintOffsetYDefault;
			mWindowParams.y = posY1 + posY2; 
		}		


		// Clamp x between the paddings; with a 1080 px display, a 192 px overlay and 8 px padding
		// x stays within 8..880.
		if(mWindowParams.x < mHintViewPadding) mWindowParams.x = mHintViewPadding;
		else if(mWindowParams.x > (mDisplayWidth - mHintViewContainerSizeWidth-mHintViewPadding))
			mWindowParams.x = mDisplayWidth - mHintViewContainerSizeWidth-mHintViewPadding;
	}
	



	/**
	 * Starts a touch: copies the down event, clears all hint and animation state from the last
	 * touch, then hit-tests the finger and loads the tables for the touched area. mHighlightedView
	 * and mHighlightedFrame are nulled before getChildView because it records them again while it
	 * descends.
	 */
	private void startHint(MotionEvent motionEvent) {
		
		mStartMotionEvent = MotionEvent.obtain(motionEvent);
		
		agGestureDetector.setDialpadSwipeAnimationEnabled(false);
		listSwipeAnimationProcess = false;
		dialpadSwipeAnimationProcess = false;
		mListSwipeAnimationDetected = SwipeActions.None;
		
		
		iCurrentViewMode = MainActivity.iCurrentViewMode;
		
		// сбросить коды клавиш
		mHintViewShowedActionID = -2;		
		mHintViewSwipeActionID = -1;
		mHintViewLongPressActionID = -1;
		
		mHintViewClickActionsEnabled = true;
		mShowAllCommandsHint = false;
		mHintShowed = false;
		

    	// Drop a grid timer left over from the previous touch.
    	mHandler.removeMessages(SHOW_ALL_COMMAND_HINT);

		mHintViewShowedActionIDNotAvaible = -2;		
		mHintViewSwipeActionIDNotAvaible = -1;
		mHintViewLongPressActionIDNotAvaible = -1;
		
	    
		mTargetViewButtonActions = null;
    	mTargetViewGesturesActions = null;
    	mTargetViewAttachedObject = null;
    	
		mHighlightedView = null;
		mHighlightedFrame = null;
		bHighlightedView = false;
		
		
		// Forget the previous overlay; stopHint removes it from the window manager when one
		// exists.
		mHintViewContainer = null;
		mHintsViews = null;
		
		mActionType = -1;
		
		mHintViewContainerSizeWidth = mHintViewContainerSizeView;
		mHintViewContainerSizeHeight = mHintViewContainerSizeView;

		
		Utils.writeLog('e', true, "AGVisualHints", "startHint");

		
		startHintRawX = motionEvent.getRawX();
		startHintRawY = motionEvent.getRawY();
		prevHintRawX = startHintRawX;
		prevHintRawY = startHintRawY;
		
		mTargetViewID = -1;
		mTargetView = getChildView(parentViewGroup, (int)motionEvent.getRawX() , (int)motionEvent.getRawY() );	
		
		
		if (mTargetView != null) {
			mTargetViewID = mTargetView.getId();			
			Utils.writeLog('e', true, "AGVisualHints", "highlightTargetView: "+mTargetView.toString());	

			// The touched view stays pressed until stopHint.
			mTargetView.setPressed(true);

			
			// The long-press action is what the overlay shows while the finger stays in the tap
			// region.
			mTargetViewButtonActions = getViewButtonActions(mTargetView.getId());	    	
	    	if (mTargetViewButtonActions != null){
	        	mHintViewLongPressActionID = mTargetViewButtonActions.onLongTap[iCurrentViewMode];
		        mHintViewLongPressActionIDNotAvaible = mTargetViewButtonActions.onLongTapNotAvaible[iCurrentViewMode];
	        }
		}
		

		// Maps the parent area to its gesture table and action type: lists 5, top menu 1, bottom
		// menu 0, dialpad 2; any other parent keeps type -1 and no gesture table. List rows also
		// keep the target's tag for icon lookups.
		switch (parentViewGroup.getId()){		
			case R.id.lvMainListView:
				mTargetViewGesturesActions = MainActivity.cga_lists;
				mActionType = 5;
				if (mTargetView != null) {
                	mTargetViewAttachedObject = mTargetView.getTag();   			
				}
				break;
				
			case R.id.top_navigator_menu:
				mTargetViewGesturesActions = MainActivity.cga_topmenu;
				mActionType = 1;
				break;
				
			case R.id.bottom_navigator_menu:
				mTargetViewGesturesActions = MainActivity.cga_bottommenu;
				mActionType = 0;
				break;
				
			case R.id.bottom_interface3:
				mTargetViewGesturesActions = MainActivity.cga_dialpad;
				mActionType = 2;
				break;
				
				
			case R.id.mlec_expanded_item_layout:
				mTargetViewGesturesActions = MainActivity.cga_lists;
				mActionType = 5;
				if (mTargetView != null) {
                	mTargetViewAttachedObject = mTargetView.getTag();   			
				}
				break;

			default:				
				break;
		    }
		

		// The row slide runs only if hit-testing found both the row and its frame, the frame holds
		// both swipe icons, and the detector reports the list animation enabled.
		if(mActionType == 5)
		{		
			if( mHighlightedView != null && mHighlightedFrame != null)
			{
				iconListSwipeAnimationLeft = (ImageView)mHighlightedFrame.findViewById(R.id.iconListSwipeAnimationLeft);
				iconListSwipeAnimationRight = (ImageView)mHighlightedFrame.findViewById(R.id.iconListSwipeAnimationRight);
								
				if ((iconListSwipeAnimationLeft != null) && (iconListSwipeAnimationRight != null))
				{
					listSwipeAnimationProcess = agGestureDetector.isListSwipeAnimationEnabled();
					effectListSwipeAnimationAlpha = MainActivity.swipe_animations_in_lists_alpha;
					effectListSwipeAnimationScale = MainActivity.swipe_animations_in_lists_scale;
					effectListSwipeAnimationRotate = MainActivity.swipe_animations_in_lists_rotate;
				 }
			 }
		}
		else
		{
			
			// Non-list areas may preview dialpad swipes; the detector is told so it can report the
			// swipe while the finger moves.
			dialpadSwipeAnimationProcess = isDialpadSwipeActions() && MainActivity.enable_swipe_animations_on_dialpad && onSwipePreviewListener != null && mTargetViewGesturesActions != null;

			agGestureDetector.setDialpadSwipeAnimationEnabled(dialpadSwipeAnimationProcess);
		}
		
		
	}

	/**
	 * Loads the swipe icons for the touched row: the left icon gets the right-swipe action and the
	 * right icon the left-swipe action, so each appears on the side the row uncovers. Both stay
	 * invisible until dragHint moves the row.
	 */
	private void startListviewSwipeAnimation() {
		
		if( mHighlightedView != null && mHighlightedFrame != null && mTargetViewGesturesActions != null && listSwipeAnimationProcess)
		{
			int showedActionIDListviewSwipeAnimation = 0;		
			int showedActionIDListviewSwipeAnimationNotAvaible = 0;			
			
			
			showedActionIDListviewSwipeAnimation = mTargetViewGesturesActions.onSwipeRight[iCurrentViewMode];	
			showedActionIDListviewSwipeAnimationNotAvaible = mTargetViewGesturesActions.onSwipeRightNotAvaible[iCurrentViewMode];
			iconListSwipeAnimationLeft.setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(parentViewGroup.getContext(),
					5, iCurrentViewMode, false, showedActionIDListviewSwipeAnimation, showedActionIDListviewSwipeAnimationNotAvaible, true, mTargetViewAttachedObject));
			iconListSwipeAnimationLeft.setVisibility(View.INVISIBLE);
		
						
			showedActionIDListviewSwipeAnimation = mTargetViewGesturesActions.onSwipeLeft[iCurrentViewMode];
			showedActionIDListviewSwipeAnimationNotAvaible = mTargetViewGesturesActions.onSwipeLeftNotAvaible[iCurrentViewMode];	
			iconListSwipeAnimationRight.setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(parentViewGroup.getContext(),
					5, iCurrentViewMode, false, showedActionIDListviewSwipeAnimation, showedActionIDListviewSwipeAnimationNotAvaible, true, mTargetViewAttachedObject));
			iconListSwipeAnimationRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Creates the overlay when the detector decides to show hints. The list swipe icons are
	 * prepared first, so the row slide works even when hints are switched off globally or for this
	 * area type.
	 */
	private void startHintShow(MotionEvent motionEvent) {
		
		startListviewSwipeAnimation();
		
		if (!MainActivity.enable_visual_hints)
			return;
		
		if (!MainActivity.enable_visual_hints_in_lists &&
				mActionType == 5)
		{
			return;
		}		
			
		
		if (!MainActivity.enable_visual_hints_in_top_menu &&
				mActionType == 1)
		{
			return;
		}		
		
		if (!MainActivity.enable_visual_hints_on_dial_pad &&
				mActionType == 2)
		{
			return;
		}		
		
		if (!MainActivity.enable_visual_hints_in_bottom_menu &&
				mActionType == 0)
		{
			return;
		}				


		
		// Window placed at absolute top-left coordinates from setHintViewXY; not touchable and not
		// focusable so the gesture keeps reaching the app, and translucent for the themed
		// background.
		LayoutParams mWindowParams = new LayoutParams();
        
        final int o=Gravity.LEFT|Gravity.TOP;
		
		mWindowParams.gravity = o;
		
		setHintViewXY(mWindowParams, motionEvent);

		mWindowParams.height = mHintViewContainerSizeWidth;
        mWindowParams.width = mHintViewContainerSizeHeight;
        mWindowParams.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_LAYOUT_IN_SCREEN |
        						LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_TOUCHABLE |
        						LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.windowAnimations = 0;
        



        
        Context context = parentViewGroup.getContext();
        
		// The main icon sits at the top and the finger badge at the bottom, both centred
		// horizontally.
		mHintViewContainer = new FrameLayout(context);
		mHintViewContainer.setPadding(0, 0, 0, 0);


		mHintView = new ImageView(context);
		mHintViewAction = new ImageView(context);
		
		myApplication.themeDrawables.setImageViewColorFilter(mHintViewAction, myApplication.themeDrawables.clr_theme_color_visualhints_gestureicons);
		
		mHintViewLayoutParams = new FrameLayout.LayoutParams(mHintViewSize, mHintViewSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		mHintViewLayoutParams.setMargins(mHintViewPadding,mHintViewPadding,mHintViewPadding,mHintViewPadding);
		
		
		mHintViewContainer.addView(mHintView, mHintViewLayoutParams );
		

		mHintViewActionLayoutParams = new FrameLayout.LayoutParams(mHintViewActionSize, mHintViewActionSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mHintViewActionLayoutParams.setMargins(mHintViewActionPadding, mHintViewActionPadding, mHintViewActionPadding, mHintViewActionPadding);		
		
		mHintViewContainer.addView(mHintViewAction, mHintViewActionLayoutParams );
		
		// Adding the window gives the container layout params, which setHintViewImage requires
		// before it draws anything.
		mWm.addView(mHintViewContainer,mWindowParams);
		if (MainActivity.enable_visual_hints_on_long_press)
		{
			setHintViewImage(motionEvent, mHintViewLongPressActionID, mHintViewLongPressActionIDNotAvaible, 0);
		}
		else
		{
			hideHintViewImage(motionEvent);
		}

	}
	
	/**
	 * Blank state: id -1 with BUTTON_ACTION_NONE as the not-available id.
	 */
	private void hideHintViewImage(MotionEvent motionEvent){
		setHintViewImage(motionEvent, -1, BUTTON_ACTION_NONE, 0);
	}
	
	
	/**
	 * Redraws only when the shown action, its not-available id or the tap-region state differ from
	 * the last render. Id -1 shows a blank icon and collapses any grid. Inside the tap region, or
	 * for a swipe (actionEvent 1 left, 2 right, 3 up, 4 down), one action icon is shown with a
	 * finger badge placed by direction. Outside the tap region with actionEvent 0 the grid of all
	 * actions is shown.
	 */
	@SuppressWarnings("deprecation")
	private void setHintViewImage( MotionEvent motionEvent, int actionID, int actionIDNotAvaible, int actionEvent) {
		
		if( mHintViewContainer != null
				&& mHintViewContainer.getLayoutParams() != null 
				&&  (mHintViewShowedActionID != actionID || mHintViewShowedActionIDNotAvaible != actionIDNotAvaible || mHintViewClickActionsEnabled != agGestureDetector.mAlwaysInTapRegion ))
		{

			mHintViewClickActionsEnabled = agGestureDetector.mAlwaysInTapRegion;
			mHintViewShowedActionID = actionID;
			mHintViewShowedActionIDNotAvaible = actionIDNotAvaible;
			
			if (mHintViewShowedActionID == -1) {
				mHintShowed = false;
				mHintView.setImageDrawable(myApplication.themeDrawables.ic_none.getSettingsIcon());
				
				mHintViewAction.setVisibility(View.GONE);
				mHintViewContainer.setBackgroundDrawable(null);


				if( mHintsViews != null && mHintsViews.length > 0 ) {
		        
					mHintViewContainerSizeWidth = mHintViewContainerSizeView;
					mHintViewContainerSizeHeight = mHintViewContainerSizeView;
		        	
					// Shrink back to the plain square and re-place it, since the grid may have
					// enlarged the window.
					LayoutParams mWindowParams = (LayoutParams) mHintViewContainer.getLayoutParams();
		        	mWindowParams.width = mHintViewContainerSizeWidth;
			        mWindowParams.height = mHintViewContainerSizeHeight;


			        setHintViewXY(mWindowParams, motionEvent);
					
					mWm.updateViewLayout(mHintViewContainer, mWindowParams);
			        
					if(mHintView.getVisibility() != View.VISIBLE ) mHintView.setVisibility(View.VISIBLE);
		        	
		        	for (View view : mHintsViews) {
		        		if (view != null && view.getVisibility() == View.VISIBLE) view.setVisibility(View.GONE);
					}
				  }
				}
			else{
				
				
				mHintShowed = true;

				if( mHintViewClickActionsEnabled || actionEvent != 0)// не показывать иконки кликов
				{
					mHintView.setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(parentViewGroup.getContext(), 4, iCurrentViewMode, 
							false, mHintViewShowedActionID, mHintViewShowedActionIDNotAvaible,
							true, mTargetViewAttachedObject));//показать иконку кнопки

					// A swipe outside the tap region shows the badge and collapses any grid left
					// from grid mode.
					if( !mHintViewClickActionsEnabled)
					{
						if( mHintViewAction.getVisibility() != View.VISIBLE) mHintViewAction.setVisibility(View.VISIBLE);
			        	
						if( mHintsViews != null && mHintsViews.length > 0 ) {
							            
							mHintViewContainerSizeWidth = mHintViewContainerSizeView;
							mHintViewContainerSizeHeight = mHintViewContainerSizeView;

							LayoutParams mWindowParams = (LayoutParams) mHintViewContainer.getLayoutParams();
				        	mWindowParams.width = mHintViewContainerSizeWidth;
					        mWindowParams.height = mHintViewContainerSizeHeight;
		        	
					        setHintViewXY(mWindowParams, motionEvent);
							
							mWm.updateViewLayout(mHintViewContainer, mWindowParams);
					    	
					        if(mHintView.getVisibility() != View.VISIBLE ) mHintView.setVisibility(View.VISIBLE);
				        	
				        	for (View view : mHintsViews) {
				        		if (view != null && view.getVisibility() == View.VISIBLE) view.setVisibility(View.GONE);
				        	}
						  }
					  }
					  					  
	                  // Picks the finger badge and arranges icon and badge by event: long press
	                  // and up put the icon on top, left and right put it beside the badge on that
	                  // side, down puts it at the bottom.
	                  switch (actionEvent) {
		                case 0:
		                	mHintViewAction.setImageResource(R.drawable.ic_finger_longpress_white_24dp);
		                	mHintViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
							mHintViewActionLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;		                	
		                	break;
							
		                case 1:
		                	mHintViewAction.setImageResource(R.drawable.ic_finger_swipe_left_white_24dp);
							mHintViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; //возле пальца по левому краю
							mHintViewActionLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		                	break;
		                case 2:
		                	mHintViewAction.setImageResource(R.drawable.ic_finger_swipe_right_white_24dp);
		                	mHintViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT; //возле пальца по правому краю
							mHintViewActionLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		                    break;
		                case 3:
		                	mHintViewAction.setImageResource(R.drawable.ic_finger_swipe_up_white_24dp);
		                	mHintViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
							mHintViewActionLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		                	break;
		                case 4:
		                	mHintViewAction.setImageResource(R.drawable.ic_finger_swipe_down_white_24dp);
		                	mHintViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
							mHintViewActionLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
		                	break;
		                default:
		                    break;
	                }
	                
				}
				else
				{
					mHintViewAction.setVisibility(View.GONE);//не показывать иконку действия при нажатии или долгом нажатии

					// The grid is built once per touch and reused until stopHint discards it.
					if( mHintsViews == null )
					{
						createHintsViews();
						
					}
					
					// The window is enlarged to grid size before being re-placed, so setHintViewXY
					// uses the new height for its offset.
					if( mHintsViews != null && mHintsViews.length > 0 ) {

						mHintViewContainerSizeWidth = mHintViewContainerSizeHintsViewsWidth;
						mHintViewContainerSizeHeight = mHintViewContainerSizeHintsViewsHeight;
		        	
				        LayoutParams mWindowParams = (LayoutParams) mHintViewContainer.getLayoutParams();
				        mWindowParams.width = mHintViewContainerSizeWidth;
					    mWindowParams.height = mHintViewContainerSizeHeight;	
		        	
					    setHintViewXY(mWindowParams, motionEvent);					
						mWm.updateViewLayout(mHintViewContainer, mWindowParams);					    
				        					        
				        mHintView.setVisibility(View.GONE);		        	

			        	for (View view : mHintsViews) {
			        		if (view != null && view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						// No bound actions at all: an empty finger icon is shown instead.
						mHintView.setImageResource(R.drawable.ic_finger_empty_white_24dp);
						mHintViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
					}
					
					
				}

				mHintViewContainer.setBackgroundDrawable(myApplication.themeDrawables.getBackground_visualhints());				
				
				// The gravity changes above edit layout params in place, so a layout pass is
				// requested to apply them.
				mHintViewContainer.requestLayout();
			
			}
		}
	}

	
	/**
	 * Builds the grid inside the overlay with every view hidden. Slots: for a gesture table,
	 * icon-plus-badge pairs for left and right (4) and, outside lists, up and down (8); for a
	 * button table, pairs for click, long press and double tap (up to 6); and a one-pixel divider
	 * when both tables exist. A dialpad key with a button table has room for 8 + 6 + 1 = 15 views;
	 * unbound button pairs leave null slots at the end.
	 */
	private void createHintsViews() {

		Context context = parentViewGroup.getContext();
		
		int swipe_count = 0;
		int click_count = 0;
		
		if( mTargetViewGesturesActions != null ) {
			swipe_count = mActionType == 5 ? 4 : 8;
		}
		if( mTargetViewButtonActions != null ) {
			click_count = 6;			
		}
				
		
		boolean showHealRect = mTargetViewButtonActions != null && mTargetViewGesturesActions != null;	
		
		
		mHintsViews = new View[swipe_count + click_count + (showHealRect ? 1: 0) ];
		
		// Neither table: an empty array, which setHintViewImage treats as having no grid.
		if (mHintsViews.length == 0) return;
		
		int iHintViewPos = 0;
		
		// Height of the bottom button row, which lifts the swipe icons above it; at density 2 it
		// is 52 + 48 + 2 × 4 = 108 px, so the side icons rise by 54 px and the down icon by 108
		// px.
		int iBottomRowOffset = mTargetViewButtonActions != null ? (mHintsViewsActionPadding + mHintsViewsSize + 2*mHintsViewsPadding) : 0;
		
		if( mTargetViewGesturesActions != null ) {					
			
			mHintsViews[iHintViewPos] = new ImageView(context);
			((ImageView)mHintsViews[iHintViewPos]).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(context, 4, iCurrentViewMode, false, 
					mTargetViewGesturesActions.onSwipeLeft[iCurrentViewMode], mTargetViewGesturesActions.onSwipeLeftNotAvaible[iCurrentViewMode], 
					true, mTargetViewAttachedObject));

			
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mHintsViewsSize,mHintsViewsSize, Gravity.CENTER_VERTICAL | Gravity.LEFT);
			
			layoutParams.setMargins(mHintsViewsPadding,mHintsViewsPadding,mHintsViewsPadding,mHintsViewsPadding + iBottomRowOffset / 2);

			mHintsViews[iHintViewPos].setVisibility(View.GONE);
			mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams );
			iHintViewPos++;


			mHintsViews[iHintViewPos] = new ImageView(context);
			((ImageView)mHintsViews[iHintViewPos]).setImageResource(R.drawable.ic_finger_swipe_left_white_24dp);
			myApplication.themeDrawables.setImageViewColorFilter((ImageView)mHintsViews[iHintViewPos], myApplication.themeDrawables.clr_theme_color_visualhints_gestureicons);
			
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(mHintsViewsActionSize,mHintsViewsActionSize, Gravity.CENTER_VERTICAL | Gravity.LEFT);
			layoutParams2.setMargins(mHintsViewsActionPadding,0,0,iBottomRowOffset / 2);			

			mHintsViews[iHintViewPos].setVisibility(View.GONE);
			mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams2 );
			iHintViewPos++;
			
			
			mHintsViews[iHintViewPos] = new ImageView(context);
			((ImageView)mHintsViews[iHintViewPos]).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(context, 4, iCurrentViewMode, false, 
					mTargetViewGesturesActions.onSwipeRight[iCurrentViewMode], mTargetViewGesturesActions.onSwipeRightNotAvaible[iCurrentViewMode], 
					true, mTargetViewAttachedObject));
			FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(mHintsViewsSize,mHintsViewsSize, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			
			layoutParams3.setMargins(mHintsViewsPadding,mHintsViewsPadding,mHintsViewsPadding, mHintsViewsPadding + iBottomRowOffset / 2);

			mHintsViews[iHintViewPos].setVisibility(View.GONE);
			mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams3 );
			iHintViewPos++;


			mHintsViews[iHintViewPos] = new ImageView(context);
			((ImageView)mHintsViews[iHintViewPos]).setImageResource(R.drawable.ic_finger_swipe_right_white_24dp );
			myApplication.themeDrawables.setImageViewColorFilter((ImageView)mHintsViews[iHintViewPos], myApplication.themeDrawables.clr_theme_color_visualhints_gestureicons);
			
			FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(mHintsViewsActionSize,mHintsViewsActionSize, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			layoutParams4.setMargins(0,0,mHintsViewsActionPadding, iBottomRowOffset / 2);			

			mHintsViews[iHintViewPos].setVisibility(View.GONE);
			mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams4 );
			iHintViewPos++;
			
			
			// Lists only use horizontal swipes, so no up or down slots.
			if( mActionType != 5 ){
				
				mHintsViews[iHintViewPos] = new ImageView(context);
				((ImageView)mHintsViews[iHintViewPos]).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(context, 4, iCurrentViewMode, false, 
						mTargetViewGesturesActions.onSwipeUp[iCurrentViewMode], mTargetViewGesturesActions.onSwipeUpNotAvaible[iCurrentViewMode], 
						true, mTargetViewAttachedObject));
				FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(mHintsViewsSize,mHintsViewsSize, Gravity.TOP | Gravity.CENTER);				
				layoutParams5.setMargins(mHintsViewsPadding,mHintsViewsPadding,mHintsViewsPadding,mHintsViewsPadding);

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams5 );
				iHintViewPos++;
				
				
				mHintsViews[iHintViewPos] = new ImageView(context);
				((ImageView)mHintsViews[iHintViewPos]).setImageResource(R.drawable.ic_finger_swipe_up_white_24dp);
				myApplication.themeDrawables.setImageViewColorFilter((ImageView)mHintsViews[iHintViewPos], myApplication.themeDrawables.clr_theme_color_visualhints_gestureicons);
				
				FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(mHintsViewsActionSize,mHintsViewsActionSize, Gravity.TOP | Gravity.CENTER);
				layoutParams6.setMargins(0,mHintsViewsActionPadding,0,0);

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams6 );
				iHintViewPos++;
				

				mHintsViews[iHintViewPos] = new ImageView(context);
				((ImageView)mHintsViews[iHintViewPos]).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(context, 4, iCurrentViewMode, false, 
						mTargetViewGesturesActions.onSwipeDown[iCurrentViewMode], mTargetViewGesturesActions.onSwipeDownNotAvaible[iCurrentViewMode], 
						true, mTargetViewAttachedObject));
				FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(mHintsViewsSize,mHintsViewsSize, Gravity.BOTTOM | Gravity.CENTER);				
				layoutParams7.setMargins(mHintsViewsPadding,mHintsViewsPadding,mHintsViewsPadding, mHintsViewsPadding + iBottomRowOffset );

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams7 );
				iHintViewPos++;
				

				mHintsViews[iHintViewPos] = new ImageView(context);
				((ImageView)mHintsViews[iHintViewPos]).setImageResource(R.drawable.ic_finger_swipe_down_white_24dp);
				myApplication.themeDrawables.setImageViewColorFilter((ImageView)mHintsViews[iHintViewPos], myApplication.themeDrawables.clr_theme_color_visualhints_gestureicons);
				
				FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(mHintsViewsActionSize,mHintsViewsActionSize, Gravity.BOTTOM | Gravity.CENTER);
				layoutParams8.setMargins(0,0,0, mHintsViewsActionPadding + iBottomRowOffset );

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams8 );
				iHintViewPos++;				
			}
			
			
		}
		
		// Click, long press and double tap sit along the bottom at left, right and centre, each
		// with its finger badge in the corner.
		if (mTargetViewButtonActions != null) {
			
			if( mTargetViewButtonActions.onClick[iCurrentViewMode] != BUTTON_ACTION_NONE ) {
				
				// When actionShowIcon is false the click slot shows the view's static icon instead
				// of the action's.
				mHintsViews[iHintViewPos] = new ImageView(context);

				((ImageView) mHintsViews[iHintViewPos])
						.setImageDrawable(myApplication.themeDrawables
								.getTopBottomMenuActionsIcon(context,
										4,
										iCurrentViewMode,
										!mTargetViewButtonActions.actionShowIcon,
										mTargetViewButtonActions.actionShowIcon ? mTargetViewButtonActions.onClick[iCurrentViewMode]
												: mTargetViewButtonActions.staticicon[iCurrentViewMode],
										mTargetViewButtonActions.actionShowIcon ? mTargetViewButtonActions.onClickNotAvaible[iCurrentViewMode]
												: mTargetViewButtonActions.staticicon[iCurrentViewMode],
										true, mTargetViewAttachedObject));

				FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(
						mHintsViewsSize, mHintsViewsSize, Gravity.BOTTOM | Gravity.LEFT);				
				
				layoutParams9.setMargins(mHintsViewsPadding, mHintsViewsPadding,
						mHintsViewsPadding, mHintsViewsActionPadding);

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams9);
				iHintViewPos++;
				
				
				mHintsViews[iHintViewPos] = new ImageView(context);
				((ImageView)mHintsViews[iHintViewPos]).setImageResource(R.drawable.ic_finger_click_white_24dp);
				myApplication.themeDrawables.setImageViewColorFilter((ImageView)mHintsViews[iHintViewPos], myApplication.themeDrawables.clr_theme_color_visualhints_gestureicons);
				
				FrameLayout.LayoutParams layoutParams10 = new FrameLayout.LayoutParams(mHintsViewsActionSize,mHintsViewsActionSize, Gravity.BOTTOM | Gravity.LEFT);
				layoutParams10.setMargins(mHintsViewsButtonActionPadding,0,0,mHintsViewsButtonActionPadding);

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams10 );
				iHintViewPos++;
				
			}		
			
			if( mTargetViewButtonActions.onLongTap[iCurrentViewMode] != BUTTON_ACTION_NONE ) {
				
				mHintsViews[iHintViewPos] = new ImageView(context);
				((ImageView)mHintsViews[iHintViewPos]).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(context, 4, iCurrentViewMode, false, 
						mTargetViewButtonActions.onLongTap[iCurrentViewMode], mTargetViewButtonActions.onLongTapNotAvaible[iCurrentViewMode], 
						true, mTargetViewAttachedObject));
				FrameLayout.LayoutParams layoutParams11 = new FrameLayout.LayoutParams(mHintsViewsSize,mHintsViewsSize, Gravity.BOTTOM | Gravity.RIGHT);				
				layoutParams11.setMargins(mHintsViewsPadding,mHintsViewsPadding,mHintsViewsPadding,mHintsViewsActionPadding);

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams11 );
				iHintViewPos++;
				

				mHintsViews[iHintViewPos] = new ImageView(context);
				((ImageView)mHintsViews[iHintViewPos]).setImageResource(R.drawable.ic_finger_longpress_white_24dp);
				myApplication.themeDrawables.setImageViewColorFilter((ImageView)mHintsViews[iHintViewPos], myApplication.themeDrawables.clr_theme_color_visualhints_gestureicons);
				
				FrameLayout.LayoutParams layoutParams12 = new FrameLayout.LayoutParams(mHintsViewsActionSize,mHintsViewsActionSize, Gravity.BOTTOM | Gravity.RIGHT);
				layoutParams12.setMargins(0,0,mHintsViewsButtonActionPadding,mHintsViewsButtonActionPadding);

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams12 );
				iHintViewPos++;
				
			}			
			
			if( mTargetViewButtonActions.onDblTap[iCurrentViewMode] != BUTTON_ACTION_NONE ) {
				
				mHintsViews[iHintViewPos] = new ImageView(context);
				((ImageView)mHintsViews[iHintViewPos]).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(context, 4, iCurrentViewMode, false, 
						mTargetViewButtonActions.onDblTap[iCurrentViewMode], mTargetViewButtonActions.onDblTapNotAvaible[iCurrentViewMode], 
						true, mTargetViewAttachedObject));
				FrameLayout.LayoutParams layoutParams13 = new FrameLayout.LayoutParams(mHintsViewsSize,mHintsViewsSize, Gravity.BOTTOM | Gravity.CENTER);				
				layoutParams13.setMargins(mHintsViewsPadding,mHintsViewsPadding,mHintsViewsPadding,mHintsViewsActionPadding);

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams13 );
				iHintViewPos++;
				

				mHintsViews[iHintViewPos] = new ImageView(context);
				((ImageView)mHintsViews[iHintViewPos]).setImageResource(R.drawable.ic_finger_dblclick_white_24dp);
				myApplication.themeDrawables.setImageViewColorFilter((ImageView)mHintsViews[iHintViewPos], myApplication.themeDrawables.clr_theme_color_visualhints_gestureicons);
				
				FrameLayout.LayoutParams layoutParams14 = new FrameLayout.LayoutParams(mHintsViewsActionSize,mHintsViewsActionSize, Gravity.BOTTOM | Gravity.CENTER);
				layoutParams14.setMargins(0,0,0,mHintsViewsButtonActionPadding);

				mHintsViews[iHintViewPos].setVisibility(View.GONE);
				mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams14 );
				iHintViewPos++;
			
			}			
			
		}
		
		// Divider between the swipe icons and the button row.
		if( showHealRect ){
			
			mHintsViews[iHintViewPos] = new View(context);
			mHintsViews[iHintViewPos].setBackgroundColor(myApplication.themeDrawables.clr_theme_color_visualhints_stroke);
			
			// At density 2 on a list parent: 240 - 8 = 232 px wide, 1 px high, bottom margin 108 -
			// 4 = 104 px.
			FrameLayout.LayoutParams layoutParams15 = new FrameLayout.LayoutParams(mHintViewContainerSizeHintsViewsWidth - 2 * mHintsViewsPadding, 1, Gravity.BOTTOM | Gravity.CENTER);				
			layoutParams15.setMargins(mHintsViewsPadding, 0,mHintsViewsPadding, iBottomRowOffset  - mHintsViewsPadding);

			mHintsViews[iHintViewPos].setVisibility(View.GONE);
			mHintViewContainer.addView(mHintsViews[iHintViewPos], layoutParams15 );
			iHintViewPos++;		

		}
		
	}
	
	/**
	 * Undoes the row slide: hides both swipe icons at full opacity with no spin, restores their
	 * base size and margins, and clears the row's translation, which setFillAfter had kept in
	 * place.
	 */
	private void stopListviewSwipeAnimation() {
		
		if( mHighlightedView != null && mHighlightedFrame != null)
		{
			if(listSwipeAnimationProcess)
			{
			    listSwipeAnimationProcess = false;
			    iconListSwipeAnimationLeft.setVisibility(View.INVISIBLE);
			    iconListSwipeAnimationLeft.setAlpha(1f);
			    iconListSwipeAnimationLeft.clearAnimation();// здесь исчезают иконки
			    FrameLayout.LayoutParams l = (FrameLayout.LayoutParams)iconListSwipeAnimationLeft.getLayoutParams();
			    if (l.width != sizeListviewSwipeAnimation) {
			    	l.width = sizeListviewSwipeAnimation;
					l.leftMargin=paddingListviewSwipeAnimation;
					l.rightMargin=paddingListviewSwipeAnimation;
					iconListSwipeAnimationLeft.requestLayout();
				}
			    
				iconListSwipeAnimationRight.setVisibility(View.INVISIBLE);
				iconListSwipeAnimationRight.setAlpha(1f);
				iconListSwipeAnimationRight.clearAnimation();
				FrameLayout.LayoutParams lr = (FrameLayout.LayoutParams)iconListSwipeAnimationRight.getLayoutParams();
			    if (lr.width != sizeListviewSwipeAnimation) {
			    	lr.width = sizeListviewSwipeAnimation;
					lr.leftMargin=paddingListviewSwipeAnimation;
					lr.rightMargin=paddingListviewSwipeAnimation;
					iconListSwipeAnimationRight.requestLayout();
				}
			    
			    mHighlightedView.clearAnimation();
			}	
			
			
		}		
		
	}

	/**
	 * Ends a touch: unpresses the target, stops the row slide, resets hint state and the grid
	 * timer as startHint does, and, if an overlay exists, removes the window, detaches every view
	 * and drops their drawables.
	 */
	private void stopHint( MotionEvent motionEvent) {
		if (mTargetView != null) {
			mTargetView.setPressed(false);
		}
		stopListviewSwipeAnimation();
		
		// сбросить коды клавиш
		mHintViewShowedActionID = -2;		
		mHintViewLongPressActionID = -1;
	    mHintViewSwipeActionID = -1;
	    
	    mHintViewClickActionsEnabled = true;
	    mShowAllCommandsHint = false;
	    mHintShowed = false;
	    

		mHandler.removeMessages(SHOW_ALL_COMMAND_HINT);

	    	    
		mHintViewShowedActionIDNotAvaible = -2;			
		mHintViewLongPressActionIDNotAvaible = -1;
	    mHintViewSwipeActionIDNotAvaible = -1;
	    

	    
		if( mHintViewContainer != null)
		{
			// Release the row pressed when a swipe was recognized.
			highlightOff();
			mHintViewContainer.setVisibility(View.GONE);
			mWm.removeView(mHintViewContainer);
			mHintViewContainer.removeView(mHintView);
			mHintViewContainer.removeView(mHintViewAction);
			
			mHintView.setImageDrawable(null);
			mHintView = null;
			mHintViewAction.setImageDrawable(null);
			mHintViewAction = null;
			
			// Grid views are detached from the container and their images dropped; null slots for
			// unbound buttons are skipped.
			if( this.mHintsViews != null ){
				for (View view : mHintsViews) {
					if (view != null) mHintViewContainer.removeView(view);
				}
			}
			
			if( this.mHintsViews != null ){
				for (View view : mHintsViews) {
					if( view != null && ImageView.class.isInstance(view)) {
						((ImageView)view).setImageDrawable(null);
					}
				}
			}
			
			this.mHintsViews = null;			
			mHintViewContainer = null;
		}
	}

	/**
	 * Follows the finger during a move. For a list row it translates the row by the distance from
	 * the start point and updates the swipe icons; for the dialpad it streams a preview. The
	 * overlay is moved only outside the tap region and outside grid mode, so the grid stays put.
	 */
	private void dragHint(MotionEvent motionEvent) {
		
		if (listSwipeAnimationProcess) {
			float currentHintX = motionEvent.getRawX();
			float currentHintY = motionEvent.getRawY();
			
			if( prevHintRawX != currentHintX && agGestureDetector.isListSwipeAnimationStarted())
			{
					int[] location = new int[2];
					mHighlightedView.getLocationOnScreen(location);
					
					// The zero-length animation jumps from the previous offset to the new one and
					// fillAfter holds it; e.g. start 100, previous 130, current 160 moves the row
					// from +30 to +60 px.
					float fromXDelta= prevHintRawX - startHintRawX;
					float toXDelta = currentHintX - startHintRawX;
					float fromYDelta= 0.0f;
					float toYDelta = 0.0f;				
					
	
	                TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
	
	                translateAnimation.setInterpolator( new AccelerateInterpolator());
	                translateAnimation.setFillAfter(true);
	                translateAnimation.setFillEnabled(true);
	                translateAnimation.setDuration(0l);
	
	                mHighlightedView.startAnimation(translateAnimation);
	                
	                prevHintRawX = currentHintX;
	                prevHintRawY = currentHintY;
	                
	                // A finger right of the start shows the left icon; the offset's size drives
	                // the icon effects.
	                onListviewSwipeAnimationDetected(currentHintX > startHintRawX, Math.abs( (int) toXDelta ));
			}
        }
		else if(dialpadSwipeAnimationProcess)
		{
			// Sent on every move while the preview runs, even before a swipe is recognized.
			onDialpadSwipeDetected(motionEvent, agGestureDetector.getSwipeDetected());
		}

		
		if( mHintViewContainer != null
				&& !mShowAllCommandsHint && !agGestureDetector.mAlwaysInTapRegion
			){

			LayoutParams mWindowParams = (LayoutParams) mHintViewContainer.getLayoutParams();		
	
			setHintViewXY(mWindowParams, motionEvent);
	       
	        mWm.updateViewLayout(mHintViewContainer, mWindowParams);
		}		
	}

	/**
	 * Builds a preview for the dialpad listener: TB gives event 4 with the swipe-down action, BT
	 * gives 3 with the swipe-up action, and any other state gives event 0, action -1 and
	 * BUTTON_ACTION_NONE.
	 */
	private void onDialpadSwipeDetected(MotionEvent motionEvent, SwipeActions what) {
		int eventAction = 0;
		int keyAction = -1;
		int keyActionNotAvaible = BUTTON_ACTION_NONE;
		
        if (what != SwipeActions.None) {
        	
        	if(what == SwipeActions.TB){
        		eventAction = 4;
        		keyAction = mTargetViewGesturesActions.onSwipeDown[iCurrentViewMode];    		
        		keyActionNotAvaible = mTargetViewGesturesActions.onSwipeDownNotAvaible[iCurrentViewMode];
        	} else if(what == SwipeActions.BT){
        		eventAction = 3;
        		keyAction = mTargetViewGesturesActions.onSwipeUp[iCurrentViewMode];    		
        		keyActionNotAvaible = mTargetViewGesturesActions.onSwipeUpNotAvaible[iCurrentViewMode];
        	}
        }
		
		onSwipePreviewListener.onSwipePreviewAction(mActionType == 5 ? mTargetView : parentViewGroup, mActionType, eventAction, keyAction, keyActionNotAvaible,
				startHintRawX, startHintRawY, motionEvent.getRawX(), motionEvent.getRawY() );
	}

	/**
	 * Shows only the icon on the uncovered side; an offset of 0, with the row back at its start,
	 * hides both.
	 */
	private void onListviewSwipeAnimationDetected(boolean bLeft, int offset) {
		if( mTargetViewGesturesActions != null ) {
						
			if(offset == 0) {
				iconListSwipeAnimationLeft.setVisibility(View.INVISIBLE);
				iconListSwipeAnimationRight.setVisibility(View.INVISIBLE);
			}
			else
			{				
				if(bLeft)
				{
					
					if (iconListSwipeAnimationLeft.getVisibility() != View.VISIBLE) iconListSwipeAnimationLeft.setVisibility(View.VISIBLE);
					if (iconListSwipeAnimationRight.getVisibility() == View.VISIBLE) iconListSwipeAnimationRight.setVisibility(View.INVISIBLE);
					setListviewSwipeAnimationIconEffects(iconListSwipeAnimationLeft, bLeft, offset);
				}
				else
				{
					if (iconListSwipeAnimationRight.getVisibility() != View.VISIBLE) iconListSwipeAnimationRight.setVisibility(View.VISIBLE);
					if (iconListSwipeAnimationLeft.getVisibility() == View.VISIBLE) iconListSwipeAnimationLeft.setVisibility(View.INVISIBLE);
					setListviewSwipeAnimationIconEffects(iconListSwipeAnimationRight, bLeft, offset);
				}
			}				
		}
		
	}
	
	/**
	 * Applies the enabled effects to the revealed icon. Once the offset reaches the icon's full
	 * footprint or a swipe is recognized, the icon is at full opacity and size; below that,
	 * opacity and width grow with the offset.
	 */
	private void setListviewSwipeAnimationIconEffects(ImageView iconListSwipeAnimation, boolean bLeft, int offset)
	{						
		if (effectListSwipeAnimationAlpha)
		{////////////////////////////////// прозрачность ///////////////////////////////////////////
			if(offset >= windowsizeListviewSwipeAnimation || this.agGestureDetector.isSwipeDetected())	{
				if (iconListSwipeAnimation.getAlpha() != 1f) iconListSwipeAnimation.setAlpha(1f);
			}
			else
			{
				// Opacity rises from 0.2 by 0.4 per swipe-minimum distance; if mSwipeMinDistance
				// were 96 px, an offset of 48 gives r = 0.5 and alpha 0.4.
				float r = ((float)offset / agGestureDetector.mSwipeMinDistance);
				float alpha = 0.2f + 0.4f * r;
				iconListSwipeAnimation.setAlpha(alpha);       			  
			}
		}
		
		if (effectListSwipeAnimationScale)
		{///////////////////////////////////////масштабирование////////////////////////////////////////
			FrameLayout.LayoutParams l = (FrameLayout.LayoutParams)iconListSwipeAnimation.getLayoutParams();
			if(offset >= windowsizeListviewSwipeAnimation || this.agGestureDetector.isSwipeDetected())	{
				// возвращаем исходный размер анимации
		    	if (l.width != sizeListviewSwipeAnimation) {
		    		l.width = sizeListviewSwipeAnimation;
					l.leftMargin=paddingListviewSwipeAnimation;
					l.rightMargin=paddingListviewSwipeAnimation;
					iconListSwipeAnimation.requestLayout();
				}
			}
			else
			{
				// Margins grow in proportion to the offset, so width plus both margins equals the
				// offset. At the full footprint this gives the base size and padding.
				int dd = paddingListviewSwipeAnimation*offset/windowsizeListviewSwipeAnimation;
				// E.g. padding 8, footprint 112, offset 56: dd = 8 × 56 / 112 = 4, so the width is
				// 48 and each margin 4.
				l.width = offset-2*dd;
				l.leftMargin=dd;
				l.rightMargin=dd;
	    		iconListSwipeAnimation.requestLayout();      			  
			}
		}
		
		if (effectListSwipeAnimationRotate)
		{  
	        RotateAnimation ra=null;
	        
	        SwipeActions currentListSwipeAnimationDetected = this.agGestureDetector.getSwipeDetected();
	        // A spin runs only when the detector's swipe state changes: once when the swipe is
	        // recognized and again if it is lost.
	        if( mListSwipeAnimationDetected != currentListSwipeAnimationDetected )
		    {
		        float degFrom=0.0f;
	            float degTo=360.0f;
	            
	            // The spin runs 360 to 0 when moving right with no swipe yet or moving left with a
	            // swipe recognized, so losing a swipe spins the opposite way to gaining it, and
	            // left and right spin in opposite directions.
	            if(bLeft && currentListSwipeAnimationDetected == SwipeActions.None || bLeft == false && currentListSwipeAnimationDetected != SwipeActions.None)
	            {
	               float c = degFrom;
	               degFrom = degTo;
	               degTo = c;
	            }

	            ra = new RotateAnimation(degFrom, degTo, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	            ra.setDuration(250);
	        
				iconListSwipeAnimation.startAnimation(ra);
				
				mListSwipeAnimationDetected = currentListSwipeAnimationDetected;
		    }
		}		
	}

	/**
	 * Finds the view under a raw screen point by descending through visible children whose screen
	 * rectangles contain it. Only views whose ids are in MainActivity.hashSetButtonActions are
	 * returned; a group with such an id is returned when nothing inside it qualifies. Returns null
	 * for a non-group, a point outside, or a hit on a widget without actions. For list parents it
	 * records the row and frame views by id as it descends.
	 */
	private View getChildView(View _vg, int iRawX, int iRawY)
	{
		View resv = null;

		Rect rect = new Rect();
		int[] location = new int[2];

		
		if(ViewGroup.class.isInstance(_vg)) {

			// запомнить строку списка и ее рамку для подсвечивания и анимации
			if (bCanHighlightedView)
			{
				int iVGID = _vg.getId();
				if (iVGID == R.id.mainListViewRowHighligh 
					||
					iVGID == R.id.mlec_expanded_item_layout_row
					)
					mHighlightedView = _vg;
				if (iVGID == R.id.mainListViewRowFrame
						||
						iVGID == R.id.mlec_expanded_item_layout_frame
						)
					mHighlightedFrame = _vg;
			}
			
			{
				_vg.getLocationOnScreen(location);
				
				rect.set(location[0] , location[1], location[0]+_vg.getWidth(), location[1]+_vg.getHeight());				

				ViewGroup vg = (ViewGroup) _vg;
				
				if	(!rect.contains(iRawX,  iRawY))
				{
					resv = null;
				} else {

					int iStartChild = 0;
					int iEndChild = vg.getChildCount();
					int iDirection = 1;

					// если это окошко над другим, то искать начиная с конца
					if(FrameLayout.class.isInstance(_vg)) {
						
						// Later FrameLayout children draw on top, so scanning backwards finds the
						// topmost one first.
						iStartChild = iEndChild - 1;
						iEndChild = -1;
						iDirection = -1;
					}
					
					
					int ii = iStartChild;
					while (ii != iEndChild) {
						
						
						View childv = vg.getChildAt(ii);
						ii += iDirection;
						
						// Invisible and gone children are skipped so hidden panels cannot catch
						// the touch.
						if(childv.getVisibility()!=View.VISIBLE) continue;
						
						childv.getLocationOnScreen(location);

						rect.set(location[0] , location[1], location[0]+childv.getWidth(), location[1]+childv.getHeight());	 
	                    
	                    if	(rect.contains(iRawX ,  iRawY)	) {
							if(ViewGroup.class.isInstance(childv)) {
								
								resv = getChildView(childv, iRawX, iRawY);
								
								if (resv == null)
								{
									// попали в подпанель из которой при поиске ничего не нашли
									// но пока сама подпанель по кнопочкам - жить можно.
									if (MainActivity.hashSetButtonActions.contains(childv.getId()))
									{
										resv  = childv;
									}
								}
							} else {
								if (MainActivity.hashSetButtonActions.contains(childv.getId()))
								{
									resv  = childv;
								}
								else
								{
									// попали в виджет, но он лично не наш :(
									resv = null;
								}									
								
							}
							// Only the first visible child containing the point is considered,
							// even if it yields nothing.
							break;
						}
					}

					// ничего не нашли среди дочерних - сама панель, если у нее есть действия
					if (resv == null && MainActivity.hashSetButtonActions.contains(vg.getId()))
					{
						resv = vg;
					}
				}
			}
		}
		
		return resv;
	}
	
	/**
	 * Presses the recorded list row when a swipe is recognized; highlightOff undoes it only if
	 * this method set it.
	 */
	private void highlightOn() {
		if (mHighlightedView != null) {
			bHighlightedView = true;
			mHighlightedView.setPressed(true);
		}
	}
	
	private void highlightOff()
	{		
		if (bHighlightedView && mHighlightedView!=null)
		{
			bHighlightedView = false;
			mHighlightedView.setPressed(false);
		}
	}
	
	/**
	 * True when the current mode binds swipe down to action 19 or swipe up to action 20; those
	 * bindings turn on the dialpad preview and blank the overlay for that swipe.
	 */
	private boolean isDialpadSwipeActions()
	{
		return mTargetViewGesturesActions.onSwipeDown[iCurrentViewMode] == 19 || mTargetViewGesturesActions.onSwipeUp[iCurrentViewMode] == 20;		
	}

	/**
	 * Resolves the recognized swipe to its bound action and event code, presses the row, and shows
	 * that action in the overlay. The overlay is blanked instead while the row slide runs or when
	 * gesture hints are off. Does nothing without an overlay or a gesture table.
	 */
	private void onSwipeDetected(MotionEvent motionEvent, SwipeActions what) {
		if( mHintViewContainer != null ){

			mHintViewSwipeActionID = -1;
			mHintViewSwipeActionIDNotAvaible = -1;
			
			int iEventAction = 0;//1-left,2-right,3-up,4-down
			
			if( mTargetViewGesturesActions != null ) {
				
				highlightOn();
				
				if(what == SwipeActions.LR){ // вправо
					mHintViewSwipeActionID = mTargetViewGesturesActions.onSwipeRight[iCurrentViewMode];
					mHintViewSwipeActionIDNotAvaible = mTargetViewGesturesActions.onSwipeRightNotAvaible[iCurrentViewMode];
					iEventAction = 2;						
				} else if(what == SwipeActions.RL){ // влево
					mHintViewSwipeActionID = mTargetViewGesturesActions.onSwipeLeft[iCurrentViewMode];
					mHintViewSwipeActionIDNotAvaible = mTargetViewGesturesActions.onSwipeLeftNotAvaible[iCurrentViewMode];
					iEventAction = 1;
				} 
				if(what == SwipeActions.TB){ // вниз
					mHintViewSwipeActionID = mTargetViewGesturesActions.onSwipeDown[iCurrentViewMode];
					mHintViewSwipeActionIDNotAvaible = mTargetViewGesturesActions.onSwipeDownNotAvaible[iCurrentViewMode];
					iEventAction = 4;
				} else if(what == SwipeActions.BT){ // вверх
					mHintViewSwipeActionID = mTargetViewGesturesActions.onSwipeUp[iCurrentViewMode];
					mHintViewSwipeActionIDNotAvaible = mTargetViewGesturesActions.onSwipeUpNotAvaible[iCurrentViewMode];
					iEventAction = 3;
				}					
									

				if( !listSwipeAnimationProcess && MainActivity.enable_visual_hints_for_gestures)
				{
					if(dialpadSwipeAnimationProcess)
					{
						// dialpad page: no icon for swipe down bound to action 19 and swipe up bound to action 20
						if((mHintViewSwipeActionID == 19 && iEventAction == 4)
						|| (mHintViewSwipeActionID == 20 && iEventAction == 3))
							hideHintViewImage(motionEvent);	 // скрываем иконку действия
						else	
						setHintViewImage(motionEvent, mHintViewSwipeActionID, mHintViewSwipeActionIDNotAvaible, iEventAction);
					}
					else
						setHintViewImage(motionEvent, mHintViewSwipeActionID, mHintViewSwipeActionIDNotAvaible, iEventAction);
				}
				else
				{
					hideHintViewImage(motionEvent);
				}
			}	
		}
	}
	

	/**
	 * Runs the delayed grid: SHOW_ALL_COMMAND_HINT turns grid mode on and redraws with the stored
	 * event and the long-press ids; any other message throws.
	 */
	private class AGVisualHintsHandler extends Handler {
		AGVisualHintsHandler()
		{			
		}
		AGVisualHintsHandler(Handler h)
	    {
		   super(h.getLooper());
	    }

	    @Override
	    public void handleMessage(Message msg) {
		   switch (msg.what) {
		       case SHOW_ALL_COMMAND_HINT:
		    	   mShowAllCommandsHint = true;
						setHintViewImage(mCurrentMotionEvent, mHintViewLongPressActionID, mHintViewLongPressActionIDNotAvaible, 0);
					break;
		       default:
		           throw new RuntimeException("Unknown message " + msg);
		       }
		   }
		}

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this object, so it
	 * must be built on a thread with a Looper, such as the UI thread. As a field initializer it
	 * exists before the constructor calls initView.
	 */
	private final Handler mHandler = new AGVisualHintsHandler();

}
