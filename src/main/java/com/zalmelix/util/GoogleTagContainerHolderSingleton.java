package com.zalmelix.util;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Holds the tag manager container once it has been loaded; null until then.
 */
public class GoogleTagContainerHolderSingleton {

    private static volatile ContainerHolder containerHolder;

    private GoogleTagContainerHolderSingleton() {
    }

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
