/*
 * Holds the detail of one monster for sale. Most values are strings, while sell and stock are
 * ints.
 */
package com.jalvotec.wec.bean;

/* Gson bean for the response of POST /api/monster/monsterStoreDetail {id}. */
public class GwDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String bag;
        private String description;
        /**
         * hp, price and range are strings here. Any calculation, such as the cost of several
         * units, must parse them first.
         */
        private String hp;
        private String id;
        private String img1;
        private String name;
        private String price;
        private String range;
        /**
         * sell and stock are ints. A missing key leaves them at 0, and a non-numeric value makes
         * the whole parse fail.
         */
        private int sell;
        private int stock;

        public String getBag() { return bag; }
        public void setBag(String bag) { this.bag = bag; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getHp() { return hp; }
        public void setHp(String hp) { this.hp = hp; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getImg1() { return img1; }
        public void setImg1(String img1) { this.img1 = img1; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getRange() { return range; }
        public void setRange(String range) { this.range = range; }
        public int getSell() { return sell; }
        public void setSell(int sell) { this.sell = sell; }
        public int getStock() { return stock; }
        public void setStock(int stock) { this.stock = stock; }
    }
}
