package com.zalmelix.util;

/**
 * Thrown when a chant cannot be added because the user already has the most favourites allowed.
 */
public class FavoritesLimitReached extends Exception {
}
