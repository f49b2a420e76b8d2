// Stand-in for Realm (io.realm.ChantRealmProxyInterface): the accessors of Chant that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

import com.zalmelix.data.model.Team;

public interface ChantRealmProxyInterface {

    Boolean realmGet$appFreeplay();
    String realmGet$artwork();
    String realmGet$blurb();
    String realmGet$blurbTr();
    Integer realmGet$fcIndex();
    long realmGet$id();
    String realmGet$itunesUrl();
    String realmGet$lyrics();
    String realmGet$lyricsTr();
    String realmGet$mp3File();
    String realmGet$name();
    String realmGet$nameTr();
    Long realmGet$releaseDate();
    String realmGet$slug();
    String realmGet$submitformNotes();
    Team realmGet$team();
    Long realmGet$topchantDate();
    Integer realmGet$type();

    void realmSet$appFreeplay(Boolean value);
    void realmSet$artwork(String value);
    void realmSet$blurb(String value);
    void realmSet$blurbTr(String value);
    void realmSet$fcIndex(Integer value);
    void realmSet$itunesUrl(String value);
    void realmSet$lyrics(String value);
    void realmSet$lyricsTr(String value);
    void realmSet$mp3File(String value);
    void realmSet$name(String value);
    void realmSet$nameTr(String value);
    void realmSet$releaseDate(Long value);
    void realmSet$slug(String value);
    void realmSet$submitformNotes(String value);
    void realmSet$team(Team value);
    void realmSet$topchantDate(Long value);
    void realmSet$type(Integer value);
}
