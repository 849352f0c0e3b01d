/*
 * Stand-in for the swipe-row library (com.daimajia.swipe), which no registry here serves: only
 * what this app calls.
 */
package com.daimajia.swipe.util;

public class Attributes {

    /**
     * Single keeps at most one row open; Multiple lets rows open independently.
     */
    public enum Mode {
        Single, Multiple
    }
}
