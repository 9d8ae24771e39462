/*
 * Constants holding thread and task names, each built from PREFIX; for example, UPLOAD is
 * "v-upload" and DISPATCHER is "v-dispatcher". A name given to the named task bases in this
 * package becomes the running thread's name while the task runs.
 */
package com.vivo.analytics.core.task;

public interface ThreadNames {
    public static final String PREFIX = "v-";

    public static final String DISPATCHER = PREFIX + "dispatcher";
    public static final String MANIFEST = PREFIX + "manifest";
    public static final String CFG_REQUEST = PREFIX + "cfg-request";
    public static final String CFG_PARSER = PREFIX + "cfg-parser";
    public static final String DELAY_UPLOAD = PREFIX + "delay-upload";
    public static final String IMM_UPLOAD = PREFIX + "imm-upload";
    public static final String UPLOAD = PREFIX + "upload";
    public static final String STORAGE = PREFIX + "storage";
    public static final String QUERY = PREFIX + "query";
    public static final String DELETE = PREFIX + "delete";
    public static final String UPDATE = PREFIX + "update";
    public static final String DB_INIT = PREFIX + "db-init";
    public static final String FILTER = PREFIX + "filter";
    public static final String STASH = PREFIX + "stash";
    public static final String HTTP_EXECUTOR = PREFIX + "http-executor";
    public static final String HTTP_REQUEST = PREFIX + "http-request";
    public static final String EXTRA_WORK = PREFIX + "extra-work";
    public static final String EVENT_FORBID = PREFIX + "event-forbid";
    public static final String EVENT_INIT = PREFIX + "event-init";
    public static final String DATA_CHECK = PREFIX + "data-check";
    public static final String UNIFY_CONFIG = PREFIX + "unify-config";
    public static final String IMME_POP = PREFIX + "imme-pop";
    public static final String POP_ALL= PREFIX + "pop-all";
    public static final String DELAY_POP = PREFIX + "delay-pop";
    public static final String ID_RETRY = PREFIX + "id-retry";
    /**
     * Written as a literal instead of being built from PREFIX, although its text also starts with
     * "v-".
     */
    public static final String GAID_KEY = "v-vivo-data-gaid";

}
