/*
 * Touch events go first to the indexer; events it does not handle feed a GestureDetector, built on
 * first use, and then normal list scrolling. A fling shows the indexer. The fastScrollEnabled
 * field, not the framework's own flag, decides what isFastScrollEnabled reports and whether an
 * indexer exists.
 */
package com.brirodor.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a FastScrollIndexer on top of itself and forwards size, touch and adapter
 * changes to it while fast scrolling is enabled.
 */
public class IndexableListView extends ListView {

    /**
     * The indexer reference is non-null only while fast scroll is on, and draw, resize, touch and
     * adapter forwarding all check it before use.
     */
    private boolean fastScrollEnabled = false;
    private FastScrollIndexer sideIndex = null;
    private GestureDetector flingDetector = null;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (sideIndex != null) {
            sideIndex.draw(canvas);
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sideIndex != null) {
            sideIndex.updateBounds(w, h, oldw, oldh);
        }
    }

    /**
     * Always intercepts, so every touch, including one aimed at a row's child view, is delivered
     * to this view's onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (sideIndex != null && sideIndex.handleTouch(ev)) {
            return true;
        }
        if (flingDetector == null) {
            flingDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        if (sideIndex != null) {
                            sideIndex.show();
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                });
        }
        flingDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * Enabling creates the indexer once and sizes it to the current width and height, passing the
     * same values as old and new size. Disabling starts its fade-out and drops the reference so
     * nothing more is forwarded. Either way, a remaining indexer is shown.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        if (fastScrollEnabled) {
            if (sideIndex == null) {
                sideIndex = new FastScrollIndexer(getContext(), this);
                sideIndex.updateBounds(getWidth(), getHeight(), getWidth(), getHeight());
            }
        } else {
            if (sideIndex != null) {
                sideIndex.startFadeOut();
                sideIndex = null;
            }
        }
        if (sideIndex != null) {
            sideIndex.show();
        }
    }

    /**
     * The adapter reaches the indexer only if one exists when this is called.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (sideIndex != null) {
            sideIndex.setAdapter(adapter);
        }
    }
}
