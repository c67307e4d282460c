// Small replacement for the forked colour-picker library no registry serves: slider for the shade of the picker colour, white through the pure hue to black.
package com.larswerkman.lobsterpicker.sliders;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.larswerkman.lobsterpicker.LobsterSlider;

public class LobsterShadeSlider extends LobsterSlider {

    public LobsterShadeSlider(Context context, AttributeSet attrs) {
        super(context, attrs, 200);
    }

    /** Left half raises saturation at full brightness, right half lowers brightness at full saturation. */
    @Override
    protected float position(float[] hsva) {
        return hsva[2] >= 1f ? hsva[1] / 2f : 1f - hsva[2] / 2f;
    }

    @Override
    protected void apply(float[] hsva, float position) {
        hsva[1] = Math.min(1f, position * 2f);
        hsva[2] = Math.min(1f, (1f - position) * 2f);
    }

    @Override
    protected int trackColor(float[] hsva, float position) {
        return Color.HSVToColor(new float[]{hsva[0], Math.min(1f, position * 2f), Math.min(1f, (1f - position) * 2f)});
    }
}
