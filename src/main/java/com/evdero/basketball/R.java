package com.evdero.basketball;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int game_background = 2131034197;
        public static final int transparent = 2131034237;
        public static final int window_background = 2131034238;

        private color() {
        }
    }

    public static final class drawable {
        public static final int launchimage = 2131165318;
        public static final int notification = 2131165328;

        private drawable() {
        }
    }

    public static final class id {
        public static final int frame = 2131230841;
        public static final int fullscreen_content_web = 2131230842;
        public static final int imageView = 2131230851;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int admob_app_id = 2131623963;
        public static final int app_misconfigured = 2131623964;
        public static final int app_name = 2131623965;
        public static final int asset_statements = 2131623966;
        public static final int cancel = 2131623967;
        public static final int facebook_app_id = 2131624009;
        public static final int google_play_app_id = 2131624011;
        public static final int jsLocale = 2131624012;
        public static final int license_failed = 2131624013;
        public static final int sign_in_failed = 2131624034;
        public static final int switch_browser = 2131624036;
        public static final int switch_browser_dialog_message = 2131624037;
        public static final int switch_browser_dialog_title = 2131624038;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131689477;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131820544;

        private xml() {
        }
    }
}
