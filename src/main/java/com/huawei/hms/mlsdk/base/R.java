package com.huawei.hms.mlsdk.base;

/**
 * mlsdk-base R class
 */
public final class R {
    private R() {
    }

    /**
     * array class
     */
    public static final class array {
        public static final int huawei_module_network_services = 0x7f030000;

        private array() {
        }
    }

    /**
     * string class
     */
    public static final class string {

        public static final int networkkit_httpdns_domain = 0x7f13017b;

        public static final int spec_ip_0 = 0x7f1301fd;

        public static final int spec_ip_1 = 0x7f1301fe;

        public static final int spec_ip_2 = 0x7f1301ff;

        private string() {
        }
    }

}
