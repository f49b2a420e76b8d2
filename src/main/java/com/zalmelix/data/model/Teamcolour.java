/*
 * Holds a colour set: a slug that names the silhouette images, and up to three colour strings.
 * getSilhouetteColors turns the strings into Android colour ints, fills a missing colour from the
 * one before it, and returns null when colour1 is empty. Team reaches the slug through its
 * teamcolour link. The set can be packed into a Parcel and rebuilt by CREATOR in one fixed field
 * order.
 */
package com.zalmelix.data.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.TeamcolourRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a team's colours. The slug names the team's silhouette image set; the three
 * colours ("#rrggbb") let the app draw silhouettes itself. Without colour1 the images come from
 * the server.
 */
public class Teamcolour extends RealmObject implements Parcelable, TeamcolourRealmProxyInterface {

    @PrimaryKey
    public long id;
    public String slug;
    public String colour1;
    public String colour2;
    public String colour3;

    public Teamcolour() {}

    /**
     * Reads the five fields in the order writeToParcel writes them.
     */
    protected Teamcolour(Parcel in) {
        this.realmSet$id(in.readLong());
        this.realmSet$slug(in.readString());
        this.realmSet$colour1(in.readString());
        this.realmSet$colour2(in.readString());
        this.realmSet$colour3(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Teamcolour(Parcel).
        dest.writeLong(this.realmGet$id());
        dest.writeString(this.realmGet$slug());
        dest.writeString(this.realmGet$colour1());
        dest.writeString(this.realmGet$colour2());
        dest.writeString(this.realmGet$colour3());
    }

    public static final Parcelable.Creator<Teamcolour> CREATOR = new Parcelable.Creator<Teamcolour>() {
        @Override
        public Teamcolour createFromParcel(Parcel source) {
            return new Teamcolour(source);
        }

        @Override
        public Teamcolour[] newArray(int size) {
            return new Teamcolour[size];
        }
    };

    /**
     * @return the three colours parsed, or null when colour1 is empty. An empty colour2 or colour3
     * repeats the colour before it.
     */
    public int[] getSilhouetteColors() {
        // Both null and "" count as missing here, and give null rather than an array.
        if (TextUtils.isEmpty(realmGet$colour1())) {
            return null;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // stored colour fails here instead of returning null.
        int first = Color.parseColor(realmGet$colour1());
        int second = TextUtils.isEmpty(realmGet$colour2()) ? first : Color.parseColor(realmGet$colour2());
        // The fallbacks chain. With colour1 "#ff0000", colour2 empty and colour3 "#0000ff", the
        // result is the first colour twice and then the blue. If colour2 and colour3 are both
        // empty, all three entries equal the first colour.
        int third = TextUtils.isEmpty(realmGet$colour3()) ? second : Color.parseColor(realmGet$colour3());
        // Always holds three entries, whichever colours were stored.
        return new int[] {first, second, third};
    }

    @Override
    public String realmGet$colour1() {
        return colour1;
    }

    @Override
    public String realmGet$colour2() {
        return colour2;
    }

    @Override
    public String realmGet$colour3() {
        return colour3;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$slug() {
        return slug;
    }

    @Override
    public void realmSet$colour1(String value) {
        colour1 = value;
    }

    @Override
    public void realmSet$colour2(String value) {
        colour2 = value;
    }

    @Override
    public void realmSet$colour3(String value) {
        colour3 = value;
    }

    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public void realmSet$slug(String value) {
        slug = value;
    }
}
