// Small replacement for the forked colour-picker library no registry serves: slider for the opacity (alpha) of the picker colour.
package com.larswerkman.lobsterpicker.sliders;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.larswerkman.lobsterpicker.LobsterSlider;

public class LobsterOpacitySlider extends LobsterSlider {

    public LobsterOpacitySlider(Context context, AttributeSet attrs) {
        super(context, attrs, 255);
    }

    @Override
    protected float position(float[] hsva) {
        return hsva[3];
    }

    @Override
    protected void apply(float[] hsva, float position) {
        hsva[3] = position;
    }

    @Override
    protected int trackColor(float[] hsva, float position) {
        return Color.HSVToColor(Math.round(position * 255), hsva);
    }
}
