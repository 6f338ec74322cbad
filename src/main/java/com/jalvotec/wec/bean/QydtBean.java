/*
 * Holds a parsed business hall response: one data object that combines several independent
 * sections, namely banners, business entries, a single company, a list of content strings,
 * customer groups, an integral background image and a propagate text with its link. Customer
 * groups nest a second level: each group (CustomerBeanX) has a title, an image and its own
 * customer list of CustomerBean entries with head image, name and phone. The fields are plain
 * mutable values with no checks, and getters return the stored objects and lists themselves.
 */
package com.jalvotec.wec.bean;

import java.util.List;

/* Gson bean for the response of POST /api/index/businessHall. */
public class QydtBean {
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private List<BannerBean> banner;
        private List<BusinessBean> business;
        /**
         * company is a single object, not a list, so it is null when not set rather than empty.
         */
        private CompanyBean company;
        /**
         * content is a list of bare strings with no per-entry type.
         */
        private List<String> content;
        /**
         * customer here holds groups, while the field of the same name inside each group holds
         * people; the two levels differ only by type, CustomerBeanX and CustomerBean.
         */
        private List<CustomerBeanX> customer;
        private String integral_backimg;
        /**
         * propagate and propagate_link are separate strings, so a link can be present without text
         * or the other way round.
         */
        private String propagate;
        private String propagate_link;

        public List<BannerBean> getBanner() { return banner; }
        public void setBanner(List<BannerBean> banner) { this.banner = banner; }
        public List<BusinessBean> getBusiness() { return business; }
        public void setBusiness(List<BusinessBean> business) { this.business = business; }
        public CompanyBean getCompany() { return company; }
        public void setCompany(CompanyBean company) { this.company = company; }
        public List<String> getContent() { return content; }
        public void setContent(List<String> content) { this.content = content; }
        public List<CustomerBeanX> getCustomer() { return customer; }
        public void setCustomer(List<CustomerBeanX> customer) { this.customer = customer; }
        public String getIntegral_backimg() { return integral_backimg; }
        public void setIntegral_backimg(String integral_backimg) { this.integral_backimg = integral_backimg; }
        public String getPropagate() { return propagate; }
        public void setPropagate(String propagate) { this.propagate = propagate; }
        public String getPropagate_link() { return propagate_link; }
        public void setPropagate_link(String propagate_link) { this.propagate_link = propagate_link; }

        public static class BannerBean {
            private String img;
            private String url;

            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
        }

        public static class BusinessBean {
            private String id;
            private String img;
            private String title;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }

        /**
         * start and end are kept as strings; nothing in this class compares them or checks that
         * start comes first.
         */
        public static class CompanyBean {
            private String end;
            private String id;
            private String img;
            private String num;
            /**
             * service is a list of plain strings, unlike the service list in the task business
             * index bean, which holds objects with ids and sub entries.
             */
            private List<String> service;
            private String start;
            private String title;

            public String getEnd() { return end; }
            public void setEnd(String end) { this.end = end; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getNum() { return num; }
            public void setNum(String num) { this.num = num; }
            public List<String> getService() { return service; }
            public void setService(List<String> service) { this.service = service; }
            public String getStart() { return start; }
            public void setStart(String start) { this.start = start; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }

        public static class CustomerBeanX {
            private List<CustomerBean> customer;
            private String img;
            private String title;

            public List<CustomerBean> getCustomer() { return customer; }
            public void setCustomer(List<CustomerBean> customer) { this.customer = customer; }
            public String getImg() { return img; }
            public void setImg(String img) { this.img = img; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }

            public static class CustomerBean {
                private String headimg;
                private String name;
                private String phone;

                public String getHeadimg() { return headimg; }
                public void setHeadimg(String headimg) { this.headimg = headimg; }
                public String getName() { return name; }
                public void setName(String name) { this.name = name; }
                public String getPhone() { return phone; }
                public void setPhone(String phone) { this.phone = phone; }
            }
        }
    }
}
