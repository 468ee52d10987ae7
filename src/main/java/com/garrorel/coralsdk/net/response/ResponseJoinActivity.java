/*
 * Result of joining an activity: a state value and a task id, both stored as received.
 */
package com.garrorel.coralsdk.net.response;

/**
 * 参加活动返回实体
 */
public class ResponseJoinActivity {
    /**
     * Reads 0 if never set.
     */
    private int state;
    private String taskId;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
