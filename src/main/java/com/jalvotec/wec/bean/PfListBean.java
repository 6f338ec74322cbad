/*
 * Holds a parsed skin list grouped in two levels: data wraps a list of groups (ListBeanX), each
 * with a level string and its own list of entries (ListBean) carrying an id, an image and an
 * is_choose flag. Both levels use the key list, with the outer type named ListBeanX and the inner
 * one ListBean.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/skinList. */
public class PfListBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ListBeanX> list;

        public List<ListBeanX> getList() { return list; }
        public void setList(List<ListBeanX> list) { this.list = list; }

        public static class ListBeanX {
            private String level;
            private List<ListBean> list;

            public String getLevel() { return level; }
            public void setLevel(String level) { this.level = level; }
            public List<ListBean> getList() { return list; }
            public void setList(List<ListBean> list) { this.list = list; }

            public static class ListBean {
                private String id;
                private String img1;
                /**
                 * is_choose is a primitive int and reads 0 when unset.
                 */
                private int is_choose;

                public String getId() { return id; }
                public void setId(String id) { this.id = id; }
                public String getImg1() { return img1; }
                public void setImg1(String img1) { this.img1 = img1; }
                public int getIs_choose() { return is_choose; }
                public void setIs_choose(int is_choose) { this.is_choose = is_choose; }
            }
        }
    }
}
