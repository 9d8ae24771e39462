/*
 * A fixed lookup filled once at class load, keyed by scene name and giving the Chinese label of
 * that scene's ad type.
 */
package com.ixderia;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's ad scenes and the kind of ad each shows: "插屏" interstitial, "横幅" banner, "视频"
 * rewarded video.
 */
public class SenceNameTypeMap {

    public static final Map<String, String> senceNameTypeMap = new HashMap<>();

    static {
        senceNameTypeMap.put("interstitial", "插屏");
        senceNameTypeMap.put("banner", "横幅");
        senceNameTypeMap.put("video", "视频");
    }
}
