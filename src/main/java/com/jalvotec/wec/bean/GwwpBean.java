/*
 * Holds a parsed contract item detail response: data carries a list of items and one red object
 * with its own title, description, price, num and rate. Item objects can also be built in code
 * through a five-argument constructor, so the same type serves both parsed entries and entries
 * made by hand.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/contractItemDetail. */
public class GwwpBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<ItemBean> item;
        private RedBean red;

        public List<ItemBean> getItem() { return item; }
        public void setItem(List<ItemBean> item) { this.item = item; }
        public RedBean getRed() { return red; }
        public void setRed(RedBean red) { this.red = red; }

        public static class ItemBean {
            private String description;
            /**
             * end_time and rate start as empty strings, not null.
             */
            private String end_time = "";
            private String img;
            private String item_id;
            private String rate = "";
            private String title;

            /**
             * The explicit no-argument constructor is needed because declaring the five-argument
             * one removes Java's implicit default; mappers that create objects through a
             * no-argument constructor depend on it, and it keeps the empty-string defaults.
             */
            public ItemBean() { }
            /**
             * Copies the five arguments into their fields and leaves end_time as an empty string;
             * rate takes the argument as given, so new ItemBean("7", img, t, d, null).getRate()
             * returns null instead of the empty default.
             */
            public ItemBean(String item_id, String img, String title, String description, String rate) {
                this.item_id = item_id;
                this.img = img;
                this.title = title;
                this.description = description;
                this.rate = rate;
            }

            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getEnd_time() { return end_time; }
            public void setEnd_time(String end_time) { this.end_time = end_time; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getItem_id() { return item_id; }
            public void setItem_id(String item_id) { this.item_id = item_id; }
            public String getRate() { return rate; }
            public void setRate(String rate) { this.rate = rate; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }

        public static class RedBean {
            private String description;
            private String num;
            private String price;
            private String rate;
            private String title;

            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getNum() { return num; }
            public void setNum(String num) { this.num = num; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
            public String getRate() { return rate; }
            public void setRate(String rate) { this.rate = rate; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }
    }
}
