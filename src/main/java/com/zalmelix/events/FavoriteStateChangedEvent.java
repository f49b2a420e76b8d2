package com.zalmelix.events;

import com.zalmelix.data.model.Chant;

/**
 * Posted on the bus when a chant was added to or removed from the favourites.
 */
public class FavoriteStateChangedEvent {

    private final Chant chant;
    private final boolean added;

    public FavoriteStateChangedEvent(Chant chant, boolean added) {
        this.chant = chant;
        this.added = added;
    }

    public Chant getChant() {
        return chant;
    }

    /**
     * @return true when the chant was added, false when it was removed
     */
    public boolean isAdded() {
        return added;
    }
}
