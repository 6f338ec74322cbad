/*
 * Holds the list of published monster records. data is a JSON array whose entries carry address,
 * creation time, id, image and num as strings.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/publishMonsterList. */
public class GwJlListBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String address;
        /**
         * create_at keeps the JSON key's spelling so Gson can match it. It stays an unparsed
         * string.
         */
        private String create_at;
        private String id;
        private String img1;
        private String num;

        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getCreate_at() { return create_at; }
        public void setCreate_at(String create_at) { this.create_at = create_at; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getImg1() { return img1; }
        public void setImg1(String img1) { this.img1 = img1; }
        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
    }
}
