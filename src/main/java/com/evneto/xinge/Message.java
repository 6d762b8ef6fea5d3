/*
 * Holds the fields of one message and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, the Parcel constructor reads them back in that
 * same order, and CREATOR is the static factory the platform looks up when unparcelling.
 */
package com.evneto.xinge;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {
    /**
     * messageId and crtTime must be non-null before writeToParcel, because writeLong unboxes them
     * and a null throws NullPointerException.
     */
    public Long messageId;
    public String messageType;
    public String content;
    public Long crtTime;
    public String messageTitle;
    public String status;
    public String tag;
    public int clickCount;

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Any added, removed or reordered field must
     * change both methods together, or later values land in the wrong fields.
     */
    Message(Parcel parcel) {
        messageId = parcel.readLong();
        messageType = parcel.readString();
        content = parcel.readString();
        crtTime = parcel.readLong();
        messageTitle = parcel.readString();
        status = parcel.readString();
        tag = parcel.readString();
        clickCount = parcel.readInt();
    }

    public String getContent() {
        return content;
    }

    public Long getCrtTime() {
        return crtTime;
    }

    public Long getMessageId() {
        return messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCrtTime(Long crtTime) {
        this.crtTime = crtTime;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 0 means the parcel carries no file descriptors or other special objects.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(messageId);
        parcel.writeString(messageType);
        parcel.writeString(content);
        parcel.writeLong(crtTime);
        parcel.writeString(messageTitle);
        parcel.writeString(status);
        parcel.writeString(tag);
        parcel.writeInt(clickCount);
    }

    /**
     * Android finds this field by the exact name CREATOR when rebuilding a Message from a Parcel.
     */
    public static final Creator<Message> CREATOR = new MessageCreator();

}
