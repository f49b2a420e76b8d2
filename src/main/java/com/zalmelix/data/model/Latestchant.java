/*
 * Holds a newly released chant and shows it in chant lists through Browsable and on the home
 * timeline through HomePageItem. Its title, subtitle, description and thumbnail all come from the
 * chant itself. The object can be packed into a Parcel and rebuilt by CREATOR, with its fields in
 * one fixed order. The getters that use the chant call into Chant, so they expect a chant to be
 * set.
 */
package com.zalmelix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.LatestchantRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a new chant: the chant and the day it was released (in seconds). Reads and
 * writes go through the realmGet$/realmSet$ accessors so the Realm proxy can take over storage.
 */
public class Latestchant extends RealmObject implements Parcelable, Browsable, HomePageItem, LatestchantRealmProxyInterface {

    @PrimaryKey
    public long id;
    public Chant chant;
    public long releaseDate;

    public Latestchant() {}

    public Latestchant(long id, Chant chant, long releaseDate) {
        this.realmSet$id(id);
        this.realmSet$chant(chant);
        this.realmSet$releaseDate(releaseDate);
    }

    /**
     * Reads id, chant and release date in the order writeToParcel writes them. The chant is
     * rebuilt with Chant's class loader.
     */
    protected Latestchant(Parcel in) {
        this.realmSet$id(in.readLong());
        this.realmSet$chant(in.readParcelable(Chant.class.getClassLoader()));
        this.realmSet$releaseDate(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Latestchant(Parcel).
        dest.writeLong(this.realmGet$id());
        dest.writeParcelable(this.realmGet$chant(), flags);
        dest.writeLong(this.realmGet$releaseDate());
    }

    public static final Parcelable.Creator<Latestchant> CREATOR = new Parcelable.Creator<Latestchant>() {
        @Override
        public Latestchant createFromParcel(Parcel source) {
            return new Latestchant(source);
        }

        @Override
        public Latestchant[] newArray(int size) {
            return new Latestchant[size];
        }
    };

    @Override
    public Chant getChant() {
        return realmGet$chant();
    }

    @Override
    public String getChantListTitle() {
        // This throws a NullPointerException when chant is null, and so do the other getters that
        // use the chant.
        return realmGet$chant().getName();
    }

    @Override
    public String getChantListSubTitle() {
        // Unlike Cod, which keeps its own description, the subtitle is the chant's own blurb.
        return realmGet$chant().getBlurb();
    }

    @Override
    public Type getType() {
        return Type.latestchant;
    }

    @Override
    public String getTitle() {
        return realmGet$chant().getName();
    }

    @Override
    public String getDescription() {
        return realmGet$chant().getBlurb();
    }

    @Override
    public String getThumbnailPath() {
        // Passes the same artwork argument, 200, as Cod's thumbnail.
        return realmGet$chant().getArtwork(200);
    }

    @Override
    public long getTimelineSortDate() {
        // Listed by release date, which is the same field
        // listAllLatestchantSortedByReleaseDateDesc sorts on.
        return realmGet$releaseDate();
    }

    @Override
    public Chant realmGet$chant() {
        return chant;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$releaseDate() {
        return releaseDate;
    }

    @Override
    public void realmSet$chant(Chant value) {
        chant = value;
    }

    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public void realmSet$releaseDate(long value) {
        releaseDate = value;
    }
}
