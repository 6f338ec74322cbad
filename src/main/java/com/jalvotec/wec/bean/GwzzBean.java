/*
 * Holds a parsed war response for a map area: data carries an advert with image and url, a count
 * string, and a list of monsters, each with its own position and fight fields. All values,
 * coordinates included, are kept as strings exactly as received, so callers convert them before
 * use.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/monster/war {northeast,southwest,longitude,latitude}. */
public class GwzzBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private AdvertBean advert;
        /**
         * count is text, not a number, and nothing here ties it to the size of the monster list.
         */
        private String count;
        private List<MonsterBean> monster;

        public AdvertBean getAdvert() { return advert; }
        public void setAdvert(AdvertBean advert) { this.advert = advert; }
        public String getCount() { return count; }
        public void setCount(String count) { this.count = count; }
        public List<MonsterBean> getMonster() { return monster; }
        public void setMonster(List<MonsterBean> monster) { this.monster = monster; }

        public static class AdvertBean {
            private String img;
            private String url;

            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
        }

        public static class MonsterBean {
            private String fight;
            private String fight_reason;
            private String id;
            private String img1;
            /**
             * latitude and longitude are strings; a value such as "31.2" must be parsed to a
             * double before use as a map coordinate, and a null or non-numeric value makes
             * Double.parseDouble throw.
             */
            private String latitude;
            private String longitude;
            private String type;

            public String getFight() { return fight; }
            public void setFight(String fight) { this.fight = fight; }
            public String getFight_reason() { return fight_reason; }
            public void setFight_reason(String fight_reason) { this.fight_reason = fight_reason; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImg1() { return img1; }
            public void setImg1(String img1) { this.img1 = img1; }
            public String getLatitude() { return latitude; }
            public void setLatitude(String latitude) { this.latitude = latitude; }
            public String getLongitude() { return longitude; }
            public void setLongitude(String longitude) { this.longitude = longitude; }
            public String getType() { return type; }
            public void setType(String type) { this.type = type; }
        }
    }
}
