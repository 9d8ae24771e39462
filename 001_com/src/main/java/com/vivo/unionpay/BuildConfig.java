package com.vivo.unionpay;

public final class BuildConfig {
}
