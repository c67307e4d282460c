// Small replacement for the forked colour-picker library no registry serves: a hue ring with a drag pointer and a current/history centre.
package com.larswerkman.lobsterpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring in this stub is a fixed sweep over every hue, and no XML attributes are read from
 * attrs; the library's picker takes the colours on its ring from a colour adapter that can be
 * replaced.
 */
public class LobsterPicker extends View {

    private final List<ColorDecorator> decorators = new ArrayList<>();
    private final List<OnColorListener> listeners = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    /** Hue (0..360), saturation, brightness and alpha (each 0..1) of the colour shown. */
    private final float[] hsva = {0f, 0f, 0f, 1f};
    private int color = Color.BLACK;
    private int history = Color.BLACK;
    private boolean historyEnabled;
    private int pointerShadowColor = 0x66000000;
    private boolean dragging;

    public LobsterPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(16 * density);
    }

    public void addDecorator(ColorDecorator decorator) {
        decorators.add(decorator);
        decorator.onColorChanged(this);
    }

    public void addOnColorListener(OnColorListener listener) {
        listeners.add(listener);
    }

    public void setColorHistoryEnabled(boolean enabled) {
        historyEnabled = enabled;
        invalidate();
    }

    public void setHistory(int color) {
        history = color;
        invalidate();
    }

    public void setPointerShadowColor(int color) {
        pointerShadowColor = color;
        invalidate();
    }

    /** Shows the given colour without calling the listeners. */
    public void setColor(int color) {
        this.color = color;
        Color.colorToHSV(color, hsva);
        hsva[3] = Color.alpha(color) / 255f;
        for (ColorDecorator decorator : decorators) {
            decorator.onColorChanged(this);
        }
        invalidate();
    }

    public int getColor() {
        return color;
    }

    /** Copy of hue (0..360), saturation, brightness and alpha (0..1) of the current colour. */
    public float[] getHsva() {
        return hsva.clone();
    }

    /** Sets the colour from HSV and alpha components on behalf of the user and tells the listeners. */
    public void setHsva(float hue, float saturation, float brightness, float alpha, boolean selected) {
        hsva[0] = Math.max(0f, Math.min(360f, hue));
        hsva[1] = Math.max(0f, Math.min(1f, saturation));
        hsva[2] = Math.max(0f, Math.min(1f, brightness));
        hsva[3] = Math.max(0f, Math.min(1f, alpha));
        color = Color.HSVToColor(Math.round(hsva[3] * 255), hsva);
        for (ColorDecorator decorator : decorators) {
            decorator.onColorChanged(this);
        }
        invalidate();
        notifyListeners(selected);
    }

    private void notifyListeners(boolean selected) {
        for (OnColorListener listener : listeners) {
            if (selected) {
                listener.onColorSelected(color);
            } else {
                listener.onColorChanged(color);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * density);
        int width = resolveSize(size, widthMeasureSpec);
        int height = resolveSize(size, heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float ringRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - 14 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = ringRadius();
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        ringPaint.setShader(new SweepGradient(cx, cy, hues, null));
        canvas.drawCircle(cx, cy, r, ringPaint);

        float inner = r - 24 * density;
        oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        paint.setColor(color);
        if (historyEnabled) {
            canvas.drawArc(oval, -90, 180, true, paint);
            paint.setColor(history);
            canvas.drawArc(oval, 90, 180, true, paint);
        } else {
            canvas.drawCircle(cx, cy, inner, paint);
        }

        double angle = Math.toRadians(hsva[0]);
        float px = cx + (float) (r * Math.cos(angle)), py = cy + (float) (r * Math.sin(angle));
        paint.setColor(pointerShadowColor);
        canvas.drawCircle(px, py, 12 * density, paint);
        paint.setColor(Color.HSVToColor(new float[]{hsva[0], 1f, 1f}));
        canvas.drawCircle(px, py, 10 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy), r = ringRadius();
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.abs(distance - r) <= 20 * density) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setHsva(hue, hsva[1], hsva[2], hsva[3], false);
                } else if (historyEnabled && distance < r - 24 * density && dx < 0) {
                    setColor(history);
                    notifyListeners(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setHsva(hue, hsva[1], hsva[2], hsva[3], false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setHsva(hue, hsva[1], hsva[2], hsva[3], true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
