package be.valvotia.scanbridge;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034856;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165329;
        public static int ic_launcher_foreground = 2131165330;

        private drawable() {
        }
    }

    public static final class id {
        public static int pwaUrlEditText = 2131231075;
        public static int saveButton = 2131231087;
        public static int scanResultTextView = 2131231092;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_adaptive_back = 2131558401;
        public static int ic_launcher_adaptive_fore = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_explanation = 2131689500;
        public static int app_name = 2131689501;
        public static int nfc_not_enabled = 2131689628;
        public static int pwa_url_hint = 2131689634;
        public static int save_button_text = 2131689635;
        public static int scan_test_error = 2131689636;
        public static int scan_test_success = 2131689637;
        public static int scan_test_title = 2131689638;
        public static int scan_test_waiting = 2131689639;
        public static int url_not_configured_toast = 2131689647;
        public static int url_saved_toast = 2131689648;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_NFCBridge = 2131755128;
        public static int Theme_NFCBridge = 2131755634;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
