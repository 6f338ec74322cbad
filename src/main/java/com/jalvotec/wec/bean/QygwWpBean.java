/*
 * Parses the reply into a list of ListBean rows under data. Gson fills each field from the JSON
 * key of the same name, so end_time must keep its underscore, and any key the reply lacks stays
 * null.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/contractItemList. */
public class QygwWpBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * Null, not empty, when the reply has no list key, so callers must check it before
         * iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String description;
            /**
             * end_time and rate are kept as raw Strings, so any comparison or arithmetic needs the
             * caller to parse them first.
             */
            private String end_time;
            private String img;
            private String rate;
            private String title;

            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getEnd_time() { return end_time; }
            public void setEnd_time(String end_time) { this.end_time = end_time; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getRate() { return rate; }
            public void setRate(String rate) { this.rate = rate; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }
    }
}
