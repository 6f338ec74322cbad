/*
 * Holds the detail of one published monster. contract and detail share the fields hp, name, img1,
 * img2, img4 and img5. detail adds back, description, headimg, nickname and title. itemList holds
 * items that each have a title, a description and an image. hp is an int in both nested beans,
 * while other beans keep hp as a string.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/publishDetail {id,type}. */
public class FireDetailBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * contract and detail are separate nested objects. A missing one leaves its field null, so
         * readers must check before calling getters on it.
         */
        private ContractBean contract;
        private DetailBean detail;
        /**
         * itemList is null, not empty, when the key is missing.
         */
        private List<ItemListBean> itemList;

        public ContractBean getContract() { return contract; }
        public void setContract(ContractBean contract) { this.contract = contract; }
        public DetailBean getDetail() { return detail; }
        public void setDetail(DetailBean detail) { this.detail = detail; }
        public List<ItemListBean> getItemList() { return itemList; }
        public void setItemList(List<ItemListBean> itemList) { this.itemList = itemList; }

        public static class ContractBean {
            /**
             * Gson reads a numeric JSON hp into this int. A missing key leaves it at 0, and a
             * value that is not a number makes the whole parse fail.
             */
            private int hp;
            private String img1;
            private String img2;
            private String img4;
            private String img5;
            private String name;

            public int getHp() { return hp; }
            public void setHp(int hp) { this.hp = hp; }
            public String getImg1() { return img1; }
            public void setImg1(String img1) { this.img1 = img1; }
            public String getImg2() { return img2; }
            public void setImg2(String img2) { this.img2 = img2; }
            public String getImg4() { return img4; }
            public void setImg4(String img4) { this.img4 = img4; }
            public String getImg5() { return img5; }
            public void setImg5(String img5) { this.img5 = img5; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }

        /**
         * Covers the same image and hp keys as ContractBean, plus the text fields shown around the
         * monster.
         */
        public static class DetailBean {
            private String back;
            private String description;
            private String headimg;
            /**
             * hp has the same int rules as in ContractBean: 0 when absent, and a failed parse on
             * non-numeric text.
             */
            private int hp;
            private String img1;
            private String img2;
            private String img4;
            private String img5;
            private String name;
            /**
             * nickname and name are separate keys, so each must be read from its own getter.
             */
            private String nickname;
            private String title;

            public String getBack() { return back; }
            public void setBack(String back) { this.back = back; }
            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getHeadimg() { return headimg; }
            public void setHeadimg(String headimg) { this.headimg = headimg; }
            public int getHp() { return hp; }
            public void setHp(int hp) { this.hp = hp; }
            public String getImg1() { return img1; }
            public void setImg1(String img1) { this.img1 = img1; }
            public String getImg2() { return img2; }
            public void setImg2(String img2) { this.img2 = img2; }
            public String getImg4() { return img4; }
            public void setImg4(String img4) { this.img4 = img4; }
            public String getImg5() { return img5; }
            public void setImg5(String img5) { this.img5 = img5; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
            public String getNickname() { return nickname; }
            public void setNickname(String nickname) { this.nickname = nickname; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }

        /**
         * Each item maps one element of the itemList array. Keys it does not declare are skipped.
         */
        public static class ItemListBean {
            private String description;
            private String img;
            private String title;

            public String getDescription() { return description; }
            public void setDescription(String description) { this.description = description; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }
    }
}
