/*
 * Holds the outcome of a fight. data.result is a string, and data.list holds the title and image
 * of each entry that came with it.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/fight {id,type,longitude,latitude}. */
public class FireResultBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * result stays text, so any numeric comparison must parse it first.
         */
        private String result;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }
        public String getResult() { return result; }
        public void setResult(String result) { this.result = result; }

        public static class ListBean {
            private String img;
            private String title;

            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }
    }
}
