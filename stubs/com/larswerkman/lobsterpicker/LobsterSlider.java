// Small replacement for the forked colour-picker library no registry serves: base of the sliders, a gradient track with a drag handle.
package com.larswerkman.lobsterpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a track filled with trackColor sampled at 13 evenly spaced positions and a round handle at
 * position(hsva); drags, taps, incValue and decValue become a position clamped to 0..1, which the
 * subclass writes back through apply before the picker is updated. Nothing is drawn or moved until
 * onColorChanged has supplied the picker.
 */
public abstract class LobsterSlider extends View implements ColorDecorator {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int steps;
    private LobsterPicker picker;
    private int pointerShadowColor = 0x66000000;

    protected LobsterSlider(Context context, AttributeSet attrs, int steps) {
        super(context, attrs);
        this.steps = steps;
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Handle position (0..1) for the given hue, saturation, brightness and alpha. */
    protected abstract float position(float[] hsva);

    /** Writes the handle position (0..1) into hue, saturation, brightness and alpha. */
    protected abstract void apply(float[] hsva, float position);

    /** Colour of the track at the given position, for the current colour. */
    protected abstract int trackColor(float[] hsva, float position);

    @Override
    public void onColorChanged(LobsterPicker picker) {
        this.picker = picker;
        invalidate();
    }

    public void setPointerShadowColor(int color) {
        pointerShadowColor = color;
        invalidate();
    }

    /** Moves the handle one step to the right. */
    public void incValue() {
        step(1);
    }

    /** Moves the handle one step to the left. */
    public void decValue() {
        step(-1);
    }

    private void step(int delta) {
        if (picker != null) {
            float[] hsva = picker.getHsva();
            setPosition(hsva, (Math.round(position(hsva) * steps) + delta) / (float) steps, false);
        }
    }

    private void setPosition(float[] hsva, float position, boolean selected) {
        apply(hsva, Math.max(0f, Math.min(1f, position)));
        picker.setHsva(hsva[0], hsva[1], hsva[2], hsva[3], selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    private float left() {
        return 14 * density;
    }

    private float length() {
        return Math.max(1f, getWidth() - 28 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picker == null) {
            return;
        }
        float[] hsva = picker.getHsva();
        float y = getHeight() / 2f, x0 = left(), x1 = x0 + length();
        int[] colors = new int[13];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = trackColor(hsva, i / (float) (colors.length - 1));
        }
        trackPaint.setShader(new LinearGradient(x0, y, x1, y, colors, null, Shader.TileMode.CLAMP));
        canvas.drawLine(x0, y, x1, y, trackPaint);

        float position = position(hsva), x = x0 + position * length();
        paint.setColor(pointerShadowColor);
        canvas.drawCircle(x, y, 12 * density, paint);
        paint.setColor(trackColor(hsva, position));
        canvas.drawCircle(x, y, 10 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (picker == null) {
            return super.onTouchEvent(event);
        }
        float position = (event.getX() - left()) / length();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                setPosition(picker.getHsva(), position, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPosition(picker.getHsva(), position, true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
