// Small replacement for the forked colour-picker library no registry serves: slider for the hue of the picker colour.
package com.larswerkman.lobsterpicker.sliders;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.larswerkman.lobsterpicker.LobsterSlider;

public class LobsterHueSlider extends LobsterSlider {

    public LobsterHueSlider(Context context, AttributeSet attrs) {
        super(context, attrs, 360);
    }

    @Override
    protected float position(float[] hsva) {
        return hsva[0] / 360f;
    }

    @Override
    protected void apply(float[] hsva, float position) {
        hsva[0] = position * 360f;
    }

    @Override
    protected int trackColor(float[] hsva, float position) {
        return Color.HSVToColor(new float[]{position * 360f, 1f, 1f});
    }
}
