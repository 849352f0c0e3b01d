/*
 * Stand-in for the swipe-row library (com.daimajia.swipe), which no registry here serves: only
 * what this app calls.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose first child lies beneath and whose last child is the surface. A sideways
 * drag slides the surface left to uncover the view beneath; dragged past half of that view's
 * width it stays open and each listener is told, else it closes again. A tap in a list clicks
 * the list item.
 */
public class SwipeLayout extends FrameLayout {

    private final List<SimpleSwipeListener> listeners = new ArrayList<SimpleSwipeListener>();
    private final int touchSlop;
    private float downX;
    private float startOffset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Closes the layout: the surface covers the view beneath again.
     */
    public void close() {
        getSurface().setTranslationX(0);
    }

    private View getSurface() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging && parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(this);
            list.performItemClick(this, position, list.getItemIdAtPosition(position));
        }
        return true;
    }

    private boolean track(MotionEvent event) {
        View surface = getSurface();
        int width = getChildAt(0).getWidth();
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startOffset = surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    surface.setTranslationX(Math.max(-width, Math.min(0, startOffset + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && surface.getTranslationX() < -width / 2f) {
                    surface.setTranslationX(-width);
                    for (SimpleSwipeListener listener : new ArrayList<SimpleSwipeListener>(listeners)) {
                        listener.onOpen(this);
                    }
                } else if (dragging) {
                    close();
                }
                break;
        }
        return dragging;
    }
}
