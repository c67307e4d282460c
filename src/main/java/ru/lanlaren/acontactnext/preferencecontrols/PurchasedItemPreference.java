/*
 * A settings row for a paid feature: it shows the item's price and a money icon beside the title,
 * and appends trial status below the summary. onBindView styles the right-hand views from the
 * bought flag and the enabled state. getSummary builds the trial text from the day and try
 * counters passed to the first constructor. Both methods read isEnabled() each time they run
 * rather than storing it.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.graphics.Paint;
import android.preference.Preference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.myApplication;

public class PurchasedItemPreference extends Preference {

	private TextView mRightTextView;
	private ImageView mRightImageView;
	private String mPrice;
	public String mProductID;
	public int tryCounter;
	public int daysToDisable;
	public int currentTryCounter;
	private boolean mBuyed;

	/**
	 * Programmatic constructor. The counters are read only by getSummary, and the price and bought
	 * flag only by onBindView.
	 */
	public PurchasedItemPreference(Context context, String Price, boolean Buyed, String productID, int _tryCounter, int _daysToDisable, int _currentTryCounter) {
		super(context);
		mPrice = Price;
		mBuyed = Buyed;
		mProductID = productID;
		tryCounter = _tryCounter;
		daysToDisable = _daysToDisable;
		currentTryCounter = _currentTryCounter;
	}
	
	/**
	 * XML constructor: the price, product id, bought flag and counters keep their Java defaults
	 * (null, false, 0), so an enabled row takes the no-product branch in getSummary.
	 */
	public PurchasedItemPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		mRightTextView = (TextView) view.findViewById(R.id.purchasedItemTextView);
		mRightImageView = (ImageView) view.findViewById(R.id.purchasedItemImageView);
		if (mRightTextView != null) {
			mRightTextView.setText(mPrice);
			// Only a disabled, unbought item gets its price struck through. The flag is only ever
			// added here, never cleared.
			if (!mBuyed && !isEnabled())
				mRightTextView.setPaintFlags(mRightTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// Bought items keep the image as laid out. Unbought ones get the black icon when enabled
		// and the grey one when disabled.
		if (!mBuyed && mRightImageView != null) {
			if (isEnabled())
				mRightImageView.setImageDrawable(myApplication.themeDrawables.ic_attach_money_36dp_black);
			else
				mRightImageView.setImageDrawable(myApplication.themeDrawables.ic_attach_money_36dp_grey);
		}
	}
	public TextView getRightTextView() {
		return mRightTextView;
	}
	@Override
	public Spannable getSummary() {
		String summarytext = super.getSummary().toString();
		Spannable summary;
		// No trial text is added when the row is disabled, when there is no product id, or for
		// product "e1". The summary is then returned unchanged as a spannable.
		if (!isEnabled()) {
			summary = new SpannableString(summarytext);
		} else if (mProductID == null) {
			summary = new SpannableString(summarytext);
		} else if (mProductID.equals("e1")) {
			summary = new SpannableString(summarytext);
		} else {
			String stringTrial;
			// Days 0 to 15 count as a running day trial, and at exactly 15 the "left" word is
			// dropped. Extra tries are appended: 10 days with tryCounter 3 gives trial_period
			// (left): 10 <day form> + 3 <time form>. Utils.getPlurals picks each form from the
			// dash-separated resource.
			if (daysToDisable >= 0 && daysToDisable <=15) {
				stringTrial = getContext().getString(R.string.trial_period) + ((daysToDisable == 15) ? "" : (" (" + getContext().getString(R.string.left) + ")")) + ": " + String.valueOf(daysToDisable) +  " " + Utils.getPlurals(daysToDisable, getContext().getString(R.string.day_days).split( "-" )) +
						((tryCounter > 0) ? (" + " + String.valueOf(tryCounter) + " " + Utils.getPlurals(tryCounter, getContext().getString(R.string.time_times).split( "-" ))) : "");
			} else {
				// Outside the day window, remaining tries (currentTryCounter) are shown only when
				// the item allows tries at all. Otherwise the expired message with the purchase
				// hint is used.
				if (tryCounter > 0 && currentTryCounter > 0) {
					stringTrial = getContext().getString(R.string.trial_period) + " (" + getContext().getString(R.string.left) + "): " + String.valueOf(currentTryCounter) + " " + Utils.getPlurals(currentTryCounter, getContext().getString(R.string.time_times).split( "-" ));
				} else {
					stringTrial = getContext().getString(R.string.trial_period_has_expired) + " " + getContext().getString(R.string.for_further_use_you_should_purchase_this_feature);
				}
			}
			summary = new SpannableString(summarytext + "\n\n" + stringTrial);
			// Colours the trial part, including the blank line, starting right after the original
			// summary text.
			summary.setSpan(new ForegroundColorSpan(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_color_secondary), summarytext.length(), summary.length(), 0);
		}
		return summary;
	}
}
