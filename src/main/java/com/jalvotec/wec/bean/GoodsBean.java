/*
 * Holds one page of goods. Each entry in data.list has id, title, image, integral and num, all as
 * strings.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/integral/goodsList {page,is_page,type,title}. */
public class GoodsBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * list is null, not empty, when the page has no list key.
         */
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String id;
            private String title;
            private String img;
            /**
             * integral and num are strings, so arithmetic or ordering needs parsing first.
             * Compared as text, "10" sorts before "9".
             */
            private String integral;
            private String num;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getIntegral() { return integral; }
            public void setIntegral(String integral) { this.integral = integral; }
            public String getNum() { return num; }
            public void setNum(String num) { this.num = num; }
        }
    }
}
