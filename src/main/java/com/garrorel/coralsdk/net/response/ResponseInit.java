/*
 * Holds the init response. heartInterval and timeSwitch default to 5 and guestPrompt defaults to
 * an empty string, so these values apply whenever the parser never calls the matching setter.
 */
package com.garrorel.coralsdk.net.response;

public class ResponseInit {

    private int state;
    private int heartInterval = 5;
    private int timeSwitch = 5;
    private String guestPrompt = "";

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTimeSwitch() {
        return timeSwitch;
    }

    public void setTimeSwitch(int timeSwitch) {
        this.timeSwitch = timeSwitch;
    }

    public String getGuestPrompt() {
        return guestPrompt;
    }

    public void setGuestPrompt(String guestPrompt) {
        this.guestPrompt = guestPrompt;
    }

    public int getHeartInterval() {
        return heartInterval;
    }

    public void setHeartInterval(int heartInterval) {
        this.heartInterval = heartInterval;
    }
}
