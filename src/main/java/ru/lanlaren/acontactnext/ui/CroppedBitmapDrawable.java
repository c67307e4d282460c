package ru.lanlaren.acontactnext.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable that keeps the picture's aspect ratio: the bitmap is scaled to cover the
 * bounds and the overhang is cut off equally on both sides (centre crop), where a plain
 * BitmapDrawable would stretch it.
 */
public class CroppedBitmapDrawable extends BitmapDrawable {

	private final Rect mSrcRect = new Rect();

	public CroppedBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		final Bitmap bitmap = getBitmap();
		final Rect bounds = getBounds();
		if (bitmap == null || bounds.width() <= 0 || bounds.height() <= 0) {
			return;
		}
		final int bw = bitmap.getWidth();
		final int bh = bitmap.getHeight();
		// Compare the aspect ratios: bw/bh > width/height means the bitmap is wider, so its sides
		// are cut; otherwise its top and bottom are cut.
		if ((long) bw * bounds.height() > (long) bh * bounds.width()) {
			final int w = (int) ((long) bh * bounds.width() / bounds.height());
			final int left = (bw - w) / 2;
			mSrcRect.set(left, 0, left + w, bh);
		} else {
			final int h = (int) ((long) bw * bounds.height() / bounds.width());
			final int top = (bh - h) / 2;
			mSrcRect.set(0, top, bw, top + h);
		}
		canvas.drawBitmap(bitmap, mSrcRect, bounds, getPaint());
	}
}
