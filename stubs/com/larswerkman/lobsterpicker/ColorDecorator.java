// Small replacement for the forked colour-picker library no registry serves: a view tied to a LobsterPicker through addDecorator.
package com.larswerkman.lobsterpicker;

public interface ColorDecorator {

    /** Called when added to the picker and after every colour change of that picker. */
    void onColorChanged(LobsterPicker picker);
}
