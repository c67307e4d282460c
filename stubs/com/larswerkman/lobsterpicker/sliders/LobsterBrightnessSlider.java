// Small replacement for the forked colour-picker library no registry serves: slider for the brightness of the picker colour.
package com.larswerkman.lobsterpicker.sliders;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.larswerkman.lobsterpicker.LobsterSlider;

public class LobsterBrightnessSlider extends LobsterSlider {

    public LobsterBrightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs, 100);
    }

    @Override
    protected float position(float[] hsva) {
        return hsva[2];
    }

    @Override
    protected void apply(float[] hsva, float position) {
        hsva[2] = position;
    }

    @Override
    protected int trackColor(float[] hsva, float position) {
        return Color.HSVToColor(new float[]{hsva[0], hsva[1], position});
    }
}
