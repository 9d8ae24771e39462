/*
 * Holds reporting settings in an Object array indexed by the Builder's slot constants: two pairs
 * of upload URLs, an overseas flag, a Wi-Fi-only flag and a report switch. The Builder fills slots
 * through chained setters, and build copies them into a Config. Getters turn an empty slot into a
 * default, and merge overlays another Config's filled slots onto this one.
 */
package com.vivo.analytics.config;

import com.vivo.analytics.NoPorGuard;

import java.util.Arrays;

@NoPorGuard
public class Config {

    /**
     * Holds one slot per Builder index. A null slot means the value was never set; the getters
     * read it as a default and merge skips it.
     */
    private final Object[] values;
    public static final int NET_NO_LIMIT = 0;
    public static final int NET_WIFI = 1;

    private Config(Builder builder) {
        // Copies the array so that later setter calls on the same Builder do not change a Config
        // that was already built.
        values = Arrays.copyOf(builder.values, builder.values.length);
    }

    public String getSingleImdUrl() {
        return values[Builder.SINGLE_IMD_URL] != null ? (String) values[Builder.SINGLE_IMD_URL]
                : "";
    }

    public String getSingleDelayUrl() {
        return values[Builder.SINGLE_DELAY_URL] != null ? (String) values[Builder.SINGLE_DELAY_URL]
                : "";
    }

    public String getTraceImdUrl() {
        return values[Builder.TRACE_IMD_URL] != null ? (String) values[Builder.TRACE_IMD_URL] : "";
    }

    public String getTraceDelayUrl() {
        return values[Builder.TRACE_DELAY_URL] != null ? (String) values[Builder.TRACE_DELAY_URL]
                : "";
    }

    public boolean isAppOverseas() {
        // A set Boolean slot is unboxed. An unset slot reads as false here, while isReportEnable
        // below defaults to true instead.
        return values[Builder.OVERSEAS] != null ? (boolean) values[Builder.OVERSEAS] : false;
    }

    public boolean isOnlyWifiReport() {
        return values[Builder.ONLY_WIFI] != null ? (boolean) values[Builder.ONLY_WIFI] : false;
    }

    public boolean isReportEnable() {
        return values[Builder.REPORT_ENABLE] != null ? (boolean) values[Builder.REPORT_ENABLE] : true;
    }

    /**
     * Overlays only the non-null slots of o and leaves the others untouched, so an update can
     * change single fields. Example: this holds REPORT_ENABLE=false and o was built with only
     * setSingleImdUrl; the URL is replaced and reporting stays disabled. Both arrays come from
     * Builders with MAX_SIZE slots, so the indices line up. A null o is ignored.
     */
    public void merge(Config o) {
        if (o == null) {
            return;
        }

        for (int i = 0; i < o.values.length; i++) {
            if (o.values[i] != null) {
                values[i] = o.values[i];
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Config:");
        builder.append("[singleImdUrl:").append(getSingleImdUrl())
                .append("]")
                .append("[singleDelayUrl:").append(getSingleDelayUrl())
                .append("]")
                .append("[traceImdUrl:").append(getTraceImdUrl())
                .append("]")
                .append("[traceDelayUrl:").append(getTraceDelayUrl())
                .append("]")
                .append("[overseas:").append(isAppOverseas())
                .append("]")
                .append("[reportEnable:").append(isReportEnable())
                .append("]")
                .append("[onlyWifiReport:").append(isOnlyWifiReport())
                .append("]");
        return builder.toString();
    }

    @NoPorGuard
    public static class Builder {
        private static final int SINGLE_IMD_URL = 0;
        private static final int SINGLE_DELAY_URL = 1;
        private static final int TRACE_IMD_URL = 2;
        private static final int TRACE_DELAY_URL = 3;
        private static final int OVERSEAS = 4;
        private static final int ONLY_WIFI = 5;
        private static final int REPORT_ENABLE = 6;
        private static final int MAX_SIZE = 8;
        /**
         * All slots start null and each setter fills one. Booleans are stored boxed, so a false
         * that was set can be told apart from an unset slot.
         */
        private final Object[] values = new Object[MAX_SIZE];

        public Builder setSingleImdUrl(String url) {
            values[SINGLE_IMD_URL] = url;
            return this;
        }

        public Builder setSingleDelayUrl(String url) {
            values[SINGLE_DELAY_URL] = url;
            return this;
        }

        public Builder setTraceImdUrl(String url) {
            values[TRACE_IMD_URL] = url;
            return this;
        }

        public Builder setTraceDelayUrl(String url) {
            values[TRACE_DELAY_URL] = url;
            return this;
        }

        public Builder setAppOverseas(boolean isOverseas) {
            values[OVERSEAS] = isOverseas;
            return this;
        }

        public Builder setOnlyWifiReport(boolean onlyWifi) {
            values[ONLY_WIFI] = onlyWifi;
            return this;
        }

        public Builder setReportEnable(boolean enable) {
            values[REPORT_ENABLE] = enable;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
