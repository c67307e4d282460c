/*
 * Adapter contract for OrderedListView: list data, drag callbacks and drag-handle view id.
 */
package ru.lanlaren.acontactnext.ui;

import android.widget.ListAdapter;

public interface OrderedListAdapterInterface extends ListAdapter, OrderedListView.OnItemDragNDropListener {
	int getDragHandler();
}
