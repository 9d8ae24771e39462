package com.vivo.upgrade.library;

public final class R {
    private R() {
    }

    public static final class xml {

        private xml() {
        }

        public static final int vivo_upgrade_file_paths = 0x7f0f0001;

    }
}
