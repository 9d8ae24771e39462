/*
 * Single-method contract by which an implementer supplies one string through getRpkPkgName.
 */
package com.vivo.ic.crashcollector.utils;

public interface RpkPkgNameInter {
    String getRpkPkgName();
}
