/*
 * Holds a single package-private ThemeDrawables reference.
 */
package ru.lanlaren.acontactnext.dataitems;

import ru.lanlaren.acontactnext.ThemeDrawables;

public class ClassDrawableImages {
	ThemeDrawables themeDrawables;
}
