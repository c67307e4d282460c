package ru.lanlaren.acontactnext.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method of EditTextExtended: normal editing movement, and a tap on a ClickSpanExtended
 * link also runs the link's listener (after the caret is placed, so the link is selected whole).
 */
public class ArrowKeyMovementMethodExtended extends ArrowKeyMovementMethod {

	private static ArrowKeyMovementMethodExtended sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null)
			sInstance = new ArrowKeyMovementMethodExtended();
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		boolean handled = super.onTouchEvent(widget, buffer, event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			Layout layout = widget.getLayout();
			if (layout != null) {
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickSpanExtended[] link = buffer.getSpans(off, off, ClickSpanExtended.class);
				if (link.length != 0) {
					link[0].onClick(widget);
					return true;
				}
			}
		}
		return handled;
	}
}
