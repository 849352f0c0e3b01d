/*
 * Stand-in for the swipe-row library (com.daimajia.swipe), which no registry here serves: only
 * what this app calls.
 */
package com.daimajia.swipe;

/**
 * Listener of a SwipeLayout; onOpen runs after a drag has opened the layout.
 */
public class SimpleSwipeListener {

    public void onOpen(SwipeLayout layout) {
    }
}
