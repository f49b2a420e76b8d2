/*
 * Wires the views of the chant details screen to fields of the target activity and sends their
 * clicks to its handler methods. For each view, bind looks it up in the source by resource id,
 * casts it to the field's type and stores it on the target. For buttons, bind then attaches a
 * debouncing click listener that forwards to the matching method. The text passed with each lookup
 * names the field and method, and appears in the exception thrown when a required view is missing
 * or has the wrong type. unbind reverses bind by clearing every field it set.
 */
package com.zalmelix.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelix.team501.R;

public class ChantDetailsActivityBase$$ViewBinder<T extends ChantDetailsActivityBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The three share buttons all forward to onshare with the clicked view, so onshare tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.share_facebook, "field 'btnShareFacebook' and method 'onshare'");
    target.btnShareFacebook = finder.castView(view, R.id.share_facebook, "field 'btnShareFacebook'");
    // A debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a fast double tap does not share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onshare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_twitter, "field 'btnShareTwitter' and method 'onshare'");
    target.btnShareTwitter = finder.castView(view, R.id.share_twitter, "field 'btnShareTwitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onshare(p0);
      }
    });
    // The lyrics, favourite, ringtone, prev and next handlers take no argument, so the clicked
    // view is not passed on.
    view = finder.findRequiredView(source, R.id.lyrics_button, "field 'btnLyrics' and method 'onShowLyrics'");
    target.btnLyrics = finder.castView(view, R.id.lyrics_button, "field 'btnLyrics'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShowLyrics();
      }
    });
    view = finder.findRequiredView(source, R.id.share_button, "field 'btnShare' and method 'onshare'");
    target.btnShare = finder.castView(view, R.id.share_button, "field 'btnShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onshare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.favorite_button, "field 'btnSetAsFavorite' and method 'onFavorite'");
    target.btnSetAsFavorite = finder.castView(view, R.id.favorite_button, "field 'btnSetAsFavorite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFavorite();
      }
    });
    // The clicked view is passed on, and onPlayPause checks its id before toggling playback.
    view = finder.findRequiredView(source, R.id.play_pause_button, "field 'btnPlayPause' and method 'onPlayPause'");
    target.btnPlayPause = finder.castView(view, R.id.play_pause_button, "field 'btnPlayPause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPlayPause(p0);
      }
    });
    // The progress bar, seek bar and both time labels are only stored; they get no click listener.
    view = finder.findRequiredView(source, R.id.buffering_progress_bar, "field 'pbProgressBar'");
    target.pbProgressBar = finder.castView(view, R.id.buffering_progress_bar, "field 'pbProgressBar'");
    view = finder.findRequiredView(source, R.id.set_ringtone, "field 'btnSetAsRingtone' and method 'onSetAsRingtone'");
    target.btnSetAsRingtone = finder.castView(view, R.id.set_ringtone, "field 'btnSetAsRingtone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetAsRingtone();
      }
    });
    view = finder.findRequiredView(source, R.id.seekBar, "field 'sbSeekBar'");
    target.sbSeekBar = finder.castView(view, R.id.seekBar, "field 'sbSeekBar'");
    view = finder.findRequiredView(source, R.id.time_elapsed, "field 'tvTimeElapsed'");
    target.tvTimeElapsed = finder.castView(view, R.id.time_elapsed, "field 'tvTimeElapsed'");
    view = finder.findRequiredView(source, R.id.time_total, "field 'tvTimeTotal'");
    target.tvTimeTotal = finder.castView(view, R.id.time_total, "field 'tvTimeTotal'");
    view = finder.findRequiredView(source, R.id.prev_button, "field 'btnPrev' and method 'onPrevChant'");
    target.btnPrev = finder.castView(view, R.id.prev_button, "field 'btnPrev'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPrevChant();
      }
    });
    view = finder.findRequiredView(source, R.id.next_button, "field 'btnNext' and method 'onNextChant'");
    target.btnNext = finder.castView(view, R.id.next_button, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextChant();
      }
    });
  }

  /**
   * Clears all thirteen fields that bind set; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.btnShareFacebook = null;
    target.btnShareTwitter = null;
    target.btnLyrics = null;
    target.btnShare = null;
    target.btnSetAsFavorite = null;
    target.btnPlayPause = null;
    target.pbProgressBar = null;
    target.btnSetAsRingtone = null;
    target.sbSeekBar = null;
    target.tvTimeElapsed = null;
    target.tvTimeTotal = null;
    target.btnPrev = null;
    target.btnNext = null;
  }
}
