/*
 * Extends l with a position object and a page number. a() builds the request string in a fixed
 * order: the inherited e(), then "&po=" with the position's toString(), then "&pn=" with the page
 * number, then h(), and the whole is passed through d().
 */
package com.startapp.android.publish.l.c;

public class f extends l {

    private g b;
    private int c;

    public f(String url, int readTimeout, int connTimeout, int pageNumber, g position, String contPref) {
        super(url, readTimeout, connTimeout, contPref);
        this.c = pageNumber;
        this.b = position;
    }

    private String i() {
        return "&pn=" + p_();
    }

    private String j() {
        return "&po=" + f().toString();
    }

    @Override
    public String a() {
        String finalUrl = e();
        // For a position whose toString() is P and page 2, the appended tail reads "&po=P&pn=2"
        // before h() adds to it.
        finalUrl += j();
        finalUrl += i();
        finalUrl += h();
        return d(finalUrl);
    }

    public g f() {
        return b;
    }

    public int p_() {
        return c;
    }
}
