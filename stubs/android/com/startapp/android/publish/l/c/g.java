/*
 * Stand-in for the ad SDK's ad position type, which no registry here serves and which is not
 * rebuilt.
 */
package com.startapp.android.publish.l.c;

public class g {

    private final String name;

    public g(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
