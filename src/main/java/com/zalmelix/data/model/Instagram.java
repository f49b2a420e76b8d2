package com.zalmelix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.InstagramRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for an Instagram post shown on the home timeline. The caption is both its title and
 * its description; the type label is shown beside it. Reads and writes go through the
 * realmGet$/realmSet$ accessors so the Realm proxy can take over storage.
 */
public class Instagram extends RealmObject implements Parcelable, HomePageItem, InstagramRealmProxyInterface {

    @PrimaryKey
    public long id;
    public String caption;
    public String image;
    public long publishDate;

    public Instagram() {}

    protected Instagram(Parcel in) {
        this.realmSet$id(in.readLong());
        this.realmSet$caption(in.readString());
        this.realmSet$image(in.readString());
        this.realmSet$publishDate(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Instagram(Parcel).
        dest.writeLong(this.realmGet$id());
        dest.writeString(this.realmGet$caption());
        dest.writeString(this.realmGet$image());
        dest.writeLong(this.realmGet$publishDate());
    }

    public static final Parcelable.Creator<Instagram> CREATOR = new Parcelable.Creator<Instagram>() {
        @Override
        public Instagram createFromParcel(Parcel source) {
            return new Instagram(source);
        }

        @Override
        public Instagram[] newArray(int size) {
            return new Instagram[size];
        }
    };

    @Override
    public Type getType() {
        return Type.instagram;
    }

    @Override
    public String getTitle() {
        return realmGet$caption();
    }

    @Override
    public String getDescription() {
        return realmGet$caption();
    }

    @Override
    public String getThumbnailPath() {
        // The image path carries its own leading slash.
        return "http://media.example" + realmGet$image();
    }

    @Override
    public long getTimelineSortDate() {
        return realmGet$publishDate();
    }

    @Override
    public String realmGet$caption() {
        return caption;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public long realmGet$publishDate() {
        return publishDate;
    }

    @Override
    public void realmSet$caption(String value) {
        caption = value;
    }

    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public void realmSet$image(String value) {
        image = value;
    }

    @Override
    public void realmSet$publishDate(long value) {
        publishDate = value;
    }
}
