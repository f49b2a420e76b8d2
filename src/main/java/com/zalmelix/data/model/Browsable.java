package com.zalmelix.data.model;

/**
 * Anything a chant list can show and play: a chant itself, or an entry (chant of the day, staff
 * pick, new chant) that points at one.
 */
public interface Browsable {

    Chant getChant();

    String getChantListTitle();

    String getChantListSubTitle();
}
