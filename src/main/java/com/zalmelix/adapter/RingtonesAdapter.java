package com.zalmelix.adapter;

import android.content.Context;

import com.zalmelix.data.model.Chant;

import java.util.List;

/**
 * The user's ringtones. They have been paid for, so every row is free play.
 */
public class RingtonesAdapter extends ChantsAdapter<Chant> {

    public RingtonesAdapter(Context context, List<Chant> ringtones) {
        super(context, ringtones, true);
    }
}
