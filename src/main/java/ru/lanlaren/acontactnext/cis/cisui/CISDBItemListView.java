/*
 * Lays out cache records as a stack of CISDBItemView rows sorted by request time. It keeps the
 * backing list of JSON objects in step with removed rows, so the activity can export what is
 * shown. The inflater is obtained in onFinishInflate, so setItems depends on this view having been
 * inflated from XML.
 */
package ru.lanlaren.acontactnext.cis.cisui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import lib.app.core.utils.CISUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import ru.lanlaren.acontactnexttrial.R;

public class CISDBItemListView extends LinearLayout {

    public List<JSONObject> jsonObjects;
    public LayoutInflater inflater;

    public CISDBItemListView(Context c) {
        super(c);
    }

    public CISDBItemListView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public CISDBItemListView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }

    public void setItems(List<JSONObject> objects, final ItemDeleteListener listener) {
        removeAllViews();
        // Sorts the caller's list in place, newest first. With request_time values 300 and 100,
        // compare returns -1, so 300 comes before 100.
        Collections.sort(objects, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                long t1 = CISUtils.getLong(o1, "request_time");
                long t2 = CISUtils.getLong(o2, "request_time");
                return (t1 > t2) ? -1 : (t1 == t2) ? 0 : 1;
            }
        });
        // The same list object is kept, so later removals also change the caller's list.
        jsonObjects = objects;
        if (objects != null && objects.size() > 0) {
            for (JSONObject object : objects) {
                // Each row is inflated without a parent, bound to its object and the shared delete
                // listener, and then added.
                CISDBItemView view = (CISDBItemView) inflater.inflate(R.layout.cisdbitem_view, null, false);
                view.bind(object, listener);
                addView(view);
            }
        }
    }

    public void removeItem(CISDBItemView view) {
        JSONObject obj = view.getJsonObject();
        removeView(view);
        // List.remove drops the first element equal to the row's bound object. JSONObject does not
        // override equals, so that element is the same instance.
        jsonObjects.remove(obj);
    }

    public List<JSONObject> getJsonObjectList() {
        return jsonObjects;
    }

    public interface ItemDeleteListener {
        void onItemDelete(CISDBItemView view);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
