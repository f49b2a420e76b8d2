package com.zalmelix.service;

import android.app.IntentService;

/**
 * Base of the app's IntentServices, which handle their intents one at a time on a worker thread.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }
}
