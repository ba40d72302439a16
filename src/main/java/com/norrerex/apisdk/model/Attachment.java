package com.norrerex.apisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * What a message carries besides its text. Messages show only their first attachment. The type is
 * one of text, image, video, audio, gif, sticker, location, file or document; list placeholders
 * use "unread_message_id" and "typing_indicator_message".
 */
public class Attachment implements Parcelable {

    @SerializedName("type")
    public String type;

    /**
     * The uploaded file (image, video, audio, document).
     */
    @SerializedName("fileUrl")
    public String fileUrl;

    /**
     * The local file of a message still being sent; null on messages from the server.
     */
    @SerializedName("filePath")
    public String filePath;

    @SerializedName("thumbnailUrl")
    public String thumbnailUrl;

    /**
     * The full gif or sticker image.
     */
    @SerializedName("originalUrl")
    public String originalUrl;

    /**
     * Boxed, so a location attachment without coordinates reads as null.
     */
    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("title")
    public String title;

    @SerializedName("address")
    public String address;

    /**
     * Audio length in milliseconds.
     */
    @SerializedName("duration")
    public double duration;

    /**
     * File size in bytes, as a decimal string.
     */
    @SerializedName("fileSize")
    public String fileSize;

    /**
     * Set on admin messages only, e.g. admin_group_create or admin_call_voice_missed.
     */
    @SerializedName("adminMessageType")
    public String adminMessageType;

    /**
     * Who did what, for admin messages.
     */
    @SerializedName("metaData")
    public MetaMessage metaData;

    public Attachment() {
    }

    Attachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public double getDuration() {
        return duration;
    }

    public String getAdminMessageType() {
        return adminMessageType;
    }

    public MetaMessage getMetaData() {
        return metaData;
    }

    public static final Creator<Attachment> CREATOR = new AttachmentCreator();

    /**
     * Reads must follow writeToParcel's order exactly. The coordinates are written with
     * writeValue, so null survives the trip.
     */
    public Attachment(Parcel in) {
        this.type = in.readString();
        this.fileUrl = in.readString();
        this.filePath = in.readString();
        this.thumbnailUrl = in.readString();
        this.originalUrl = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.title = in.readString();
        this.address = in.readString();
        this.duration = in.readDouble();
        this.fileSize = in.readString();
        this.adminMessageType = in.readString();
        this.metaData = in.readParcelable(MetaMessage.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.fileUrl);
        dest.writeString(this.filePath);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.originalUrl);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeDouble(this.duration);
        dest.writeString(this.fileSize);
        dest.writeString(this.adminMessageType);
        dest.writeParcelable(this.metaData, flags);
    }
}
