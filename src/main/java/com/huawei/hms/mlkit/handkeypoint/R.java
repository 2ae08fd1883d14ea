package com.huawei.hms.mlkit.handkeypoint;

/**
 * Wrapper class for the resource IDs of this app.
 */

public final class R {
    private R() {

    }

    public static final class string {
        /**
         * app_name
         */
        public static final int app_name = 2131951655;

        /**
         * hms_confirm
         */
        public static final int hms_confirm = 2131951888;

        /**
         * hms_is_spoof
         */
        public static final int hms_is_spoof = 2131951889;

        /**
         * hms_spoof_hints
         */
        public static final int hms_spoof_hints = 2131951890;

        /**
         * hms_apk_not_installed_hints
         */
        public static final int hms_apk_not_installed_hints = 2131951885;

        /**
         * hms_bindfaildlg_message
         */
        public static final int hms_bindfaildlg_message = 2131951886;

        /**
         * hms_bindfaildlg_title
         */
        public static final int hms_bindfaildlg_title = 2131951887;

        private string() {

        }
    }

    public static final class drawable {
        /**
         * mlkit_apk
         */
        public static final int mlkit_apk = 2131231379;

        /**
         * ic_launcher_background
         */
        public static final int ic_launcher_background = 2131231005;

        /**
         * ic_launcher_foreground
         */
        public static final int ic_launcher_foreground = 2131231006;

        private drawable() {

        }
    }

    public static final class mipmap {
        /**
         * ic_launcher
         */
        public static final int ic_launcher = 2131689479;

        /**
         * ic_launcher_round
         */
        public static final int ic_launcher_round = 2131689480;

        private mipmap() {

        }
    }

    public static final class id {
        /**
         * enable_service_text
         */
        public static final int enable_service_text = 2131362076;

        private id() {

        }
    }

    public static final class raw {
        /**
         * version
         */
        public static final int version = 2131886176;

        private raw() {

        }
    }

    public static final class layout {
        /**
         * activity_endisable_service
         */
        public static final int activity_endisable_service = 2131558436;

        private layout() {

        }
    }

    public static final class color {
        /**
         * colorPrimary
         */
        public static final int colorPrimary = 2131099720;

        /**
         * colorPrimaryDark
         */
        public static final int colorPrimaryDark = 2131099721;

        /**
         * colorAccent
         */
        public static final int colorAccent = 2131099719;

        /**
         * emui_color_gray_1
         */
        public static final int emui_color_gray_1 = 2131099771;

        /**
         * emui_color_gray_10
         */
        public static final int emui_color_gray_10 = 2131099772;

        /**
         * emui_color_gray_7
         */
        public static final int emui_color_gray_7 = 2131099773;

        private color() {

        }
    }

    public static final class style {
        /**
         * Base.Translucent
         */
        public static final int Base_Translucent = 2132017381;

        private style() {

        }
    }
}
