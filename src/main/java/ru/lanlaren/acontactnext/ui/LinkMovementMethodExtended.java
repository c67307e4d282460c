package ru.lanlaren.acontactnext.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement method for texts holding ClickSpanExtended spans. A tap on a link runs the
 * span's listener; a tap elsewhere in the text runs the default listener of the text's first
 * span, since the text view otherwise swallows the click meant for its parent.
 */
public class LinkMovementMethodExtended extends LinkMovementMethod {

	private static LinkMovementMethodExtended sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null)
			sInstance = new LinkMovementMethodExtended();
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickSpanExtended[] link = buffer.getSpans(off, off, ClickSpanExtended.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget);
				} else {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
				}
				return true;
			}

			Selection.removeSelection(buffer);
			if (action == MotionEvent.ACTION_UP) {
				ClickSpanExtended[] all = buffer.getSpans(0, buffer.length(), ClickSpanExtended.class);
				if (all.length != 0) {
					all[0].onDefaultClick(widget);
					return true;
				}
			}
		}

		return super.onTouchEvent(widget, buffer, event);
	}
}
