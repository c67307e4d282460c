/*
 * Represents one entry of a reorderable, checkable list and keeps its Position and Checked state
 * in SharedPreferences under keys built from Prefix and ID, such as "tabs_position_3" for Prefix
 * "tabs" and ID 3. compareTo orders items by ID, the nested comparator by Position.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;

import java.util.Comparator;

public class OrderedListItem implements Comparable<OrderedListItem> {

    public int ID;

    public String Name;

    public boolean Checked;

    public int Position;

    /**
     * Position given at construction; LoadPreferences and setPosition do not change it.
     */
    public int initPosition;

    /**
     * Set equal to Checked by every method here that assigns Checked.
     */
    public boolean Visible;

    public OrderedListItem(String _Prefix, String _Name, int _Position, int _ID, boolean _Checked) {
        Prefix = _Prefix;
        Name = _Name;
        Position = _Position;
        initPosition = Position;
        ID = _ID;
        Checked = _Checked;
        Visible = Checked;
    }

    private String Prefix;

    public OrderedListItem LoadPreferences(SharedPreferences prefs) {
        Position = prefs.getInt(Prefix + "_position_" + String.valueOf(ID), Position);
        Checked = prefs.getBoolean(Prefix + "_checked_" + String.valueOf(ID), Checked);
        Visible = Checked;
        return this;
    }

    public void SavePreferences(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Prefix + "_position_" + String.valueOf(ID), Position);
        editor.putBoolean(Prefix + "_checked_" + String.valueOf(ID), Checked);
        editor.commit();
        return;
    }


    /**
     * Commits the passed editor, which also writes any changes already pending on it.
     */
    public void setChecked(SharedPreferences.Editor editor , boolean _Checked) {
        Checked=_Checked;
        Visible = Checked;
        editor.putBoolean(Prefix + "_checked_" + String.valueOf(ID), Checked);
        editor.commit();
    }

    /**
     * Only stages the value; the caller must commit or apply the editor for it to be saved.
     */
    public void setPosition(SharedPreferences.Editor editor , int _Position)  {
        Position=_Position;
        editor.putInt(Prefix + "_position_" + String.valueOf(ID), Position);
    }


    @Override
    public int compareTo(OrderedListItem another) {
        return this.ID - another.ID;
    }


    public static class OrderedListItemPositionComparator implements Comparator<OrderedListItem> {

        @Override
        public int compare(OrderedListItem lhs, OrderedListItem rhs) {
            return (lhs.Position- rhs.Position);
        }

    }


}
