// Stand-in for Realm (io.realm.DataSubmissionRealmProxyInterface): the accessors of DataSubmission that Realm's
// generated proxy would implement; here the model's own fields back them.
package io.realm;

public interface DataSubmissionRealmProxyInterface {

    Long realmGet$chantType();
    String realmGet$description();
    String realmGet$file_path();
    String realmGet$lyrics();
    Long realmGet$teamId();
    long realmGet$time_created();
    Long realmGet$time_submitted();
    String realmGet$title();
    String realmGet$tr_description();
    String realmGet$tr_language();
    String realmGet$tr_lyrics();
    String realmGet$tr_title();

    void realmSet$chantType(Long value);
    void realmSet$description(String value);
    void realmSet$file_path(String value);
    void realmSet$lyrics(String value);
    void realmSet$teamId(Long value);
    void realmSet$time_submitted(Long value);
    void realmSet$title(String value);
    void realmSet$tr_description(String value);
    void realmSet$tr_language(String value);
    void realmSet$tr_lyrics(String value);
    void realmSet$tr_title(String value);
}
