/*
 * Connects a PlayerFragment to its inflated layout: bind finds each required view by ID in the
 * source, casts it into the matching target field, and attaches debounced click listeners that
 * call the fragment's onPlayPauseClick and onUpclick. unbind clears the four view fields
 * afterwards. The up view gets a listener but no field.
 */
package com.zalmelix.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelix.team501.R;

public class PlayerFragment$$ViewBinder<T extends PlayerFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the ID is absent from the layout,
        // so each of these IDs must exist in the inflated view.
        view = (View) finder.findRequiredView(source, R.id.play_pause_button, "field 'play_pause_button' and method 'onPlayPauseClick'");
        target.play_pause_button = finder.castView(view, R.id.play_pause_button, "field 'play_pause_button'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onPlayPauseClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.chant_title, "field 'chant_title'");
        target.chant_title = finder.castView(view, R.id.chant_title, "field 'chant_title'");
        view = (View) finder.findRequiredView(source, R.id.chant_subtitle, "field 'chant_subtitle'");
        target.chant_subtitle = finder.castView(view, R.id.chant_subtitle, "field 'chant_subtitle'");
        view = (View) finder.findRequiredView(source, R.id.buffering_progress_bar, "field 'mBufferingBar'");
        target.mBufferingBar = finder.castView(view, R.id.buffering_progress_bar, "field 'mBufferingBar'");
        view = (View) finder.findRequiredView(source, R.id.up, "method 'onUpclick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onUpclick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listeners set in bind stay on their
        // views.
        target.play_pause_button = null;
        target.chant_title = null;
        target.chant_subtitle = null;
        target.mBufferingBar = null;
    }
}
