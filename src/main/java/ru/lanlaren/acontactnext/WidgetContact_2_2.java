package ru.lanlaren.acontactnext;

/**
 * The contact widget in its 2x2 size: the same provider as {@link WidgetContact}, with its own
 * appwidget-provider file.
 */
public class WidgetContact_2_2 extends WidgetContact {
}
