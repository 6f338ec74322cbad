/*
 * Holds a parsed store response as a tree of plain mutable objects: a root with one data object,
 * which carries a list of banners and a list of monster groups, each group having a level string
 * and its own list of items. Every field starts as null and changes only through its setter or by
 * field-level binding. No value is checked or converted, so numbers such as price arrive as
 * strings and callers parse them.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/monsterStore. */
public class GwShopBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * Getters return the stored list itself, not a copy, so adding to the result of getMonster()
     * changes this bean.
     */
    public static class DataBean {
        private List<BannerBean> banner;
        private List<MonsterBean> monster;

        public List<BannerBean> getBanner() { return banner; }
        public void setBanner(List<BannerBean> banner) { this.banner = banner; }
        public List<MonsterBean> getMonster() { return monster; }
        public void setMonster(List<MonsterBean> monster) { this.monster = monster; }

        public static class BannerBean {
            private String img;
            private String url;

            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
        }

        public static class MonsterBean {
            private String level;
            private List<ListBean> list;

            public String getLevel() { return level; }
            public void setLevel(String level) { this.level = level; }
            public List<ListBean> getList() { return list; }
            public void setList(List<ListBean> list) { this.list = list; }

            /**
             * One entry in a group; id, price and bag are kept as text exactly as received, so a
             * price of "12" stays the string "12".
             */
            public static class ListBean {
                private String bag;
                private String id;
                private String img1;
                private String name;
                private String price;

                public String getBag() { return bag; }
                public void setBag(String bag) { this.bag = bag; }
                public String getId() { return id; }
                public void setId(String id) { this.id = id; }
                public String getImg1() { return img1; }
                public void setImg1(String img1) { this.img1 = img1; }
                public String getName() { return name; }
                public void setName(String name) { this.name = name; }
                public String getPrice() { return price; }
                public void setPrice(String price) { this.price = price; }
            }
        }
    }
}
