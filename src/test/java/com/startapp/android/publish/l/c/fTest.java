/*
 * Checks the address that a() returns for an f built from a base address, a g value and the number
 * 3.
 */
package com.startapp.android.publish.l.c;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class fTest {

    @Test
    public void requestAddressGetsPositionThenPageNumber() {
        f request = new f("http://ads.example.com/get?pub=1", 10000, 5000, 3, new g("INTERSTITIAL"), "full");

        assertEquals("http://ads.example.com/get?pub=1&po=INTERSTITIAL&pn=3", request.a());
    }
}
