/*
 * Status of an activity as a state value and a list of conditions, each with a type, a condition,
 * a description and a flag for whether it is met.
 */
package com.garrorel.coralsdk.net.response;

import java.util.List;

/**
 * 查询活动状态返回实体
 */
public class ResponseQueryActivityStatus {
    private int state;
    /**
     * Null until set; the getter returns this same list.
     */
    private List<ActivityCondition> listConditions;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ActivityCondition> getListConditions() {
        return listConditions;
    }

    public void setListConditions(List<ActivityCondition> listConditions) {
        this.listConditions = listConditions;
    }

    /**
     * 活动条件实体类
     */
    public static class ActivityCondition {
        private String type;
        private String condition;
        private String desc;
        //条件是否已满足
        private boolean isOk;

        /**
         * Conditions are fixed at construction because there are no setters, so a parser must pass
         * all four values here.
         */
        public ActivityCondition(String type, String condition, String desc, boolean isOk) {
            this.type = type;
            this.condition = condition;
            this.desc = desc;
            this.isOk = isOk;
        }

        public String getType() {
            return type;
        }

        public String getCondition() {
            return condition;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isOk() {
            return isOk;
        }
    }
}
