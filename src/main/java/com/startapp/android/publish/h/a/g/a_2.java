/*
 * Fixed set of three constants, each carrying a string label, an int rank and an int limit that
 * the constructor stores and a(), b() and c() return unchanged.
 */
package com.startapp.android.publish.h.a.g;

public enum a_2 {
    ZERO("0", 1, 720),
    THREE("3.0", 1, 720) {
    },
    FOUR("4", 3, 3500);

    private final String d;
    private final int e;
    private final int f;

    private a_2(String label, int rank, int limit) {
        this.d = label;
        this.e = rank;
        this.f = limit;
    }

    public String a() {
        return d;
    }

    public int b() {
        return e;
    }

    public int c() {
        return f;
    }

}
