package com.huawei.hms.mlsdk.handkeypoint;

/**
 * Defines the resource ID of this SDK.
 *
 */
public final class R {

    private R() {
    }

    /**
     * Defines resource IDs for strings.
     */
    public static final class string {
        public static final int hms_confirm = 2131951888;

        public static final int hms_is_spoof = 2131951889;

        public static final int hms_spoof_hints = 2131951890;

        public static final int networkkit_httpdns_domain = 2131951995;

        public static final int spec_ip_0 = 2131952125;

        public static final int spec_ip_1 = 2131952126;

        public static final int spec_ip_2 = 2131952127;

        public static final int hms_apk_not_installed_hints = 2131951885;

        public static final int hms_bindfaildlg_message = 2131951886;

        public static final int hms_bindfaildlg_title = 2131951887;

        private string() {
        }
    }

    /**
     * Defines the resource ID for styles.
     */
    public static final class style {
        public static final int Base_Translucent = 2132017381;

        private style() {
        }
    }

    /**
     * Defines the resource ID for color
     */
    public static final class color {
        public static final int emui_color_gray_10 = 2131099772;

        public static final int emui_color_gray_7 = 2131099773;

        public static final int emui_color_gray_1 = 2131099771;

        private color() {
        } // Suppresses default constructor, ensuring non-instantiability.
    }

    /**
     * Defines the resource ID for array
     */
    public static final class array {
        public static final int huawei_module_network_services = 2130903040;

        private array() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131558436;

        private layout() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 2131362076;

        private id() {
        }
    }
}
