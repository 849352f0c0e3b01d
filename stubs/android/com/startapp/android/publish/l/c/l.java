/*
 * Stand-in for the ad SDK's request base class, which no registry here serves and which is not
 * rebuilt: it only keeps the base address that its subclass f builds on.
 */
package com.startapp.android.publish.l.c;

public abstract class l {

    private final String url;

    /**
     * The timeouts and the content preference only matter to the SDK's own request code.
     */
    public l(String url, int readTimeout, int connTimeout, String contPref) {
        this.url = url;
    }

    public abstract String a();

    public String e() {
        return url;
    }

    public String h() {
        return "";
    }

    public String d(String finalUrl) {
        return finalUrl;
    }
}
