/*
 * Holds the parsed platform activity list: a state value plus a list of activities, each with
 * text, a link, type fields, a date range and a list of banners. The classes here are plain
 * holders with getters and setters that do no checks or conversion, so values come out exactly as
 * a parser put them in.
 */
package com.garrorel.coralsdk.net.response;

import java.util.List;

/**
 * 平台活动列表返回实体
 */
public class ResponseActivity {
    /**
     * An int, so it reads 0 when never set.
     */
    private int state;
    /**
     * Stays null until set; the getter hands back this same list, not a copy.
     */
    private List<PlatformActivity> listPlatformActivities;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<PlatformActivity> getListPlatformActivities() {
        return listPlatformActivities;
    }

    public void setListPlatformActivities(List<PlatformActivity> listPlatformActivities) {
        this.listPlatformActivities = listPlatformActivities;
    }

    /**
     * 平台活动实体类
     */
    public static class PlatformActivity {
        private String id;
        private String summary;
        private String detail;
        private String link;
        /**
         * Reads 0 if never set, unlike awardType, which starts at -1 so that a missing value can
         * be told apart.
         */
        private int activityType;
        //奖励类型, 服务器没有给出时为 -1
        private int awardType = -1;
        /**
         * Start and end dates are stored as received.
         */
        private long startDate;
        /**
         * Nothing here checks that endDate is after startDate; both read 0 when unset.
         */
        private long endDate;
        /**
         * May be null; banners keep the order they were given in, since nothing here sorts by
         * Banner.sort.
         */
        private List<Banner> banners;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public int getAwardType() {
            return awardType;
        }

        public void setAwardType(int awardType) {
            this.awardType = awardType;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public List<Banner> getBanners() {
            return banners;
        }

        public void setBanners(List<Banner> banners) {
            this.banners = banners;
        }

        /**
         * 活动横幅实体类
         */
        public static class Banner {
            //排序
            private int sort;
            /**
             * Image address for the banner, stored as given.
             */
            private String imgUrl;

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }
    }
}
