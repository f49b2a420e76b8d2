/*
 * Holds one chant of the day and shows it in two places: in chant lists through Browsable and on
 * the home timeline through HomePageItem, with both views reading the same chant and description.
 * The object can also be packed into a Parcel and rebuilt by CREATOR, one field at a time in a
 * fixed order. Every getter reads through the realmGet$ accessors. The getters built from the
 * chant call into Chant, so they need a chant to be set.
 */
package com.zalmelix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.CodRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a chant of the day: the chant, the day's description of it and the day it was
 * chosen (in seconds). Reads and writes go through the realmGet$/realmSet$ accessors so the Realm
 * proxy can take over storage.
 */
public class Cod extends RealmObject implements Parcelable, Browsable, HomePageItem, CodRealmProxyInterface {

    @PrimaryKey
    public long id;
    public Chant chant;
    public String description;
    public long codReleaseDate;

    /**
     * Realm needs a public no-argument constructor. It leaves id at 0 and the chant and
     * description null.
     */
    public Cod() {}

    public Cod(long id, Chant chant, String description, long codReleaseDate) {
        this.realmSet$id(id);
        this.realmSet$chant(chant);
        this.realmSet$description(description);
        this.realmSet$codReleaseDate(codReleaseDate);
    }

    /**
     * Reads id, chant, description and date in the same order writeToParcel wrote them. The chant
     * is rebuilt with Chant's class loader.
     */
    protected Cod(Parcel in) {
        this.realmSet$id(in.readLong());
        this.realmSet$chant(in.readParcelable(Chant.class.getClassLoader()));
        this.realmSet$description(in.readString());
        this.realmSet$codReleaseDate(in.readLong());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Cod(Parcel).
        dest.writeLong(this.realmGet$id());
        dest.writeParcelable(this.realmGet$chant(), flags);
        dest.writeString(this.realmGet$description());
        dest.writeLong(this.realmGet$codReleaseDate());
    }

    /**
     * Android uses this to rebuild a Cod from a Parcel and to make arrays of them.
     */
    public static final Parcelable.Creator<Cod> CREATOR = new Parcelable.Creator<Cod>() {
        @Override
        public Cod createFromParcel(Parcel source) {
            return new Cod(source);
        }

        @Override
        public Cod[] newArray(int size) {
            return new Cod[size];
        }
    };

    /**
     * @return the day the chant was chosen, in seconds
     */
    public long getCodReleaseDate() {
        return realmGet$codReleaseDate();
    }

    @Override
    public Chant getChant() {
        return realmGet$chant();
    }

    @Override
    public String getChantListTitle() {
        // This throws a NullPointerException when chant is null, and so do getTitle and
        // getThumbnailPath.
        return realmGet$chant().getName();
    }

    @Override
    public String getChantListSubTitle() {
        // The list subtitle is the day's own description, not the chant's blurb as in Latestchant.
        return realmGet$description();
    }

    @Override
    public Type getType() {
        return Type.cod;
    }

    @Override
    public String getTitle() {
        return realmGet$chant().getName();
    }

    @Override
    public String getDescription() {
        return realmGet$description();
    }

    @Override
    public String getThumbnailPath() {
        // Asks the chant for its artwork with the argument 200, the same value Latestchant passes.
        return realmGet$chant().getArtwork(200);
    }

    @Override
    public long getTimelineSortDate() {
        // Listed by the day the chant was chosen, which is the same field
        // listAllCodSortedByDateDesc sorts on.
        return realmGet$codReleaseDate();
    }

    @Override
    public Chant realmGet$chant() {
        return chant;
    }

    @Override
    public long realmGet$codReleaseDate() {
        return codReleaseDate;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$chant(Chant value) {
        chant = value;
    }

    @Override
    public void realmSet$codReleaseDate(long value) {
        codReleaseDate = value;
    }

    @Override
    public void realmSet$description(String value) {
        description = value;
    }

    public void realmSet$id(long value) {
        id = value;
    }
}
