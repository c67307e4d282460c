/*
 * Feeds a drag-to-reorder list of OrderedListItem whose display order comes from each item's
 * Position rather than from list order. mPosition maps a display position to an index in dataList,
 * and every position-taking override translates through it. During a drag, the OrderedListView
 * callbacks record the dragged row and the row it hovers over; getView hides the dragged row and
 * opens a gap above or below the hovered one. A drop rewrites mPosition and saves every item's new
 * position through the shared SharedPreferences editor.
 */
package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import ru.lanlaren.acontactnext.dataitems.OrderedListItem;
import ru.lanlaren.acontactnext.myApplication;

public class OrderedListAdapter extends ArrayAdapter implements OrderedListAdapterInterface {

	private static final int INVALID_POSITION = -1;

	/**
	 * Display position to dataList index; sized and filled by setup.
	 */
	private int[] mPosition;

	private List<OrderedListItem> dataList;
	private int dataListSize;

	private int mTopSpacer;
	private int mBottomSpacer;

	/**
	 * INVALID_POSITION when no drag is in progress; getView then draws every row plainly.
	 */
	private int mDraggedItemPosition;
	private int mDraggedItemOverPosition;
	private boolean mDraggedItemOverHalf;

	private int mMiddleSpacer;
	private int mDataItem;

	private int layout;
	private LayoutInflater mInflater;
	private int mCheckedTextView;
	private boolean mCheckboxesEnabled;

	/**
	 * Height of the gap opened at the drop target, set when a drag starts.
	 */
	private int mDraggedItemHeight;

	/**
	 * View id of the drag handle image, also returned by getDragHandler.
	 */
	private int mHandler;

	SharedPreferences mPrefs;
	SharedPreferences.Editor mEditor;

	public OrderedListAdapter(
			Context context,
			List<OrderedListItem> data,
			int resource, int handler,
			int _checkedtextview,
			int topspacer, int bottomspacer,
			int middlespacer, int dataitem,
			boolean _checkboxesenambled) {
		super(context, resource, data);

		mCheckboxesEnabled = _checkboxesenambled;
		mDraggedItemPosition = INVALID_POSITION;
		mDraggedItemOverPosition = INVALID_POSITION;
		mDraggedItemOverHalf = false;

		mTopSpacer = topspacer;
		mBottomSpacer = bottomspacer;

		mMiddleSpacer = middlespacer;
		mDataItem = dataitem;

		layout = resource;
		mCheckedTextView = _checkedtextview;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mEditor = mPrefs.edit();

		mHandler = handler;

		dataList = data;
		dataListSize = data.size();

		setup();
	}

	private void setup() {
		// Takes the current list size.
		dataListSize = dataList.size();
		final int count = dataListSize;
		mPosition = new int[count];
		for (int i = 0; i < count; i++) {
			final OrderedListItem item = dataList.get(i);
			final int pos = item.Position;
			// Position values must be distinct and within 0..size-1: one out of range throws, and
			// a missing value leaves its slot at 0, so two display rows show the same item.
			mPosition[pos] = i;
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(mPosition[position], convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(mPosition[position]);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(mPosition[position]);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(mPosition[position]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every spacer visibility below is set on each call
		// so no drag state carries over from a previous row.
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(layout, null);
		}

		OrderedListItem item = dataList.get(mPosition[position]);

		LinearLayout llTopSpacer = (LinearLayout) v.findViewById(mTopSpacer);
		LinearLayout llBottomSpacer = (LinearLayout) v.findViewById(mBottomSpacer);
		LinearLayout llmMiddleSpacer = (LinearLayout) v.findViewById(mMiddleSpacer);
		LinearLayout llmDataItem = (LinearLayout) v.findViewById(mDataItem);

		llTopSpacer.setBackgroundColor(myApplication.themeDrawablesPreferences.attr_theme_drawable_DividerDark);
		llmMiddleSpacer.setBackgroundColor(myApplication.themeDrawablesPreferences.attr_theme_drawable_DividerDark);
		llBottomSpacer.setBackgroundColor(myApplication.themeDrawablesPreferences.attr_theme_drawable_DividerDark);
		
		llmDataItem.setBackgroundDrawable(myApplication.themeDrawablesPreferences.getBackground_dialogs_items());

		final ImageView handler = ((ImageView) v.findViewById(mHandler));
		handler.setImageDrawable(myApplication.themeDrawables.ic_reorder_icon_24dp_settings);

		CheckedTextView checkedTextView = (CheckedTextView) v.findViewById(mCheckedTextView);
		checkedTextView.setText(item.Name);
		checkedTextView.setTextColor(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_primary);

		// The tag holds the display position so the click listener can map back through mPosition.
		checkedTextView.setTag(Integer.valueOf(position));
		checkedTextView.setChecked(item.Checked);
		// The built-in check mark is cleared; when checkboxes are enabled, a themed drawable is
		// shown on the right instead.
		checkedTextView.setCheckMarkDrawable(null);
		if (mCheckboxesEnabled) {
			checkedTextView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					myApplication.themeDrawables.getCheckbox_drawable_settings(),
					null);
			checkedTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((CheckedTextView)v).toggle();
					final int position = ((Integer)v.getTag()).intValue();
					OrderedListItem item = dataList.get(mPosition[position]);
					item.setChecked(mEditor, ((CheckedTextView)v).isChecked());
				}
			});
		}

		// Dragged row shows only the middle spacer; the hovered row shows the item plus a gap
		// below when after is true, above otherwise; other rows show the item alone.
		if (mDraggedItemPosition >= 0) {
			if (position == mDraggedItemPosition) {
				llmMiddleSpacer.setVisibility(View.VISIBLE);
				llmDataItem.setVisibility(View.GONE);

				llTopSpacer.setVisibility(View.GONE);
				llBottomSpacer.setVisibility(View.GONE);
			} else if (position == mDraggedItemOverPosition) {
				llmDataItem.setVisibility(View.VISIBLE);
				llmMiddleSpacer.setVisibility(View.GONE);

				if (mDraggedItemOverHalf) {
					llBottomSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDraggedItemHeight));

					llTopSpacer.setVisibility(View.GONE);
					llBottomSpacer.setVisibility(View.VISIBLE);
				} else {
					llTopSpacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDraggedItemHeight));

					llTopSpacer.setVisibility(View.VISIBLE);
					llBottomSpacer.setVisibility(View.GONE);
				}
			} else {
				llmDataItem.setVisibility(View.VISIBLE);
				llmMiddleSpacer.setVisibility(View.GONE);

				llTopSpacer.setVisibility(View.GONE);
				llBottomSpacer.setVisibility(View.GONE);
			}
		} else {
			llmDataItem.setVisibility(View.VISIBLE);
			llmMiddleSpacer.setVisibility(View.GONE);

			llTopSpacer.setVisibility(View.GONE);
			llBottomSpacer.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(mPosition[position]);
	}

	@Override
	public void onItemStartDrag(OrderedListView parent, View view, int position, int overPosition, int itemHeight, boolean after, long id) {
		mDraggedItemPosition = position;
		mDraggedItemOverPosition = position;
		mDraggedItemOverHalf = after;

		// The gap is the row height plus 12 dp; for density 2 and itemHeight 96 px it is 24 + 96 =
		// 120 px.
		mDraggedItemHeight = ((int) (12 * myApplication.themeDrawables.metricsDensity)) + itemHeight;
	}

	@Override
	public void onItemDragOver(OrderedListView parent, int overPosition, boolean after) {
		mDraggedItemOverPosition = overPosition;
		mDraggedItemOverHalf = after;
	}

	@Override
	public void onItemDrop(OrderedListView parent, View view, int startPosition, int newPosition, boolean after, long id) {
		// Drag state is cleared before the early returns, so the next getView draws rows plainly
		// even after a cancelled or no-op drop.
		mDraggedItemPosition = INVALID_POSITION;
		if (newPosition == INVALID_POSITION) return;
		if (startPosition == newPosition) return;
		final int res = mPosition[startPosition];

		int endPosition = newPosition;
		if (endPosition < 0) endPosition = 0;
		if (endPosition > getCount() - 1) endPosition = getCount() - 1;

		if (startPosition < endPosition) {
			// Moving down without after puts the item before the target, so the end is one less;
			// for [a,b,c,d] dragged from 0 to 2, after=false gives [b,a,c,d] and after=true gives
			// [b,c,a,d].
			if (!after) endPosition--;
			for (int i = startPosition; i < endPosition; i++)
				mPosition[i] = mPosition[i + 1];
		} else if (endPosition < startPosition) {
			// Moving up with after puts the item below the target, so the end is one more.
			if (after) endPosition++;
			for (int i = startPosition; i > endPosition; i--)
				mPosition[i] = mPosition[i - 1];
		}
		mPosition[endPosition] = res;

		// Every item's display index is written back and committed once, so setup rebuilds the
		// same order later.
		for (int i = 0; i < dataListSize; i++) {
			final OrderedListItem item = dataList.get(mPosition[i]);
			item.setPosition(mEditor, i);
		}
		mEditor.commit();
	}

	@Override
	public int getCount() {
		// Counts from the live list, while mPosition is only resized when setup runs through
		// notifyDataSetChanged.
		return dataList.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// The mapping is rebuilt before observers redraw, so getView sees the new size and
		// positions.
		setup();

		super.notifyDataSetChanged();
	}

	@Override
	public int getDragHandler() {
		return mHandler;
	}

}
