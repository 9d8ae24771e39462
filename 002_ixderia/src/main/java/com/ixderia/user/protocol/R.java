package com.ixderia.user.protocol;

public final class R {
    private R() {

    }

    public static final class id {
        public static final int prompt_check_box = 2131230991;

        public static final int uniform_dialog_title = 2131231240;

        public static final int base_cancelBtn = 2131230813;

        public static final int base_okBtn = 2131230814;

        public static final int agree_tip = 2131230788;

        public static final int center_layout = 2131230827;

        public static final int center_content = 2131230825;

        private id() {
        }
    }

    public static final class layout {
        public static final int protocol_dialog_content = 2131427410;

        public static final int dialog_protocol = 2131427373;

        public static final int protocol_base_dialog_bottom = 2131427409;

        private layout() {
        }
    }

    public static final class string {
        public static final int agree_tip = 2131623963;

        public static final int protocol_title = 2131624067;

        public static final int protocol_content = 2131624066;

        public static final int copy_right = 2131624012;

        public static final int next_activity = 2131624058;

        public static final int cancel = 2131624006;

        public static final int ok = 2131624060;

        public static final int notip = 2131624059;

        private string() {
        }
    }

    public static final class color {
        public static final int dialog_title = 2131034209;

        private color() {
        }
    }

    public static final class style {
        public static final int dialog = 2131690173;

        private style() {
        }
    }

    public static final class drawable {
        public static final int popup_full_bright_emui = 2131165357;

        private drawable() {
        }
    }
}
