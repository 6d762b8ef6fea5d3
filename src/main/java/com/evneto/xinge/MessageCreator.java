/*
 * Parcelable factory for Message: each object comes from the Parcel constructor, which must read
 * the fields in writeToParcel's order; newArray returns an array of nulls.
 */
package com.evneto.xinge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message.CREATOR: rebuilds a Message from the Parcel that Message.writeToParcel wrote.
 */
public class MessageCreator implements Parcelable.Creator<Message> {

    public Message createFromParcel(Parcel parcel) {
        return new Message(parcel);
    }

    public Message[] newArray(int size) {
        return new Message[size];
    }
}
