package com.huawei.hms.mlkit.gesture;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 2131099771;
        public static final int emui_color_gray_10 = 2131099772;
        public static final int emui_color_gray_7 = 2131099773;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int mlkit_apk = 2131231379;
    }

    public static final class id {
        private id() {
        }

        public static final int enable_service_text = 2131362076;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_endisable_service = 2131558436;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131951655;
        public static final int hms_apk_not_installed_hints = 2131951885;
        public static final int hms_bindfaildlg_message = 2131951886;
        public static final int hms_bindfaildlg_title = 2131951887;
        public static final int hms_confirm = 2131951888;
        public static final int hms_is_spoof = 2131951889;
        public static final int hms_spoof_hints = 2131951890;
    }

    public static final class style {
        private style() {
        }

        public static final int Base_Translucent = 2132017381;
    }
}
