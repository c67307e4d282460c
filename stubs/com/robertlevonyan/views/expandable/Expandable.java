// Stand-in for the expandable section view library that no registry serves: a vertical LinearLayout whose first child is the header; a tap on the header shows or hides the other children.
package com.robertlevonyan.views.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class Expandable extends LinearLayout {
    private boolean expanded = true;

    public Expandable(Context context) {
        this(context, null);
    }

    public Expandable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Expandable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (expanded) collapse();
                    else expand();
                }
            });
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setContentVisibility(VISIBLE);
        expanded = true;
    }

    public void collapse() {
        setContentVisibility(GONE);
        expanded = false;
    }

    /** Lays the section out again after its content changed height (helper texts, hidden fields). */
    public void updateContentHeight() {
        if (expanded) requestLayout();
    }

    private void setContentVisibility(int visibility) {
        for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(visibility);
        requestLayout();
    }
}
