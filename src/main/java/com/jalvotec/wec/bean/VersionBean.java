/*
 * Parses the reply into one DataBean of four Strings. Gson fills each from the JSON key of the
 * same name, so the spelling android_dowload must stay exactly as it is, or that field stays null.
 */
package com.jalvotec.wec.bean;

/* Gson bean for the response of POST /api/index/version. */
public class VersionBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String android_dowload;
        /**
         * android_no is text, so ordering two of them needs a numeric parse: as strings "10" sorts
         * before "9".
         */
        private String android_no;
        private String is_force;
        private String update_info;

        public String getAndroid_dowload() { return android_dowload; }
        public void setAndroid_dowload(String android_dowload) { this.android_dowload = android_dowload; }
        public String getAndroid_no() { return android_no; }
        public void setAndroid_no(String android_no) { this.android_no = android_no; }
        public String getIs_force() { return is_force; }
        public void setIs_force(String is_force) { this.is_force = is_force; }
        public String getUpdate_info() { return update_info; }
        public void setUpdate_info(String update_info) { this.update_info = update_info; }
    }
}
