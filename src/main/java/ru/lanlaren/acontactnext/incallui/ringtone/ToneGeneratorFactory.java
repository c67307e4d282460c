/*
 * Creates a new Android ToneGenerator for the given audio stream and volume on each call.
 */
package ru.lanlaren.acontactnext.incallui.ringtone;

import android.media.ToneGenerator;

/**
 * Thin wrapper around Android's ToneGenerator.
 */
public class ToneGeneratorFactory {

    public ToneGenerator newInCallToneGenerator(int audioStream, int volume) {
        return new ToneGenerator(audioStream, volume);
    }
}
