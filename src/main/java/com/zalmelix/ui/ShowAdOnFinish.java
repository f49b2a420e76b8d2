package com.zalmelix.ui;

/**
 * Marker for screens after which an interstitial ad may be shown when they finish (see
 * ZalmelixActivityBase.finish()).
 */
public interface ShowAdOnFinish {
}
