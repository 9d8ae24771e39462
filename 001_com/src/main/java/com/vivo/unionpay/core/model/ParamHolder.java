/*
 * Serializable holder for a string map, so the map can be passed wherever a Serializable is
 * needed; the map is stored and returned as given, not copied.
 */
package com.vivo.unionpay.core.model;

import java.io.Serializable;
import java.util.Map;

public class ParamHolder implements Serializable{

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
