package com.vivo.upgrade.library;

public final class R {
    private R() {
    }

    public static final class xml {

        private xml() {
        }

        public static final int vivo_upgrade_file_paths = 0x7f0f0001;

    }

    public static final class string {

        private string() {
        }

        public static final int vivo_upgrade_network_failed = 0x7f0e0001;

        public static final int vivo_upgrade_disk_not_enough = 0x7f0e0002;

        public static final int vivo_upgrade_download_error = 0x7f0e0003;

    }
}
