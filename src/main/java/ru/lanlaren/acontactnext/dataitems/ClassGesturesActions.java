/*
 * Keeps the action codes assigned to left, right, up and down swipes, with three codes per
 * direction (one per mode, indexed 0 to 2) plus a parallel set of "NotAvaible" codes. The main
 * constructor copies the caller's arrays, derives differentActions and keeps a snapshot in
 * defaultvalues that RestoreDefaultValues copies back. SavePreferences and LoadPreferences store
 * and read every code under keys built from preference_prefix. When the stored flag says modes
 * share actions, loading forces all modes to match mode 2 and writes that back. afterValuesChanged
 * runs after each restore or load.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;

public class ClassGesturesActions {
    /**
     * Each array holds one code per mode at index 0, 1 or 2; every loop in this class assumes
     * exactly three entries.
     */
    public int[] onSwipeLeft = new int[3];
    public int[] onSwipeRight = new int[3];
    public int[] onSwipeUp = new int[3];
    public int[] onSwipeDown = new int[3];

    /**
     * Parallel codes for the same four swipes; the six-argument constructor fills each of them
     * from notavaibledefault.
     */
    public int[] onSwipeLeftNotAvaible = new int[3];
    public int[] onSwipeRightNotAvaible = new int[3];
    public int[] onSwipeUpNotAvaible = new int[3];
    public int[] onSwipeDownNotAvaible = new int[3];
    /**
     * Set only by the main constructor; the copy constructor leaves it at 0 in the snapshot.
     */
    public int actionType = 0;
    /**
     * True when the three modes do not all hold the same codes; derived in the main constructor
     * and read back or corrected in LoadPreferences.
     */
    public boolean differentActions = false;
    /**
     * Prepended to every preference key, so instances with different prefixes keep separate stored
     * values in one SharedPreferences file.
     */
    public String preference_prefix = "";
    /**
     * Shared static array, but constructors copy it element by element, so no instance aliases or
     * alters it.
     */
    static final int[] notavaibledefault = { 9, 9, 9 };
    /**
     * Snapshot made by the copy constructor; its own defaultvalues stays null.
     */
    public ClassGesturesActions defaultvalues;

    /**
     * Every input array must have at least three entries or the copy loop throws
     * ArrayIndexOutOfBoundsException. Values are copied, so later changes to the caller's arrays
     * do not reach this object.
     */
    public ClassGesturesActions(String _preference_prefix, final int _actionType, int[] _onSwipeLeft, int[] _onSwipeRight, int[] _onSwipeUp,  int[] _onSwipeDown, int[] _onSwipeLeftNotAvaible, int[] _onSwipeRightNotAvaible, int[] _onSwipeUpNotAvaible, int[] _onSwipeDownNotAvaible) {
        preference_prefix = _preference_prefix;
        actionType = _actionType;
        for (int i = 0; i < 3; i++) {
            onSwipeLeft[i] = _onSwipeLeft[i];
            onSwipeRight[i] = _onSwipeRight[i];
            onSwipeUp[i] = _onSwipeUp[i];
            onSwipeDown[i] = _onSwipeDown[i];

            onSwipeLeftNotAvaible[i] = _onSwipeLeftNotAvaible[i];
            onSwipeRightNotAvaible[i] = _onSwipeRightNotAvaible[i];
            onSwipeUpNotAvaible[i] = _onSwipeUpNotAvaible[i];
            onSwipeDownNotAvaible[i] = _onSwipeDownNotAvaible[i];
        }
        // Computed after all eight arrays are filled, since the comparison reads every one of
        // them.
        differentActions = !isAllModesActionsEquals();
        // Built last so the snapshot captures the fully initialised state, including
        // differentActions.
        defaultvalues = new ClassGesturesActions(this);
    }

    public ClassGesturesActions(String _preference_prefix, final int _actionType, int[] _onSwipeLeft, int[] _onSwipeRight, int[] _onSwipeUp, int[] _onSwipeDown) {
        this(_preference_prefix, _actionType, _onSwipeLeft, _onSwipeRight, _onSwipeUp, _onSwipeDown, notavaibledefault, notavaibledefault, notavaibledefault, notavaibledefault);
    }

    public ClassGesturesActions(ClassGesturesActions classGesturesActions) {
        preference_prefix = classGesturesActions.preference_prefix;
        differentActions = classGesturesActions.differentActions;
        for (int i = 0; i < 3; i++) {
            onSwipeLeft[i] = classGesturesActions.onSwipeLeft[i];
            onSwipeRight[i] = classGesturesActions.onSwipeRight[i];
            onSwipeUp[i] = classGesturesActions.onSwipeUp[i];
            onSwipeDown[i] = classGesturesActions.onSwipeDown[i];
            onSwipeLeftNotAvaible[i] = classGesturesActions.onSwipeLeftNotAvaible[i];
            onSwipeRightNotAvaible[i] = classGesturesActions.onSwipeRightNotAvaible[i];
            onSwipeUpNotAvaible[i] = classGesturesActions.onSwipeUpNotAvaible[i];
            onSwipeDownNotAvaible[i] = classGesturesActions.onSwipeDownNotAvaible[i];
        }
    }

    /**
     * Empty hook called at the end of RestoreDefaultValues and LoadPreferences; a subclass can
     * override it to react to new values.
     */
    public void afterValuesChanged() {
    }

    /**
     * Compares modes 1 and 2 with mode 0 across all eight arrays and returns false at the first
     * difference. Example: onSwipeLeft {4, 4, 7} matches at i=1 but 7 != 4 at i=2, so the result
     * is false.
     */
    public boolean isAllModesActionsEquals() {
        boolean equal = false;
        int lonSwipeLeft0 = onSwipeLeft[0];
        int lonSwipeRight0 = onSwipeRight[0];
        int lonSwipeUp0 = onSwipeUp[0];
        int lonSwipeDown0 = onSwipeDown[0];

        int lonSwipeLeftNotAvaible0 = onSwipeLeftNotAvaible[0];
        int lonSwipeRightNotAvaible0 = onSwipeRightNotAvaible[0];
        int lonSwipeUpNotAvaible0 = onSwipeUpNotAvaible[0];
        int lonSwipeDownNotAvaible0 = onSwipeDownNotAvaible[0];

        for (int i = 1; i < 3; i++) {
            if (onSwipeLeft[i] != lonSwipeLeft0 ||
                onSwipeRight[i] != lonSwipeRight0  ||
                onSwipeUp[i] != lonSwipeUp0  ||
                onSwipeDown[i] != lonSwipeDown0 ||
                onSwipeLeftNotAvaible[i] != lonSwipeLeftNotAvaible0 ||
                onSwipeRightNotAvaible[i] != lonSwipeRightNotAvaible0  ||
                onSwipeUpNotAvaible[i] != lonSwipeUpNotAvaible0  ||
                onSwipeDownNotAvaible[i] != lonSwipeDownNotAvaible0) {
                return equal;
            }
        }
        equal = true;
        return equal;
    }

    /**
     * Copies every code at index _srcmode into the other two modes; _srcmode must be 0, 1 or 2 or
     * the array reads throw.
     */
    public void setAllModesSomeActions(final int _srcmode) {
        int lonSwipeLeft0 = onSwipeLeft[_srcmode];
        int lonSwipeRight0 = onSwipeRight[_srcmode];
        int lonSwipeUp0 = onSwipeUp[_srcmode];
        int lonSwipeDown0 = onSwipeDown[_srcmode];

        int lonSwipeLeftNotAvaible0 = onSwipeLeftNotAvaible[_srcmode];
        int lonSwipeRightNotAvaible0 = onSwipeRightNotAvaible[_srcmode];
        int lonSwipeUpNotAvaible0 = onSwipeUpNotAvaible[_srcmode];
        int lonSwipeDownNotAvaible0 = onSwipeDownNotAvaible[_srcmode];

        for (int i = 0; i < 3; i++) {
            if (i != _srcmode) {
                onSwipeLeft[i] = lonSwipeLeft0;
                onSwipeRight[i] = lonSwipeRight0;
                onSwipeUp[i] = lonSwipeUp0;
                onSwipeDown[i] = lonSwipeDown0;

                onSwipeLeftNotAvaible[i] = lonSwipeLeftNotAvaible0;
                onSwipeRightNotAvaible[i] = lonSwipeRightNotAvaible0;
                onSwipeUpNotAvaible[i] = lonSwipeUpNotAvaible0;
                onSwipeDownNotAvaible[i] = lonSwipeDownNotAvaible0;
            }
        }
    }

    /**
     * Relies on defaultvalues set by the main constructor; restores differentActions and
     * preference_prefix too.
     */
    public void RestoreDefaultValues() {
        preference_prefix = defaultvalues.preference_prefix;
        differentActions = defaultvalues.differentActions;
        for (int i = 0; i < 3; i++) {
            onSwipeLeft[i] = defaultvalues.onSwipeLeft[i];
            onSwipeRight[i] = defaultvalues.onSwipeRight[i];
            onSwipeUp[i] = defaultvalues.onSwipeUp[i];
            onSwipeDown[i] = defaultvalues.onSwipeDown[i];
            onSwipeLeftNotAvaible[i] = defaultvalues.onSwipeLeftNotAvaible[i];
            onSwipeRightNotAvaible[i] = defaultvalues.onSwipeRightNotAvaible[i];
            onSwipeUpNotAvaible[i] = defaultvalues.onSwipeUpNotAvaible[i];
            onSwipeDownNotAvaible[i] = defaultvalues.onSwipeDownNotAvaible[i];
        }
        afterValuesChanged();
    }

    /**
     * Codes are stored as strings, e.g. prefix "main", i=1 gives key "main_onswipeleft_1";
     * LoadPreferences parses them back with Integer.parseInt.
     */
    public void SavePreferences(final SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(preference_prefix + "_different_actions", differentActions);
        for (int i = 0; i < 3; i++) {
            editor.putString(preference_prefix + "_onswipeleft_"+String.valueOf(i), String.valueOf(onSwipeLeft[i]));
            editor.putString(preference_prefix + "_onswiperight_"+String.valueOf(i), String.valueOf(onSwipeRight[i]));
            editor.putString(preference_prefix + "_onswipeup_"+String.valueOf(i), String.valueOf(onSwipeUp[i]));
            editor.putString(preference_prefix + "_onswipedown_"+String.valueOf(i), String.valueOf(onSwipeDown[i]));

            editor.putString(preference_prefix + "_onswipeleft_notavaible_"+String.valueOf(i), String.valueOf(onSwipeLeftNotAvaible[i]));
            editor.putString(preference_prefix + "_onswiperight_notavaible_"+String.valueOf(i), String.valueOf(onSwipeRightNotAvaible[i]));
            editor.putString(preference_prefix + "_onswipeup_notavaible_"+String.valueOf(i), String.valueOf(onSwipeUpNotAvaible[i]));
            editor.putString(preference_prefix + "_onswipedown_notavaible_"+String.valueOf(i), String.valueOf(onSwipeDownNotAvaible[i]));
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Each read falls back to the current field value, so a missing key keeps the constructor's
     * code. A stored string that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void LoadPreferences(final SharedPreferences prefs) {
        for (int i = 0; i < 3; i++) {
            onSwipeLeft[i] = Integer.parseInt(prefs.getString(preference_prefix + "_onswipeleft_"+String.valueOf(i), String.valueOf(onSwipeLeft[i])));
            onSwipeRight[i] = Integer.parseInt(prefs.getString(preference_prefix + "_onswiperight_"+String.valueOf(i), String.valueOf(onSwipeRight[i])));
            onSwipeUp[i] = Integer.parseInt(prefs.getString(preference_prefix + "_onswipeup_"+String.valueOf(i), String.valueOf(onSwipeUp[i])));
            onSwipeDown[i] = Integer.parseInt(prefs.getString(preference_prefix + "_onswipedown_"+String.valueOf(i), String.valueOf(onSwipeDown[i])));

            onSwipeLeftNotAvaible[i] = Integer.parseInt(prefs.getString(preference_prefix + "_onswipeleft_notavaible_"+String.valueOf(i), String.valueOf(onSwipeLeftNotAvaible[i])));
            onSwipeRightNotAvaible[i] = Integer.parseInt(prefs.getString(preference_prefix + "_onswiperight_notavaible_"+String.valueOf(i), String.valueOf(onSwipeRightNotAvaible[i])));
            onSwipeUpNotAvaible[i] = Integer.parseInt(prefs.getString(preference_prefix + "_onswipeup_notavaible_"+String.valueOf(i), String.valueOf(onSwipeUpNotAvaible[i])));
            onSwipeDownNotAvaible[i] = Integer.parseInt(prefs.getString(preference_prefix + "_onswipedown_notavaible_"+String.valueOf(i), String.valueOf(onSwipeDownNotAvaible[i])));
        }
        // Read after the arrays so the fallback reflects the loaded codes when the flag was never
        // saved.
        differentActions = prefs.getBoolean(preference_prefix + "_different_actions", !isAllModesActionsEquals());
        if (!differentActions) {
            // Flag says the modes match but the codes differ: mode 2 wins, e.g. left {1, 2, 3}
            // becomes {3, 3, 3}, and the result is saved so storage agrees.
            if (!isAllModesActionsEquals()) {
                setAllModesSomeActions(2);
                SavePreferences(prefs);
            }
        }
        afterValuesChanged();
    }
}
