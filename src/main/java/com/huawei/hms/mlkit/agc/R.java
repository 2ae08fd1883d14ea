package com.huawei.hms.mlkit.agc;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int huawei_module_network_services = 2130903040;
    }

    public static final class string {
        private string() {
        }

        public static final int networkkit_httpdns_domain = 2131951995;
        public static final int spec_ip_0 = 2131952125;
        public static final int spec_ip_1 = 2131952126;
        public static final int spec_ip_2 = 2131952127;
    }
}
