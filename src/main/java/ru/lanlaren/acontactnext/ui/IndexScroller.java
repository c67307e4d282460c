/*
 * Draws an index bar of section labels over a list view, with a large preview bubble for the
 * section being touched, and moves the list to a section when the user touches or drags on the
 * bar. It reads the section labels and item positions from a SectionIndexer. Geometry is rebuilt
 * in onSizeChanged whenever the size, padding or mode changes, and draw uses it each frame. A
 * state machine in setState, driven by the mHandler messages, fades the bar in and out by changing
 * mAlphaRate and invalidating the list every 10 ms. After a jump, a posted Runnable scrolls the
 * list so the chosen item sits at the top or the bottom.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.SectionIndexer;

import java.util.Date;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.myApplication;

public class IndexScroller {
	private float mDensity;
	private float mScaledDensity;
	private float mAlphaRate;
	private int mBackgroundAlpha;
	private int mBackgroundColor;
	private int mForegroundColor;
	private int mHighlightingColor;
	private int mStrokeAlpha;
	private int mStrokeColor;
	private int mStrokeWidth;
	/**
	 * Holds one of the STATE_* constants. Only setState writes it, and setState ignores values
	 * outside 0..3.
	 */
	private int mState = 0;
	/**
	 * Index into mSections chosen by the finger. It picks the preview text and the navigation
	 * target, and it is valid only while mIsIndexing is true.
	 */
	private int mCurrentSection = -1;
	/**
	 * Section shown as highlighted in the bar. It is -1 when nothing is highlighted and is reset
	 * to -1 each time the bar becomes hidden.
	 */
	private int mCurrentListSection = -1;
	private boolean mIsIndexing = false;
	private MainGridView mListView = null;
	private RectF mIndexbarRect;
	private boolean navigatorAlignLeft;
	private float mIndexbarMargin;
	private float mPreviewPadding;
	private float mIndexbarWidth;
	private float mNavigatorFontSize;
	private float mGroupFontSize;
	/**
	 * Placement of the bar, as computed in onSizeChanged: 2 puts it at the right edge, 1 centres
	 * it horizontally, and any other value puts it at the left edge.
	 */
	private int mNavigatorPosition;
	private float groupNameMaxWidth;
	private float navigatorNameMaxWidth;
	private boolean navigatorNameWidthLimited;
	private boolean groupNameWidthLimited;
	private SectionIndexer mIndexer = null;
	private Object[] mSections = null;
	private int mListViewWidth;
	private int mListViewHeight;
	private int mListPaddingTop;
	private int mListPaddingBottom;
	private int mListPaddingLeft;
	private int mListPaddingRight;

	private static final int STATE_HIDDEN = 0;
	private static final int STATE_SHOWING = 1;
	private static final int STATE_SHOWN = 2;
	private static final int STATE_HIDING = 3;

	/**
	 * Static, so every instance shares it. Each constructor call overwrites it, and
	 * setSectionIndexer uses it as the bar width in view mode 1.
	 */
	private static int mIndexbarWidthHistory;
	private int mViewMode;
	private int mCurrentGroupHeight;
	private boolean mDirectOrder;
	/**
	 * Picks the delay before hiding starts: true gives 2000 ms and false gives 100 ms. show sets
	 * it and cancel clears it.
	 */
	private boolean fadeHidding = true;

	private int mLastSelectedSection = -1;
	private Handler mHandlerPosition = new Handler();
	private LVPositionGroupName mLVPositionGroupName = new LVPositionGroupName();
	private int mPosition = -1;
	private int mGroupingMode;
	private int mFilteringMode;

	/**
	 * Width and height are read from the view at construction and may still be zero. The bar
	 * rectangle is rebuilt by the later onSizeChanged and setSectionIndexer calls.
	 */
	public IndexScroller(Context context, MainGridView lv) {
		mDensity = context.getResources().getDisplayMetrics().density;
		mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		mListView = lv;
		setAdapter(mListView.getAdapter());
		mListPaddingLeft = 0;
		mListPaddingRight = 0;
		mListPaddingTop = 0;
		mListPaddingBottom = 0;
		mListViewWidth = lv.getWidth();
		mListViewHeight = lv.getHeight();
		setLVPadding(lv.getPaddingLeft(), lv.getPaddingTop(), lv.getPaddingRight(), lv.getPaddingBottom());
        navigatorAlignLeft = true;
        mIndexbarMargin = 5 * mDensity;
        mPreviewPadding = 5 * mDensity;
		mIndexbarWidth = 20 * mDensity;
        mNavigatorFontSize = 10 * mScaledDensity;
        mGroupFontSize = 50 * mScaledDensity;
        mNavigatorPosition = 2;

        TextPaint indexPaint = new TextPaint();
		indexPaint.setColor(mForegroundColor);
		indexPaint.setAlpha((int)(255 * mAlphaRate));
		indexPaint.setAntiAlias(true);
		indexPaint.setTextSize(mNavigatorFontSize);
		indexPaint.setStyle(Paint.Style.FILL);
		indexPaint.setTextAlign(Paint.Align.LEFT);
		indexPaint.setLinearText(true);
        String m1;

        // Navigator width for the call history is measured on a sample date
        Date dd = new Date(100, 1, 30, 0, 0);
        if (MainActivity.callog_date_format_enabled) {
            try {
                m1 = DateFormat.format(MainActivity.callog_date_format_string, dd).toString();
            } catch (Exception v) {
                Log.e("MainActivity", v.toString());
                m1 = DateFormat.format("dd MMM, E", dd).toString();
            }
        }
        else
        {
            m1 = DateFormat.format("dd MMM, E", dd).toString();
        }
        // Navigator width equals the measured sample label plus one margin, so in view mode 1 the
        // bar fits a whole date label.
        mIndexbarWidthHistory = (int)indexPaint.measureText(m1, 0, m1.length()) + (int)mIndexbarMargin;

		navigatorNameWidthLimited = false;
		groupNameWidthLimited = false;
	}

	public boolean isShown() {
		return mState != STATE_HIDDEN;
	}

	/**
	 * Draws the bar background and its optional stroke, then the preview bubble if a section is
	 * being touched, then the section labels. It does nothing when the state is hidden.
	 */
	public void draw(Canvas canvas) {
		if (mState == STATE_HIDDEN) {
			return;
		}
		
		Paint indexbarPaint = new Paint();
		indexbarPaint.setColor(mBackgroundColor);
		// The theme colour is forced opaque elsewhere, so its own alpha is applied here, scaled by
		// the fade progress.
		indexbarPaint.setAlpha((int)(mBackgroundAlpha * mAlphaRate));
		indexbarPaint.setAntiAlias(true);
		canvas.drawRoundRect(mIndexbarRect, 5 * mDensity, 5 * mDensity, indexbarPaint);
		// A stroke is drawn only when the stroke differs from the fill in colour or in alpha,
		// because an identical stroke would not be visible.
		if (mBackgroundColor != mStrokeColor || mBackgroundAlpha != mStrokeAlpha)
		{
			indexbarPaint.setStyle(Paint.Style.STROKE);
			indexbarPaint.setColor(mStrokeColor);
			indexbarPaint.setAlpha((int)(mStrokeAlpha * mAlphaRate));
			indexbarPaint.setStrokeWidth(mStrokeWidth);
			canvas.drawRoundRect(mIndexbarRect, 5 * mDensity, 5 * mDensity, indexbarPaint);
		}

		if (mSections == null || mSections.length <= 0) {
			return;
		}

		String g1;

		if (mCurrentSection >= 0 && mIsIndexing) {
			Paint previewPaint = new Paint();
			previewPaint.setColor(mBackgroundColor);
			// The preview keeps the full theme alpha and is not faded, since it is shown only
			// while the finger is down and the state is SHOWN.
			previewPaint.setAlpha(mBackgroundAlpha);
			previewPaint.setAntiAlias(true);
			previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

			TextPaint previewTextPaint = new TextPaint();
            previewTextPaint.setColor(mForegroundColor);
            previewTextPaint.setStyle(Paint.Style.FILL);
            previewTextPaint.setAntiAlias(true);
            previewTextPaint.setTextSize(mGroupFontSize);
            previewTextPaint.setTextAlign(Paint.Align.LEFT);
            previewTextPaint.setLinearText(true);


			g1 = mSections[mCurrentSection].toString();
			float w1 = previewTextPaint.measureText(g1);
			// Height of the horizontal bubble: the text height from ascent to descent plus padding
			// above and below.
			float rw1 = mPreviewPadding * 2 + previewTextPaint.descent() - previewTextPaint.ascent();


			if (groupNameWidthLimited && (w1 > groupNameMaxWidth))
			{
				g1 = TextUtils.ellipsize(g1, previewTextPaint, groupNameMaxWidth, TextUtils.TruncateAt.END).toString();
				w1 = previewTextPaint.measureText(g1);
			}

			RectF previewRect;
			boolean horisontalGroupPreview = true;
			// The preview is centred vertically above the bottom padding. On the horizontal axis
			// it is centred within groupNameMaxWidth, offset by one margin from the left.
			if (mNavigatorPosition == 2) {
				float nLeft = (groupNameMaxWidth - w1) / 2 + mIndexbarMargin;
				previewRect = new RectF(
						nLeft,
						(mListViewHeight - rw1 - mListPaddingBottom) /2,
						nLeft + w1 + 2 * mIndexbarMargin,
						(mListViewHeight - rw1 - mListPaddingBottom) /2 + rw1
				);
			} else if(mNavigatorPosition == 1) {
				// When the bar is centred, list and grid layouts with grouping mode below 2 keep a
				// horizontal bubble to the right of the bar. Other cases use a vertical bubble so
				// that long names fit the screen height.
				if ((((mViewMode == 0) || (mViewMode == 2)) && (mGroupingMode < 2)))
				{
					float nLeft = (mIndexbarRect.right + mListViewWidth - 2 * mIndexbarMargin - w1) / 2;
					previewRect = new RectF(
							nLeft,
							(mListViewHeight - rw1 - mListPaddingBottom) / 2,
							nLeft + w1 + 2 * mIndexbarMargin,
							(mListViewHeight - rw1 - mListPaddingBottom) / 2 + rw1
					);
				}
				else
				{
					// Preview text is drawn rotated by 90 degrees
					horisontalGroupPreview = false;
					float nLeft = (mIndexbarRect.right + mListViewWidth - rw1) / 2;
					previewRect = new RectF(
							nLeft,
							(mListViewHeight - 2 * mIndexbarMargin - w1) / 2,
							nLeft + rw1,
							(mListViewHeight - 2 * mIndexbarMargin - w1) / 2 + w1 + 2 * mIndexbarMargin
					);
				}
			} else {
				// With the bar at the left edge, the bubble is shifted right past the bar width
				// and extra margins.
				float nLeft = (groupNameMaxWidth - w1) / 2 + 4 * mIndexbarMargin + mIndexbarWidth;
				previewRect = new RectF(
						nLeft,
						(mListViewHeight - rw1 - mListPaddingBottom) /2,
						nLeft + w1 + 2 * mIndexbarMargin,
						(mListViewHeight - rw1 - mListPaddingBottom) /2 + rw1
				);
			}
			canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, previewPaint);

			if (horisontalGroupPreview)
				canvas.drawText(g1, previewRect.left + mIndexbarMargin, previewRect.top + mPreviewPadding - previewTextPaint.ascent(), previewTextPaint);
			else
			{
				canvas.save();
				// Rotating by 90 degrees makes the ascent extend to the right of the baseline
				// point. Adding the descent leaves room for descenders on the left inside the
				// padding.
				float nLeft = previewRect.left + mPreviewPadding+ previewTextPaint.descent();
				float nTop = previewRect.top+ mIndexbarMargin;
				canvas.rotate(90.0f, nLeft, nTop);
				canvas.drawText(g1, nLeft, nTop, previewTextPaint);
				canvas.restore();
			}

			if (mBackgroundColor != mStrokeColor || mBackgroundAlpha != mStrokeAlpha)
			{
				previewPaint.setStyle(Paint.Style.STROKE);
				previewPaint.setColor(mStrokeColor);
				previewPaint.setAlpha((int)(mStrokeAlpha * mAlphaRate));
				previewPaint.setShadowLayer(0, 0, 0, 0);
				previewPaint.setStrokeWidth(mStrokeWidth);
				canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, previewPaint);
			}
		}

		TextPaint indexPaint = new TextPaint();
		indexPaint.setColor(mForegroundColor);
		indexPaint.setAlpha((int)(255 * mAlphaRate));
		indexPaint.setAntiAlias(true);
		indexPaint.setTextSize(mNavigatorFontSize);
		indexPaint.setStyle(Paint.Style.FILL);
		indexPaint.setTextAlign(Paint.Align.LEFT);
		indexPaint.setLinearText(true);
		int startDraw;
		int stopDraw;
		float wStep=1;
		// Counts how many label rows fit: each row takes the font size plus one margin. For
		// example, a 400 px rect with a 10 px margin and a 20 px font gives 380 / 30 = 12 rows.
		int availWidth = (int)((mIndexbarRect.height() - 2 * mIndexbarMargin) / (mNavigatorFontSize + mIndexbarMargin));
		if (availWidth >= mSections.length)
		{
			startDraw = 0;
			stopDraw = mSections.length;
		}
		else
		{
			// Not all sections fit, so sections are skipped with this step
			startDraw = 0;
			stopDraw = availWidth;
			wStep = (float) mSections.length / availWidth;
		}

		// Splits the usable height evenly among the rows that are drawn, and hTopDelta centres
		// each label's text height within its row.
		float height = (mIndexbarRect.height() - 2 * mIndexbarMargin) / stopDraw;
		float hTopDelta = (height - (indexPaint.descent() - indexPaint.ascent())) / 2;
		float w = 0;
		int iPos = startDraw;
		int i = startDraw;
		while (i < mSections.length)
		{

			if (navigatorNameWidthLimited)
				g1 = TextUtils.ellipsize(mSections[i].toString(), indexPaint, navigatorNameMaxWidth, TextUtils.TruncateAt.END).toString();
			else
				g1 = mSections[i].toString();


			// Labels are either left-aligned at the margin or centred across the bar width.
			float p = navigatorAlignLeft ? mIndexbarMargin : (mIndexbarWidth - indexPaint.measureText(g1)) /2 + mIndexbarMargin;
			// A row stands for the sections from i up to (int)(w + wStep) - 1. The row is drawn in
			// the highlight colour when mCurrentListSection falls in that span, and the colour is
			// restored after drawing.
			if (i <= mCurrentListSection && mCurrentListSection < (int)(w + wStep)) {
				indexPaint.setColor(mHighlightingColor);
				indexPaint.setAlpha((int)(255 * mAlphaRate));
			}
			canvas.drawText(
					g1, mIndexbarRect.left + p,
					mIndexbarRect.top + mIndexbarMargin + iPos * height + hTopDelta - indexPaint.ascent(),
					indexPaint);
			if (i <= mCurrentListSection && mCurrentListSection < (int)(w + wStep)) {
				indexPaint.setColor(mForegroundColor);
				indexPaint.setAlpha((int)(255 * mAlphaRate));
			}

			w += wStep;
			// w keeps the fractional position so rounding errors do not add up. With 30 sections
			// and 12 rows (wStep 2.5), the rows show sections 0, 2, 5, 7, 10, 12, 15, 17, 20, 22,
			// 25, and then 27 is replaced by 29.
			i = (int)w;
			// Make sure the last section is always shown
			if (w > 1 && (i < mSections.length) && (i >= (int)(mSections.length - wStep)) && (int)(w + wStep) >= mSections.length - 1)
			{
				// Jumping to the last index and moving w forward one more step makes the next pass
				// end the loop after the last label is drawn.
				i = mSections.length - 1;
				w += wStep;
			}
			iPos++;
		}
	}

	/**
	 * A touch that goes down inside a visible bar starts indexing and holds the bar in SHOWN,
	 * which removes the pending fade. Moves then keep choosing sections, and up or cancel lets the
	 * bar fade out. Only events the bar uses return true.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mState != STATE_HIDDEN
						&& contains(ev.getX(), ev.getY())) {
					mAlphaRate = 1;
					setState(STATE_SHOWN);
					mIsIndexing = true;
					mCurrentSection = getSectionByPoint(ev.getY());
					navigateToSection();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// When the finger lifts, the final scroll alignment is posted again so that it
				// runs after the last selection has been applied.
				if (mIsIndexing) {
					if (mCurrentGroupHeight > 0)
					{
						mHandlerPosition.removeCallbacks(mLVPositionGroupName);
						mHandlerPosition.post(mLVPositionGroupName);
					}

					mIsIndexing = false;
					mLastSelectedSection = -1;
				}
				if (mState == STATE_SHOWN) {
					setState(STATE_HIDING);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsIndexing) {
					mCurrentSection = getSectionByPoint(ev.getY());
					navigateToSection();
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Acts only when the section changes, so repeated move events over the same section do not
	 * reselect it. Direct order selects the first item of the section.
	 */
	private void navigateToSection() {
		if (mCurrentSection != mLastSelectedSection) {
			mLastSelectedSection = mCurrentSection;
			mListView.smoothScrollBy(0, 0);
			if (mDirectOrder)
			{
				mPosition = mIndexer.getPositionForSection(mCurrentSection);
				mCurrentListSection = mCurrentSection;
				mListView.setSelection(mPosition);
			}
			else
			{
				// Reverse order: select the last item of the section
				mCurrentListSection = mCurrentSection;
				// In reverse order the last item of a section is the one just before the next
				// section's first item. For example, if the next section starts at 40, position 39
				// is selected.
				mPosition = mIndexer.getPositionForSection(mCurrentSection + 1);
				if (mPosition == -1)
				{
					// When the next section's position is reported as -1, the last item of the
					// list is taken instead.
					mPosition = mListView.getCount() - 1;
				}
				else
				{
					mPosition--;
					if (mPosition < 0)
						mPosition = 0;
				}
				mListView.setSelection(mPosition);
			}
			// Alignment is posted rather than run directly, so it happens after setSelection has
			// been processed. Any pending alignment is removed first, so only the latest one runs.
			if (mCurrentGroupHeight > 0)
			{
				mHandlerPosition.removeCallbacks(mLVPositionGroupName);
				mHandlerPosition.post(mLVPositionGroupName);
			}
		}
	}

	public boolean isIndexing() {
		return mIsIndexing;
	}

	/**
	 * Rebuilds the bar rectangle for the current placement. The bar is always 2 * margin +
	 * mIndexbarWidth wide and fills the height between the padded margins. For example, with w =
	 * 480, a margin of 10 and a width of 40 at the right, it spans x from 410 to 470.
	 */
	public void onSizeChanged(int w, int h) {
		mListViewWidth = w;
		mListViewHeight = h;
		if (mNavigatorPosition == 2) {
			mIndexbarRect = new RectF(
					w - mIndexbarMargin * 3 - mIndexbarWidth - mListPaddingRight,
					mIndexbarMargin + mListPaddingTop, w - mIndexbarMargin - mListPaddingRight,
					h - mIndexbarMargin - mListPaddingBottom
			);
		} else if(mNavigatorPosition == 1) {
			float nLeft = (w - mIndexbarMargin * 2 - mIndexbarWidth - mListPaddingRight - mListPaddingLeft) / 2 + mListPaddingLeft;
			mIndexbarRect = new RectF(
					nLeft,
					mIndexbarMargin + mListPaddingTop, nLeft + mIndexbarMargin * 2 + mIndexbarWidth,
					h - mIndexbarMargin - mListPaddingBottom
			);
		} else
			mIndexbarRect = new RectF(
					mIndexbarMargin  + mListPaddingLeft,
					mIndexbarMargin  + mListPaddingTop, mIndexbarMargin * 3 + mIndexbarWidth + mListPaddingLeft,
					h - mIndexbarMargin - mListPaddingBottom
			);
		// The preview width limit matches the bubble layout in draw. The vertical bubble is
		// limited by the list height rather than the width.
		if (mNavigatorPosition == 1) {
			if (((mViewMode == 0 || mViewMode == 2)) && (mGroupingMode < 2))
				groupNameMaxWidth = mListViewWidth - mIndexbarRect.right - mIndexbarMargin * 4;
			else
				groupNameMaxWidth = mListViewHeight - mIndexbarMargin * 4;
		}
		else
			groupNameMaxWidth = mListViewWidth - mIndexbarWidth - mIndexbarMargin * 7;
		navigatorNameMaxWidth = mIndexbarWidth;
	}
	
	/**
	 * Stores the padding and recomputes the geometry immediately, because the bar rectangle
	 * depends on it.
	 */
	public void setLVPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom)
	{
		mListPaddingLeft = paddingLeft;
		mListPaddingTop = paddingTop;
		mListPaddingRight = paddingRight;
		mListPaddingBottom = paddingBottom;
		onSizeChanged(mListViewWidth, mListViewHeight);
	}

	/**
	 * Re-enables the slow hide. If the bar is already hiding, setting HIDING again resets it to
	 * full opacity and restarts the delayed fade.
	 */
	public void show() {
		fadeHidding = true;
		if (mState == STATE_HIDDEN) {
			setState(STATE_SHOWING);
		} else if (mState == STATE_HIDING) {
			setState(STATE_HIDING);
		}
	}

	public void hide() {
		if (mState == STATE_SHOWN) {
			setState(STATE_HIDING);
		}
	}

	/**
	 * Hides with the short 100 ms delay. A hide that is already under way with the long delay is
	 * restarted with the short one.
	 */
	public void cancel() {
		boolean oldfadeHidding = fadeHidding;
		fadeHidding = false;
		if (mState == STATE_SHOWN) {
			setState(STATE_HIDING);
		} else if (mState == STATE_HIDING && oldfadeHidding) {
			setState(STATE_HIDING);
		}
	}

	private void setColorsAndSizes()
	{
		// The theme colour's alpha byte is split off. The colour is made opaque, and the alpha is
		// kept separately so it can be scaled while fading.
		mBackgroundColor = 0xff000000 | myApplication.themeDrawables.clr_theme_color_listview_sidenavigator_background;
		// Masking after the shift removes sign extension. For example, 0x80112233 gives an alpha
		// of 0x80.
		mBackgroundAlpha = (0xff000000 & myApplication.themeDrawables.clr_theme_color_listview_sidenavigator_background) >> 24 & 0xff;
		mForegroundColor = myApplication.themeDrawables.clr_theme_color_listview_sidenavigator_text;
		mHighlightingColor = myApplication.themeDrawables.clr_theme_color_listview_sidenavigator_highlight;

		mStrokeColor = 0xff000000 | myApplication.themeDrawables.clr_theme_color_listview_sidenavigator_stroke;
		mStrokeAlpha = (0xff000000 & myApplication.themeDrawables.clr_theme_color_listview_sidenavigator_stroke) >> 24 & 0xff;
		mStrokeWidth = myApplication.themeDrawables.glassdialog_width_stroke_border;
	}

	/**
	 * Only an adapter that implements SectionIndexer supplies sections. Any other adapter clears
	 * them, and draw then shows only the empty bar background.
	 */
	public void setAdapter(Adapter adapter) {
		setColorsAndSizes();
		if (adapter instanceof SectionIndexer) {
			mIndexer = (SectionIndexer) adapter;
			mSections = mIndexer.getSections();
		} else {
			mIndexer = null;
			mSections = null;
		}
	}
	
	/**
	 * Sets up the mode, then chooses the bar width and font sizes for it. View mode 1 takes
	 * priority over grouping mode. Geometry is recomputed before the new indexer's sections are
	 * loaded.
	 */
	public void setSectionIndexer(SectionIndexer sectionIndexer, int iMode, int iGroupingMode, int iFilteringMode, int currentGroupHeight, boolean directOrder, int navigatorPosition) {
		setColorsAndSizes();
		mViewMode = iMode;
		mGroupingMode = iGroupingMode;
		mFilteringMode = iFilteringMode;
        navigatorAlignLeft = true;
        navigatorNameWidthLimited = true;
        groupNameWidthLimited = true;
		mCurrentGroupHeight = currentGroupHeight;
		mDirectOrder = directOrder;
		mNavigatorPosition = navigatorPosition;

		// View mode 1 uses the shared date-label width measured in the constructor, with centred
		// labels.
		if (mViewMode == 1)
        {
            mIndexbarWidth = mIndexbarWidthHistory;
			mNavigatorFontSize = 10 * mScaledDensity;
			mGroupFontSize = 36 * mScaledDensity;
			navigatorAlignLeft = false;
			navigatorNameWidthLimited = false;
        }
		else
		if (iGroupingMode == 0)
        {
			navigatorAlignLeft = false;
			mIndexbarWidth = 20 * mDensity;
			mNavigatorFontSize = 12 * mScaledDensity;
			mGroupFontSize = 64 * mScaledDensity;
			groupNameWidthLimited = false;
			navigatorNameWidthLimited = false;
        }
		else
		if (iGroupingMode == 1)
        {
			navigatorAlignLeft = false;
			mIndexbarWidth = 30 * mDensity;
			mNavigatorFontSize = 12 * mScaledDensity;
			mGroupFontSize = 50 * mScaledDensity;
			groupNameWidthLimited = false;
			navigatorNameWidthLimited = false;
        }
        else
		if (iGroupingMode == 2)
        {
			// Grouping modes 2 and 3 keep left alignment and the width limits set above, so long
			// labels are ellipsized.
			mIndexbarWidth = 56 * mDensity;
			mNavigatorFontSize = 10 * mScaledDensity;
			mGroupFontSize = 36 * mScaledDensity;
        }
        else
		if (iGroupingMode == 3)
        {
			mIndexbarWidth = 56 * mDensity;
			mNavigatorFontSize = 10 * mScaledDensity;
			mGroupFontSize = 36 * mScaledDensity;
		}
		onSizeChanged(mListViewWidth, mListViewHeight);
		mIndexer = sectionIndexer;
		mSections = mIndexer.getSections();
	}
	
	/**
	 * The HIDDEN and SHOWN states cancel pending fade messages. SHOWING starts from transparent,
	 * and HIDING starts from opaque after a delay.
	 */
	private void setState(int state) {
		if (state < 0 || state > 3) {
			return;
		}
		mState = state;
		switch (mState) {
		case STATE_HIDDEN:
			mHandler.removeMessages(0);
			mCurrentListSection = -1;
			break;
		case STATE_SHOWING:
			mAlphaRate = 0;
			fade(0);
			break;
		case STATE_SHOWN:
			mHandler.removeMessages(0);
			break;
		case STATE_HIDING:
			mAlphaRate = 1;
			fade(fadeHidding ? 2000 : 100);
			break;
		}
	}

	public void setCurrentListSection(int _section)
	{
		mCurrentListSection = _section;
	}

	public boolean contains(float x, float y) {
		return x >= mIndexbarRect.left && x <= mIndexbarRect.right
				&& y >= mIndexbarRect.top && y <= mIndexbarRect.bottom;
	}
	
	/**
	 * Maps a y coordinate to a section index by dividing the usable height evenly among all
	 * sections. Points above or below the usable area clamp to the first or last index. For
	 * example, with a height of 400, a margin of 10 and 20 sections, y = top + 60 gives 50 / 19,
	 * which is section 2.
	 */
	private int getSectionByPoint(float y) {
		if (mSections == null || mSections.length == 0) {
			return 0;
		}
		if (y < mIndexbarRect.top + mIndexbarMargin) {
			return 0;
		}
		if (y >= mIndexbarRect.top + mIndexbarRect.height() - mIndexbarMargin) {
			return mSections.length - 1;
		}
		return (int)((y - mIndexbarRect.top - mIndexbarMargin) / 
				((mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length));
	}
	
	/**
	 * Only one fade message is pending at a time: the previous one is removed before the new one
	 * is scheduled.
	 */
	private void fade(long delay) {
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (mState) {
			case STATE_SHOWING:
				// Each 10 ms tick closes 20 % of the remaining gap. Starting from 0, it passes 0.9
				// after about 11 ticks, then snaps to 1 and becomes SHOWN.
				mAlphaRate += (1 - mAlphaRate) * 0.2;
				if (mAlphaRate > 0.9) {
					mAlphaRate = 1;
					setState(STATE_SHOWN);
				}
				mListView.invalidate();
				// Rescheduling after reaching SHOWN delivers one more message in the SHOWN state,
				// which starts hiding, so the bar hides again after the hide delay.
				fade(10);
				break;
			case STATE_HIDING:
				// Each tick removes 20 % of the alpha. From 1 it falls below 0.1 after 11 ticks
				// (0.8^11 is about 0.086), then becomes HIDDEN, and later messages are ignored.
				mAlphaRate -= mAlphaRate * 0.2;
				if (mAlphaRate < 0.1) {
					mAlphaRate = 0;
					setState(STATE_HIDDEN);
				}
				mListView.invalidate();
				fade(10);
				break;
			case STATE_SHOWN:
				setState(STATE_HIDING);
				break;
			}
		}
	};

	/**
	 * Runs the final scroll after a jump. Direct order scrolls the section's first item to the
	 * top, offset by -mCurrentGroupHeight for every section except the first. Reverse order places
	 * the selected item at the bottom.
	 */
	private final class LVPositionGroupName implements Runnable {

		@Override
		public void run() {
			if (mDirectOrder)
			{
				mListView.smoothScrollToPositionFromTop(mIndexer.getPositionForSection(mCurrentSection),
						mCurrentSection > 0 ? -mCurrentGroupHeight : 0, 0);
			}
			else if (mPosition < mListView.getCount() - 1)
			{
				// Align the selected item with the bottom of the list
				View view = mListView.getAdapter().getView(mPosition, null, mListView);
				if (view != null)
				{
					// The item view is inflated and measured without constraints to get its
					// natural height.
					view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					int nHeight = view.getMeasuredHeight();
					// The offset puts the item's bottom edge at the bottom padding. For example, a
					// height of 800, an item of 100 and padding of 20 give a top offset of 680.
					mListView.smoothScrollToPositionFromTop(mPosition, mListViewHeight - nHeight - mListPaddingBottom, 0);
				}
			}
		}

	}
}
