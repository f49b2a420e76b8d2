/*
 * Holds one recorded chant from the moment it is created until it is uploaded: its text, an
 * optional translation in the tr_ fields, and the path of the recorded file. Callers fill it in
 * through the setters and check isDataCompleted before uploading. They mark success with
 * setTimeSubmitted, after which isSubmitted returns true and Query.getUnsubmitted no longer
 * returns it. The object can also travel in a Parcel, written and read in one fixed order.
 */
package com.zalmelix.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.realm.DataSubmissionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for a chant the user recorded and described, kept until it is uploaded. The creation
 * time (milliseconds) is its key; time_submitted (milliseconds) stays null until the server has
 * accepted it. Reads and writes go through the realmGet$/realmSet$ accessors so the Realm proxy
 * can take over storage.
 */
public class DataSubmission extends RealmObject implements Parcelable, DataSubmissionRealmProxyInterface {

    /**
     * Set from System.currentTimeMillis in the no-argument constructor. Query sorts submissions on
     * this field: newest first for the full list, oldest first for those not yet accepted.
     */
    @PrimaryKey
    public long time_created;
    /**
     * Boxed so that null can mean no team has been chosen yet. isDataCompleted rejects null.
     */
    public Long teamId;
    /**
     * The server id of the chant type (see ChantType).
     */
    public Long chantType;
    public String title;
    public String description;
    public String lyrics;
    public String tr_title;
    public String tr_description;
    public String tr_lyrics;
    public String tr_language;
    public String file_path;
    public Long time_submitted;

    /**
     * A new submission takes the current time in milliseconds as its key. The Parcel constructor
     * does not call this one; it sets the key from the parcel instead.
     */
    public DataSubmission() {
        this.realmSet$time_created(System.currentTimeMillis());
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The three Long fields come back
     * through readValue, so a null that was written returns as null.
     */
    protected DataSubmission(Parcel in) {
        this.realmSet$time_created(in.readLong());
        this.realmSet$teamId((Long) in.readValue(Long.class.getClassLoader()));
        this.realmSet$chantType((Long) in.readValue(Long.class.getClassLoader()));
        this.realmSet$title(in.readString());
        this.realmSet$description(in.readString());
        this.realmSet$lyrics(in.readString());
        this.realmSet$tr_title(in.readString());
        this.realmSet$tr_description(in.readString());
        this.realmSet$tr_lyrics(in.readString());
        this.realmSet$tr_language(in.readString());
        this.realmSet$file_path(in.readString());
        this.realmSet$time_submitted((Long) in.readValue(Long.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match DataSubmission(Parcel). The boxed fields use writeValue so
        // that null survives the round trip.
        dest.writeLong(this.realmGet$time_created());
        dest.writeValue(this.realmGet$teamId());
        dest.writeValue(this.realmGet$chantType());
        dest.writeString(this.realmGet$title());
        dest.writeString(this.realmGet$description());
        dest.writeString(this.realmGet$lyrics());
        dest.writeString(this.realmGet$tr_title());
        dest.writeString(this.realmGet$tr_description());
        dest.writeString(this.realmGet$tr_lyrics());
        dest.writeString(this.realmGet$tr_language());
        dest.writeString(this.realmGet$file_path());
        dest.writeValue(this.realmGet$time_submitted());
    }

    public static final Parcelable.Creator<DataSubmission> CREATOR = new Parcelable.Creator<DataSubmission>() {
        @Override
        public DataSubmission createFromParcel(Parcel source) {
            return new DataSubmission(source);
        }

        @Override
        public DataSubmission[] newArray(int size) {
            return new DataSubmission[size];
        }
    };

    /**
     * True once time_submitted holds any value at all, including 0.
     */
    public boolean isSubmitted() {
        return realmGet$time_submitted() != null;
    }

    /**
     * Complete means ready to upload: a title, a team, a real chant type (not ALL_CATEGORIES) and
     * a chosen language.
     */
    public boolean isDataCompleted() {
        // Each test short-circuits, so a null chantType never reaches the > 0 comparison and is
        // never unboxed. For example, chantType 0 (ALL_CATEGORIES) fails, while 3 passes if the
        // title, team and language are also set. TextUtils.isEmpty treats null and "" the same
        // way. The description, lyrics and file path are not checked.
        return !TextUtils.isEmpty(realmGet$title())
                && realmGet$teamId() != null
                && realmGet$chantType() != null && realmGet$chantType() > 0
                && !TextUtils.isEmpty(realmGet$tr_language());
    }

    public long getTime_created() {
        return realmGet$time_created();
    }

    public Long getTeamId() {
        return realmGet$teamId();
    }

    public Long getChantType() {
        return realmGet$chantType();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getLyrics() {
        return realmGet$lyrics();
    }

    public String getTr_title() {
        return realmGet$tr_title();
    }

    public String getTr_description() {
        return realmGet$tr_description();
    }

    public String getTr_lyrics() {
        return realmGet$tr_lyrics();
    }

    public String getTr_language() {
        return realmGet$tr_language();
    }

    public String getFile_path() {
        return realmGet$file_path();
    }

    public Long getTime_submitted() {
        return realmGet$time_submitted();
    }

    public void setTeamId(Long value) {
        realmSet$teamId(value);
    }

    public void setChantType(Long value) {
        realmSet$chantType(value);
    }

    public void setTitle(String value) {
        realmSet$title(value);
    }

    public void setDescription(String value) {
        realmSet$description(value);
    }

    public void setLyrics(String value) {
        realmSet$lyrics(value);
    }

    public void setTr_title(String value) {
        realmSet$tr_title(value);
    }

    public void setTr_description(String value) {
        realmSet$tr_description(value);
    }

    public void setTr_lyrics(String value) {
        realmSet$tr_lyrics(value);
    }

    public void setTr_language(String value) {
        realmSet$tr_language(value);
    }

    public void setFile_path(String value) {
        realmSet$file_path(value);
    }

    /**
     * Any non-null value makes isSubmitted true and drops the submission from getUnsubmitted.
     * Setting null reverses both.
     */
    public void setTimeSubmitted(Long value) {
        realmSet$time_submitted(value);
    }

    @Override
    public Long realmGet$chantType() {
        return chantType;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$file_path() {
        return file_path;
    }

    @Override
    public String realmGet$lyrics() {
        return lyrics;
    }

    @Override
    public Long realmGet$teamId() {
        return teamId;
    }

    @Override
    public long realmGet$time_created() {
        return time_created;
    }

    @Override
    public Long realmGet$time_submitted() {
        return time_submitted;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$tr_description() {
        return tr_description;
    }

    @Override
    public String realmGet$tr_language() {
        return tr_language;
    }

    @Override
    public String realmGet$tr_lyrics() {
        return tr_lyrics;
    }

    @Override
    public String realmGet$tr_title() {
        return tr_title;
    }

    @Override
    public void realmSet$chantType(Long value) {
        chantType = value;
    }

    @Override
    public void realmSet$description(String value) {
        description = value;
    }

    @Override
    public void realmSet$file_path(String value) {
        file_path = value;
    }

    @Override
    public void realmSet$lyrics(String value) {
        lyrics = value;
    }

    @Override
    public void realmSet$teamId(Long value) {
        teamId = value;
    }

    public void realmSet$time_created(long value) {
        time_created = value;
    }

    @Override
    public void realmSet$time_submitted(Long value) {
        time_submitted = value;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public void realmSet$tr_description(String value) {
        tr_description = value;
    }

    @Override
    public void realmSet$tr_language(String value) {
        tr_language = value;
    }

    @Override
    public void realmSet$tr_lyrics(String value) {
        tr_lyrics = value;
    }

    @Override
    public void realmSet$tr_title(String value) {
        tr_title = value;
    }
}
