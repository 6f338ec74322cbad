/*
 * Holds a parsed monster index response: a root whose single data object carries two independent
 * lists, one of items and one of monsters. Fields are plain mutable values with no validation. The
 * lists are held by reference, so a list fetched with a getter and then changed alters the bean.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/index. */
public class GwfbBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ItemBean> item;
        private List<MonsterBean> monster;

        public List<ItemBean> getItem() { return item; }
        public void setItem(List<ItemBean> item) { this.item = item; }
        public List<MonsterBean> getMonster() { return monster; }
        public void setMonster(List<MonsterBean> monster) { this.monster = monster; }

        public static class ItemBean {
            private String description;
            /**
             * dll and time start as empty strings rather than null, so a caller can read them or
             * call string methods on them even when nothing has assigned them; the other fields in
             * this class start as null.
             */
            private String dll = "";
            private String id;
            private String img;
            private String num;
            private String time = "";
            private String title;

            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getDll() { return dll; }
            public void setDll(String dll) { this.dll = dll; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getNum() { return num; }
            public void setNum(String num) { this.num = num; }
            public String getTime() { return time; }
            public void setTime(String time) { this.time = time; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }

        public static class MonsterBean {
            /**
             * bag is a primitive int here, unlike bag in the store bean's items, which is a
             * String; it reads 0 until set, so an absent value cannot be told apart from a real
             * zero.
             */
            private int bag;
            private String description;
            private String id;
            private String img1;
            private String name;
            private String num;
            private String range;

            public int getBag() { return bag; }
            public void setBag(int bag) { this.bag = bag; }
            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImg1() { return img1; }
            public void setImg1(String img1) { this.img1 = img1; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getNum() { return num; }
            public void setNum(String num) { this.num = num; }
            public String getRange() { return range; }
            public void setRange(String range) { this.range = range; }
        }
    }
}
