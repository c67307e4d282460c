// Small replacement for the forked colour-picker library no registry serves: listener for colour changes of a LobsterPicker.
package com.larswerkman.lobsterpicker;

public interface OnColorListener {

    /** Called while the user drags or steps the colour. */
    void onColorChanged(int color);

    /** Called when the user lets go of a handle or taps the history colour. */
    void onColorSelected(int color);
}
