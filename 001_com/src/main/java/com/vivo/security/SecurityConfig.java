/*
 * Immutable configuration carrying the application context and a debug flag, created only through
 * the nested Builder.
 */
package com.vivo.security;

import android.content.Context;

/**
 * 数据安全通用服务配置，通过{@linkplain Builder}构建
 *
 */
public final class SecurityConfig {

    public final boolean debugMode;
    public final Context context;

    private SecurityConfig(Builder builder) {
        this.context = builder.appContext;
        this.debugMode = builder.debugMode;
    }

    /**
     * 数据安全通用服务配置构建类
     *
     */
    public static class Builder {

        private Context appContext;
        private boolean debugMode = false;

        public Builder(Context context) {
            // Stores the application context rather than the one passed in; a null context throws
            // NullPointerException here.
            this.appContext = context.getApplicationContext();
        }

        public SecurityConfig build() {
            return new SecurityConfig(this);
        }
    }

}
