package com.zalmelix.interf;

import com.zalmelix.data.model.Browsable;

import java.util.List;

/**
 * A screen that shows a playlist of chants under a title.
 */
public interface ChantList {

    List<? extends Browsable> getChantList();

    String getPlaylistTitle();
}
