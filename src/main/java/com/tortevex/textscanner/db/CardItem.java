/*
 * Holds one scanned image and its recognition state. It can be passed between components as a
 * Parcelable and is stored by DataBase under its key.
 */
package com.tortevex.textscanner.db;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CardItem implements Parcelable {
    private String key;
    private String imageUri;
    private long time;
    private boolean processed;
    private boolean isProcessing;
    private String text;
    private String language;

    /**
     * Leaves every field at its default: null strings, zero time and both flags false.
     */
    public CardItem() {
    }

    public CardItem(Uri imageUri, long time) {
        // The key is derived from the time, so time 1500 gives "card:1500". Two cards created with
        // the same time share a key and overwrite each other in DataBase.
        this.key = "card:" + Long.toString(time);
        // The Uri is kept as a String and parsed again on every getImageUri call.
        this.imageUri = imageUri.toString();
        this.time = time;
        this.processed = false;
        this.isProcessing = false;
    }

    public String getKey() {
        return key;
    }

    public long getTime() {
        return time;
    }

    public Uri getImageUri() {
        return Uri.parse(imageUri);
    }

    public boolean isProcessed() {
        return processed;
    }

    /**
     * The processed flag can only be turned on; nothing in this class clears it.
     */
    public void setIsProcessed() {
        this.processed = true;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.imageUri);
        dest.writeLong(this.time);
        // Each boolean is written as one byte, 1 for true. The Parcel constructor must read the
        // fields in exactly this order.
        dest.writeByte(this.processed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isProcessing ? (byte) 1 : (byte) 0);
        dest.writeString(this.text);
        dest.writeString(this.language);
    }

    public static final Parcelable.Creator<CardItem> CREATOR = new Parcelable.Creator<CardItem>() {
        @Override
        public CardItem createFromParcel(Parcel source) {
            return new CardItem(source);
        }

        @Override
        public CardItem[] newArray(int size) {
            return new CardItem[size];
        }
    };

    public CardItem(Parcel in) {
        this.key = in.readString();
        this.imageUri = in.readString();
        this.time = in.readLong();
        this.processed = in.readByte() != 0;
        this.isProcessing = in.readByte() != 0;
        this.text = in.readString();
        this.language = in.readString();
    }
}
