/*
 * Holds the result of a single upload. data carries the stored path and a url, both as plain
 * strings.
 */
package com.jalvotec.wec.bean;

/* Gson bean for the response of POST /api/common/upload (one file). */
public class FileBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * The field names must equal the JSON keys, since no renaming annotation is used.
         */
        private String path;
        private String url;

        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
