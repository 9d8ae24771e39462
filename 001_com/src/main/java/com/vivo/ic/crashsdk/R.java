package com.vivo.ic.crashsdk;

public final class R {
    private R() { }
}
