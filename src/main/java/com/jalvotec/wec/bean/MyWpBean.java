/*
 * Holds one page of a parsed item list whose data is directly a list of entries rather than an
 * object wrapping one, so getData() returns the list itself. Each entry has id, title,
 * description, image and num, all kept as strings.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/itemList {page,is_page}. */
public class MyWpBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String description;
        private String id;
        private String img;
        private String num;
        private String title;

        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getImg() { return img; }
        public void setImg(String img) { this.img = img; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
    }
}
