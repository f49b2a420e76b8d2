/*
 * Holds one blog post as a Realm-stored record, lets it travel between Android components as a
 * Parcelable, and presents it to the home-page timeline through HomePageItem. The timeline methods
 * read every value through the realmGet$ accessors rather than the fields. writeToParcel and the
 * Parcel constructor must keep the same field order: id, name, body, blogImage, headTitle,
 * publish.
 */
package com.zalmelix.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import io.realm.BlogRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Blog extends RealmObject implements Parcelable, HomePageItem, BlogRealmProxyInterface {

    @Override
    public Type getType() {
        return Type.blog;
    }

    @Override
    public String getTitle() {
        return realmGet$name();
    }

    @Override
    public String getDescription() {
        // The body is HTML markup: the timeline row shows its text, as the blog screen does.
        return Html.fromHtml(realmGet$body()).toString().trim();
    }

    @Override
    public String getThumbnailPath() {
        // The stored image path is appended by plain concatenation with no separator added, so the
        // path's own leading characters decide how it joins the fixed media host prefix.
        return "http://media.example" + realmGet$blogImage();
    }

    @Override
    public long getTimelineSortDate() {
        // The timeline sorts on the raw publish number exactly as stored.
        return realmGet$publish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Blog(Parcel). A new field has to go at
        // the same position in both.
        dest.writeLong(this.realmGet$id());
        dest.writeString(this.realmGet$name());
        dest.writeString(this.realmGet$body());
        dest.writeString(this.realmGet$blogImage());
        dest.writeString(this.realmGet$headTitle());
        dest.writeLong(this.realmGet$publish());
    }

    /**
     * Realm primary key, so each stored Blog needs a distinct id.
     */
    @PrimaryKey
    public long id;
    public String name;
    public String body;
    public String blogImage;
    public String headTitle;
    public long publish;

    /**
     * Realm needs a no-argument constructor to create instances.
     */
    public Blog() {}

    /**
     * publish arrives as an Integer and is unboxed and widened to long when stored.
     */
    public Blog(long id, String name, String body, String blogImage, String headTitle, Integer publish) {
        this.realmSet$id(id);
        this.realmSet$name(name);
        this.realmSet$body(body);
        this.realmSet$blogImage(blogImage);
        this.realmSet$headTitle(headTitle);
        this.realmSet$publish(publish);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    protected Blog(Parcel in) {
        this.realmSet$id(in.readLong());
        this.realmSet$name(in.readString());
        this.realmSet$body(in.readString());
        this.realmSet$blogImage(in.readString());
        this.realmSet$headTitle(in.readString());
        this.realmSet$publish(in.readLong());
    }

    /**
     * The Android Parcelable framework looks this Creator up to rebuild Blog objects and arrays of
     * them.
     */
    public static final Parcelable.Creator<Blog> CREATOR = new Parcelable.Creator<Blog>() {
        @Override
        public Blog createFromParcel(Parcel source) {
            return new Blog(source);
        }

        @Override
        public Blog[] newArray(int size) {
            return new Blog[size];
        }
    };

    /**
     * Plain field accessors required by the Realm proxy interface. Every getter above goes through
     * them.
     */
    @Override
    public String realmGet$blogImage() {
        return blogImage;
    }

    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$headTitle() {
        return headTitle;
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
    public long realmGet$publish() {
        return publish;
    }

    @Override
    public void realmSet$blogImage(String blogImage) {
        this.blogImage = blogImage;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$headTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$publish(long publish) {
        this.publish = publish;
    }
}
