package ru.lanlaren.acontactnext;

/**
 * The contact widget in its 3x3 size: the same provider as {@link WidgetContact}, with its own
 * appwidget-provider file.
 */
public class WidgetContact_3_3 extends WidgetContact {
}
