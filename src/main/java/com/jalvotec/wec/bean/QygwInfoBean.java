/*
 * Holds the parsed reply as plain fields. Gson fills data and its DataBean by reflection, matching
 * each field name to a JSON key exactly, so old_name must keep its underscore. A key missing from
 * the reply leaves its field null.
 */
package com.jalvotec.wec.bean;

/* Gson bean for the response of POST /api/monster/contract. */
public class QygwInfoBean {
    /**
     * Null if the reply has no data object, so callers must check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * All seven values stay Strings, so a caller needing arithmetic must parse them and handle
     * null or non-numeric text.
     */
    public static class DataBean {
        private String backimg;
        private String description;
        private String hp;
        private String img1;
        private String level;
        private String name;
        private String old_name;

        public String getBackimg() { return backimg; }
        public void setBackimg(String backimg) { this.backimg = backimg; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getHp() { return hp; }
        public void setHp(String hp) { this.hp = hp; }
        public String getImg1() { return img1; }
        public void setImg1(String img1) { this.img1 = img1; }
        public String getLevel() { return level; }
        public void setLevel(String level) { this.level = level; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getOld_name() { return old_name; }
        public void setOld_name(String old_name) { this.old_name = old_name; }
    }
}
