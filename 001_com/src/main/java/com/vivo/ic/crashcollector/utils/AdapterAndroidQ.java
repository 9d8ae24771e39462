/*
 * Contract for an implementer to supply four strings through getOaid, getVaid, getAaid and
 * getGuid.
 */
package com.vivo.ic.crashcollector.utils;

public interface AdapterAndroidQ {

    String getOaid();

    String getVaid();

    String getAaid();

    String getGuid();
}
