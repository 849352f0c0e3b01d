/*
 * Stand-in for the swipe-row library (com.daimajia.swipe), which no registry here serves: only
 * what this app calls.
 */
package com.daimajia.swipe.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.c_2;
import com.daimajia.swipe.util.Attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of adapters whose rows hold a SwipeLayout. a(int, ViewGroup) makes a row, a(int, View)
 * fills it and b(int) gives the id of its SwipeLayout.
 */
public abstract class a_2 extends BaseAdapter {

    private final Map<Integer, SwipeLayout> rows = new HashMap<Integer, SwipeLayout>();
    private Attributes.Mode mode = Attributes.Mode.Multiple;

    public abstract View a(int position, ViewGroup parent);

    public abstract void a(int position, View convertView);

    public abstract int b(int position);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /**
     * Makes a fresh row on every call, whether or not a row is given, and fills it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = a(position, parent);
        SwipeLayout layout = (SwipeLayout) row.findViewById(b(position));
        layout.a(new c_2() {
            @Override
            public void b(SwipeLayout opened) {
                if (mode == Attributes.Mode.Single) {
                    for (SwipeLayout other : rows.values()) {
                        if (other != opened) {
                            other.i();
                        }
                    }
                }
            }
        });
        rows.put(position, layout);
        a(position, row);
        return row;
    }

    /**
     * Closes the row shown at this position.
     */
    public void a(int position) {
        SwipeLayout layout = rows.get(position);
        if (layout != null) {
            layout.i();
        }
    }

    /**
     * Forgets a row, as after its item was removed.
     */
    public void a(SwipeLayout layout) {
        rows.values().remove(layout);
    }
}
