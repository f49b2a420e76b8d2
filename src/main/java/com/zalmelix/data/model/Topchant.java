/*
 * Holds one stored staff pick, which links a single Chant to a pick date. It lets the pick travel
 * between components as a Parcelable and appear both in chant lists (Browsable) and on the home
 * timeline (HomePageItem). All the list and timeline getters read through the linked chant, so
 * they need a chant to be set. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.zalmelix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.TopchantRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a staff pick: the chant and the day it was picked (in seconds). Reads and writes
 * go through the realmGet$/realmSet$ accessors so the Realm proxy can take over storage.
 */
public class Topchant extends RealmObject implements Parcelable, Browsable, HomePageItem, TopchantRealmProxyInterface {

    /**
     * Because id is the Realm primary key, copyToRealmOrUpdate with an id that is already stored
     * replaces that pick instead of adding a second one.
     */
    @PrimaryKey
    public long id;
    public Chant chant;
    public long topchantDate;

    public Topchant() {}

    /**
     * DataService builds picks this way from the downloaded item id, the chant it looked up, and
     * the item date.
     */
    public Topchant(long id, Chant chant, long topchantDate) {
        this.realmSet$id(id);
        this.realmSet$chant(chant);
        this.realmSet$topchantDate(topchantDate);
    }

    protected Topchant(Parcel in) {
        this.realmSet$id(in.readLong());
        // Chant's class loader is passed so that readParcelable can find Chant's CREATOR when it
        // rebuilds the nested chant.
        this.realmSet$chant(in.readParcelable(Chant.class.getClassLoader()));
        this.realmSet$topchantDate(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Topchant(Parcel).
        dest.writeLong(this.realmGet$id());
        dest.writeParcelable(this.realmGet$chant(), flags);
        dest.writeLong(this.realmGet$topchantDate());
    }

    public static final Parcelable.Creator<Topchant> CREATOR = new Parcelable.Creator<Topchant>() {
        @Override
        public Topchant createFromParcel(Parcel source) {
            // Parcel.readParcelable finds this CREATOR and rebuilds the pick through the protected
            // constructor, which reads id, chant and date in that order.
            return new Topchant(source);
        }

        @Override
        public Topchant[] newArray(int size) {
            return new Topchant[size];
        }
    };

    @Override
    public Chant getChant() {
        return realmGet$chant();
    }

    @Override
    public String getChantListTitle() {
        // Requires a linked chant; with a null chant this and the other chant-based getters throw
        // a NullPointerException.
        return realmGet$chant().getName();
    }

    @Override
    public String getChantListSubTitle() {
        return realmGet$chant().getBlurb();
    }

    @Override
    public Type getType() {
        return Type.topchant;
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
        return realmGet$chant().getArtwork(200);
    }

    @Override
    public long getTimelineSortDate() {
        // The timeline orders this item by the pick date that was stored from the downloaded
        // item's date.
        return realmGet$topchantDate();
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
    public long realmGet$topchantDate() {
        return topchantDate;
    }

    @Override
    public void realmSet$chant(Chant value) {
        chant = value;
    }

    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public void realmSet$topchantDate(long value) {
        topchantDate = value;
    }
}
