package com.zalmelix.api.zalmelix.model;

/**
 * A chant as the API sends and returns it. Dates are in seconds; team is the team's id.
 */
public class Chant {
    public long id;
    public String slug;
    public String name;
    public String nameTr;
    public String blurb;
    public String blurbTr;
    public String lyrics;
    public String lyricsTr;
    public Integer type;
    public String itunesUrl;
    public Long topchantDate;
    public Long releaseDate;
    public Boolean appFreeplay;
    public Integer fcIndex;
    public String artwork;
    public String mp3File;
    public String submitformNotes;
    public Long team;

    @Override
    public String toString() {
        return "Chant{id=" + id + ", slug='" + slug + "', name='" + name + "'}";
    }
}
