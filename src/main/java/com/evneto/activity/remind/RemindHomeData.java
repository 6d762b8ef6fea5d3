/*
 * A Serializable holder for one reminder's settings: a time string, enabled and voice flags, and a
 * seven-entry day array. It also has per-day Boolean fields, which are set separately from that
 * array.
 */
package com.evneto.activity.remind;

import java.io.Serializable;

public class RemindHomeData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Boolean friday;
    /**
     * Null until set. RemindService unboxes this value, so it sets it on every row it creates.
     */
    private Boolean isOpenRemind;
    private Boolean isOpenVoice;
    private Boolean monday;
    private Boolean saturday;
    private Boolean sunday;
    private Boolean thursday;
    /**
     * RemindService stores it as zero-padded "HH:mm", for example "07:05".
     */
    private String time;
    private Boolean tuesday;
    private Boolean wedensday;
    /**
     * Seven flags, with index 0 for Sunday through 6 for Saturday; 1 means the reminder applies
     * that day. RemindService compares each index with DAY_OF_WEEK minus one.
     */
    private int[] weekday;

    public Boolean getFriday() {
        return this.friday;
    }

    public Boolean getIsOpenRemind() {
        return this.isOpenRemind;
    }

    public Boolean getIsOpenVoice() {
        return this.isOpenVoice;
    }

    public Boolean getMonday() {
        return this.monday;
    }

    public Boolean getSaturday() {
        return this.saturday;
    }

    public Boolean getSunday() {
        return this.sunday;
    }

    public Boolean getThursday() {
        return this.thursday;
    }

    public String getTime() {
        return this.time;
    }

    public Boolean getTuesday() {
        return this.tuesday;
    }

    public Boolean getWedensday() {
        return this.wedensday;
    }

    public int[] getWeekday() {
        // Returns the stored array itself, so a caller's changes to it affect this object.
        return this.weekday;
    }

    public void setFriday(Boolean friday2) {
        this.friday = friday2;
    }

    public void setIsOpenRemind(Boolean isOpenRemind2) {
        this.isOpenRemind = isOpenRemind2;
    }

    public void setIsOpenVoice(Boolean isOpenVoice2) {
        this.isOpenVoice = isOpenVoice2;
    }

    public void setMonday(Boolean monday2) {
        this.monday = monday2;
    }

    public void setSaturday(Boolean saturday2) {
        this.saturday = saturday2;
    }

    public void setSunday(Boolean sunday2) {
        this.sunday = sunday2;
    }

    public void setThursday(Boolean thursday2) {
        this.thursday = thursday2;
    }

    public void setTime(String time2) {
        this.time = time2;
    }

    public void setTuesday(Boolean tuesday2) {
        this.tuesday = tuesday2;
    }

    public void setWedensday(Boolean wedensday2) {
        this.wedensday = wedensday2;
    }

    public void setWeekday(int[] weekday2) {
        this.weekday = weekday2;
    }
}
