/*
 * Mutable record of update metadata. The string fields are currentversion, limitappversion,
 * limitbootloaderversion, name, productcode and versioncode, and the int fields are
 * productcodeenable and versioncodeenable. Every accessor only reads or writes its field, with no
 * parsing or validation.
 */
package com.alnovel.android.smoothcam.bean;

public class UpdateInfo {

        /**
         * Versions are held as strings, so any numeric comparison between them is up to the
         * caller, and a string such as 1.10 is never ordered against 1.9 here.
         */
        private String currentversion;
        private String limitappversion;
        private String limitbootloaderversion;
        private String name;
        private String productcode;
        /**
         * Defaults to 0, and no setter limits it to 0 or 1.
         */
        private int productcodeenable;
        private String versioncode;
        /**
         * Like productcodeenable, this is a plain int that defaults to 0 and accepts any value.
         */
        private int versioncodeenable;

        public String getCurrentversion() {
            return currentversion;
        }

        public void setCurrentversion(String currentversion) {
            this.currentversion = currentversion;
        }

        public String getLimitappversion() {
            return limitappversion;
        }

        public void setLimitappversion(String limitappversion) {
            this.limitappversion = limitappversion;
        }

        public String getLimitbootloaderversion() {
            return limitbootloaderversion;
        }

        public void setLimitbootloaderversion(String limitbootloaderversion) {
            this.limitbootloaderversion = limitbootloaderversion;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProductcode() {
            return productcode;
        }

        public void setProductcode(String productcode) {
            this.productcode = productcode;
        }

        public int getProductcodeenable() {
            return productcodeenable;
        }

        public void setProductcodeenable(int productcodeenable) {
            this.productcodeenable = productcodeenable;
        }

        public String getVersioncode() {
            return versioncode;
        }

        public void setVersioncode(String versioncode) {
            this.versioncode = versioncode;
        }

        public int getVersioncodeenable() {
            return versioncodeenable;
        }

        public void setVersioncodeenable(int versioncodeenable) {
            this.versioncodeenable = versioncodeenable;
        }

}
