/*
 * Stand-in for the swipe-row library (com.daimajia.swipe), which no registry here serves: only
 * what this app calls.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.util.Attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of adapters whose rows hold a SwipeLayout. generateView makes a row, fillValues fills it
 * and getSwipeLayoutResourceId gives the id of its SwipeLayout.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final Map<Integer, SwipeLayout> rows = new HashMap<Integer, SwipeLayout>();
    private Attributes.Mode mode = Attributes.Mode.Multiple;

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /**
     * Makes a fresh row on every call, whether or not a row is given, and fills it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = generateView(position, parent);
        SwipeLayout layout = (SwipeLayout) row.findViewById(getSwipeLayoutResourceId(position));
        layout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout opened) {
                if (mode == Attributes.Mode.Single) {
                    for (SwipeLayout other : rows.values()) {
                        if (other != opened) {
                            other.close();
                        }
                    }
                }
            }
        });
        rows.put(position, layout);
        fillValues(position, row);
        return row;
    }

    /**
     * Closes the row shown at this position.
     */
    public void closeItem(int position) {
        SwipeLayout layout = rows.get(position);
        if (layout != null) {
            layout.close();
        }
    }

    /**
     * Forgets a row, as after its item was removed.
     */
    public void removeShownLayouts(SwipeLayout layout) {
        rows.values().remove(layout);
    }
}
