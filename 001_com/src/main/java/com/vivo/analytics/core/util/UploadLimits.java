package com.vivo.analytics.core.util;

/** Bounds of the delayed uploads. */
public interface UploadLimits {
    /** Delayed uploads in a row before one is held back while another is still sending. */
    int DELAY_THRESHOLD = 3;
}
