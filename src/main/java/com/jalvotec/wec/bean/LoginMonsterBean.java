/*
 * Holds a parsed login response whose data wraps one list of entries, each with an id and two
 * image strings, img and img1, kept as received. Fields start as null and change only through
 * setters or field binding.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/login/monsterList. */
public class LoginMonsterBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String id;
            private String img;
            private String img1;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getImg1() { return img1; }
            public void setImg1(String img1) { this.img1 = img1; }
        }
    }
}
