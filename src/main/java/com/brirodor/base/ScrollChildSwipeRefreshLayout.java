/*
 * Swipe-to-refresh layout that decides whether a pull can start a refresh by asking a chosen
 * descendant view rather than its direct child.
 */
package com.brirodor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {

    public ScrollChildSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View scrollUpChild;

    @Override
    public boolean canChildScrollUp() {
        // Direction -1 asks whether the view can still scroll up; a refresh only starts once it is
        // at its top.
        if (scrollUpChild != null)
            return scrollUpChild.canScrollVertically(-1);

        return super.canChildScrollUp();
    }

    public void setScrollUpChild(View view) {
        scrollUpChild = view;
    }
}
