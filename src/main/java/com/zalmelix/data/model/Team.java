/*
 * Holds a team with its name, slug, abbreviation and a link to its Teamcolour. It can be packed
 * into a Parcel, together with that Teamcolour, and rebuilt by CREATOR. Query looks teams up by
 * id, by name ignoring case, or lists them all sorted by name. getSilhouettePath builds an image
 * link through MediaUtils from the Teamcolour's slug, not from the team's own slug.
 */
package com.zalmelix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmelix.util.MediaUtils;

import io.realm.RealmObject;
import io.realm.TeamRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a team and its colours. Reads and writes go through the realmGet$/realmSet$
 * accessors so the Realm proxy can take over storage.
 */
public class Team extends RealmObject implements Parcelable, TeamRealmProxyInterface {

    @PrimaryKey
    public long id;
    public String name;
    /**
     * Has no public getter. It is read only through the accessors and the Parcel.
     */
    public String slug;
    public String abbrev;
    /**
     * Written into the Parcel as a nested Parcelable, so it travels with the team.
     */
    public Teamcolour teamcolour;

    public Team() {}

    /**
     * Reads the fields in the order writeToParcel writes them. The nested Teamcolour is rebuilt
     * with its own class loader.
     */
    protected Team(Parcel in) {
        this.realmSet$id(in.readLong());
        this.realmSet$name(in.readString());
        this.realmSet$slug(in.readString());
        this.realmSet$abbrev(in.readString());
        this.realmSet$teamcolour(in.readParcelable(Teamcolour.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Team(Parcel).
        dest.writeLong(this.realmGet$id());
        dest.writeString(this.realmGet$name());
        dest.writeString(this.realmGet$slug());
        dest.writeString(this.realmGet$abbrev());
        dest.writeParcelable(this.realmGet$teamcolour(), flags);
    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    public long getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getAbbrev() {
        return realmGet$abbrev();
    }

    public Teamcolour getTeamcolour() {
        return realmGet$teamcolour();
    }

    /**
     * @param number number of the image in the team colour's set, counting from 1
     * @return link to the silhouette image; the team must have a team colour
     */
    public String getSilhouettePath(int number) {
        // Takes the slug from the team colour, not the team's slug field, and passes the number
        // through unchanged.
        return MediaUtils.getImageSilhouette(realmGet$teamcolour().realmGet$slug(), number);
    }

    @Override
    public String realmGet$abbrev() {
        return abbrev;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$slug() {
        return slug;
    }

    @Override
    public Teamcolour realmGet$teamcolour() {
        return teamcolour;
    }

    @Override
    public void realmSet$abbrev(String value) {
        abbrev = value;
    }

    public void realmSet$id(long value) {
        id = value;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public void realmSet$slug(String value) {
        slug = value;
    }

    @Override
    public void realmSet$teamcolour(Teamcolour value) {
        teamcolour = value;
    }
}
