/*
 * Holds monsters grouped by level. data is an array of groups, and each group has a level string
 * and its own list of monsters.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/monsterList. */
public class GwListBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * level is a string, so sorting groups numerically needs parsing first; as text, "10"
         * sorts before "2".
         */
        private String level;
        private List<ListBean> list;

        public String getLevel() { return level; }
        public void setLevel(String level) { this.level = level; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        /**
         * Each monster entry keeps hp, num and the other values as strings, and keys missing in
         * the JSON leave them null.
         */
        public static class ListBean {
            private String bag;
            private String hp;
            private String id;
            private String img1;
            private String name;
            private String num;

            public String getBag() { return bag; }
            public void setBag(String bag) { this.bag = bag; }
            public String getHp() { return hp; }
            public void setHp(String hp) { this.hp = hp; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImg1() { return img1; }
            public void setImg1(String img1) { this.img1 = img1; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getNum() { return num; }
            public void setNum(String num) { this.num = num; }
        }
    }
}
