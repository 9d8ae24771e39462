/*
 * Holds a GAID string and its limited flag; getLimited returns the flag boxed as a Boolean.
 */
package com.vivo.analytics.core.identifier;

public class GaidInfo {
    String gaid;
    boolean limited;

    public GaidInfo(String gaid, boolean limited) {
        this.gaid = gaid;
        this.limited = limited;
    }

    public String getGaid() {
        return gaid;
    }

    public Boolean getLimited() {
        return limited;
    }
}
