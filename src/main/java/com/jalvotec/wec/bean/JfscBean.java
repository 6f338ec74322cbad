/*
 * Holds the parsed integral index response: data carries a list of banners, each an image and a
 * url, and a list of categories, each an id and a title. Fields are plain mutable values with no
 * checks, and getters hand back the stored lists themselves.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/integral/index. */
public class JfscBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<BannerBean> banner;
        private List<CategoryBean> category;

        public List<BannerBean> getBanner() { return banner; }
        public void setBanner(List<BannerBean> banner) { this.banner = banner; }
        public List<CategoryBean> getCategory() { return category; }
        public void setCategory(List<CategoryBean> category) { this.category = category; }

        public static class BannerBean {
            private String img;
            private String url;

            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
        }

        /**
         * id stays a string, so comparing two categories needs equals rather than ==.
         */
        public static class CategoryBean {
            private String id;
            private String title;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }
    }
}
