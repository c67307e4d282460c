/*
 * An edit-text preference holding a comma-separated list of millisecond durations that alternate
 * between vibrating and pausing. A play icon in the row plays the pattern through the system
 * Vibrator, with a short pulse animation. The summary draws the same pattern as a text strip whose
 * segment widths follow the durations. Both paths clamp each entry the same way: unparsable or
 * non-positive values become 100, and anything above 1000 becomes 1000.
 */
package ru.lanlaren.acontactnext.preferencecontrols;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;

public class VibratePatternPreference extends EditTextPreference {

    private Vibrator mVibrator;
	private ImageView mRightImageView;
	
	public VibratePatternPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public VibratePatternPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public VibratePatternPreference(Context context) {
		super(context);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		mRightImageView = (ImageView) view.findViewById(R.id.ivPlayIcon);
		// The listener parses the current text at tap time, so the latest saved pattern is what
		// gets played.
		mRightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vibrate(getContext(), parseVibratePattern(getText()));
			}
		});
		if (mRightImageView != null) {
			if (isEnabled()) 
				mRightImageView.setColorFilter(myApplication.themeDrawables.clr_theme_color_preferences_list_icons);
			else
				mRightImageView.setColorFilter(myApplication.themeDrawables.clr_theme_color_preferences_list_icons_disabled);

		}
	}

	private Handler handler = new Handler();
	private synchronized void vibrate(Context ctx, final long[] pattern) {
		
		// Scales the icon to 1.5x about its centre over 100 ms, then back once in reverse, as tap
		// feedback.
		Animation a = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(100);
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(1);
		mRightImageView.startAnimation(a);
		
		if (mVibrator == null) {
			mVibrator = (android.os.Vibrator) ctx.getSystemService(ctx.VIBRATOR_SERVICE);
		}
		if (mVibrator != null) {
			// Any running vibration is stopped first, and the new pattern is posted on the handler
			// 50 ms later.
			mVibrator.cancel();
			if (pattern != null) {
				if (pattern.length > 0) {
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
		    	            public void run() {
			    				// A repeat index of -1 plays the pattern once. The Vibrator treats
			    				// even indices as pauses and odd indices as vibrations.
			    				mVibrator.vibrate(pattern, -1);
		    	            }
						}, 50);
					} else 
						mVibrator.vibrate(pattern, -1);
				} else {
					// An empty or null pattern falls back to a single 100 ms vibration.
					mVibrator.vibrate(100);
				}
			} else {
				mVibrator.vibrate(100);
			}
		}
	}
	private long[] parseVibratePattern(String pattern) {
		String[] pattrens = pattern.split(",");
		// One extra slot holds a leading 0, the Vibrator's initial delay, so the first listed
		// duration is a vibration. For example, "200, abc, 5000" becomes {0, 200, 100, 1000}.
		long[] lpattern = new long[pattrens.length + 1];
		lpattern[0] = 0;
		int ptr = 1;
		for (String s : pattrens) {
			try {
				lpattern[ptr] = Long.valueOf(s.trim());
			} catch (Exception e) {
				lpattern[ptr] = 100;
			}
			if (lpattern[ptr] <= 0)	
				lpattern[ptr] = 100;
			if (lpattern[ptr] > 1000)	
				lpattern[ptr] = 1000;
			
			ptr++;
		}
		return lpattern;
	}

	@Override
	public Spannable getSummary() {
		Spannable summary;
		if (!isEnabled()) {
			summary = new SpannableString("");
		} else {
			String pattern = getText();
			String[] pattrens = pattern.split(",");
			long[] lpattern = new long[pattrens.length];
			StringBuilder summaryString = new StringBuilder();
			int ptr = 0;
			for (String s : pattrens) {
				try {
					lpattern[ptr] = Long.valueOf(s.trim());
				} catch (Exception e) {
					lpattern[ptr] = 100;
				}
				long value = lpattern[ptr];
				if (value <= 0)	
					value = 100;
				if (value > 1000)	
					value = 1000;
				// Each entry becomes a cell of max(value/50, 1) * 2 characters: 200 gives 8, 30
				// gives 2 and 1000 gives 40.
				lpattern[ptr] = value / 50; // imitation of vibrator
				if (lpattern[ptr] == 0)
					lpattern[ptr] = 1;
				lpattern[ptr] *= 2;
				String svalue = String.valueOf(value);
				int nsvalue = svalue.length();
				// For 200 the cell is 8 wide and "200" is 3 characters, so one space goes in front
				// and four after: " 200    ". A cell is never narrower than its digits, so the
				// text length equals the sum of the cell widths.
				if (lpattern[ptr] - nsvalue > 1) { //add free space before the number
					nsvalue++;
					summaryString.append(' ');
				}
				summaryString.append(svalue);
				for (int i = nsvalue; i < lpattern[ptr]; i++)
					summaryString.append(' ');
				
				ptr++;
			}
			summary = new SpannableString(summaryString);
			// lpattern now holds the cell widths, and the spans walk them with a running offset.
			// They start with a vibration cell (filled background, inverted text) and alternate
			// with pause cells, matching the leading 0 added for playback.
			long time = 0;
			boolean bPlay = true;
			for (long t : lpattern) {
				if (bPlay) {
					summary.setSpan(new BackgroundColorSpan(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons), (int)time, (int)t + (int)time, 0);
					summary.setSpan(new ForegroundColorSpan(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background), (int)time, (int)t + (int)time, 0);
				} else {
					summary.setSpan(new BackgroundColorSpan(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_background), (int)time, (int)t + (int)time, 0);
					summary.setSpan(new ForegroundColorSpan(myApplication.themeDrawablesPreferences.clr_theme_color_preferences_list_icons), (int)time, (int)t + (int)time, 0);
				}
				time += t;
				if (!bPlay)
					bPlay = true;
				else
					bPlay = false;
			}
		}
		return summary;
	}
}
