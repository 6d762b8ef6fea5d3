/*
 * Carries one saved push message between the receiver, XGPushManager and NotificationService; the
 * fields are package-private, so those classes read and write them directly instead of through the
 * accessors. serialVersionUID is fixed at 1 so a serialized object stays readable after compatible
 * changes to the class.
 */
package com.evneto.xinge;

import java.io.Serializable;

/**
 * A push message kept on the device (table notification, see DBOpenHelper). util/PushTestReceiver
 * fills one and XGPushManager saves it; NotificationService reads it back with its row id.
 */
public class XGNotification implements Serializable {
    private static final long serialVersionUID = 1L;

    /** row id, given by the database when the message is saved */
    Long id;
    /**
     * msg_id and read are written by save but not filled in again by getScrollData.
     */
    Long msg_id;
    String title;
    String content;
    String update_time;
    /** 0 = not read yet */
    int read;

    public Long getId() {
        return id;
    }

    public void setMsg_id(Long msg_id) {
        this.msg_id = msg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
