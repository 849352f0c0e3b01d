/*
 * Stand-in for the swipe-row library (com.daimajia.swipe), which no registry here serves: only
 * what this app calls.
 */
package com.daimajia.swipe;

/**
 * Listener of a SwipeLayout; b runs after a drag has opened the layout.
 */
public class c_2 {

    public void b(SwipeLayout layout) {
    }
}
