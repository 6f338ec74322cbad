/*
 * Parses one item's reply into a DataBean of four Strings, matched by name to JSON keys; absent
 * keys stay null.
 */
package com.jalvotec.wec.bean;

/* Gson bean for the response of POST /api/monster/itemInfo {id}. */
public class WpDetailBeab {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String description;
        private String img;
        /**
         * num stays text, so a count shown or compared by a caller must be parsed, handling null
         * when the key is missing.
         */
        private String num;
        private String title;

        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
