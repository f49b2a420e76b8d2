/*
 * Connects ReviewAndSubmitActivity to its layout for Butter Knife. bind looks up each view by id
 * in source, casts it to the type of the matching field and stores it in the activity's
 * package-visible fields. It then wires the play, cancel and save buttons to onPlay, onCancel and
 * onSubmitLater. unbind clears the fields again, and bind can only succeed once the layout holding
 * all these ids is in place.
 */
package com.zalmelix.ui.submit;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalmelix.team501.R;

public class ReviewAndSubmitActivity$$ViewBinder<T extends ReviewAndSubmitActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source; the description string only feeds
    // that error message, naming the field and method tied to the view.
    view = finder.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'onPlay'");
    target.mPlayButton = finder.castView(view, R.id.play_button, "field 'mPlayButton'");
    // DebouncingOnClickListener drops a click made before the previous click's re-enable has run,
    // so a quick double tap toggles playback only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onPlay();
        }
      });
    view = finder.findRequiredView(source, R.id.time_elapsed, "field 'timeElapsed'");
    target.timeElapsed = finder.castView(view, R.id.time_elapsed, "field 'timeElapsed'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancelButton' and method 'onCancel'");
    target.cancelButton = finder.castView(view, R.id.cancel, "field 'cancelButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.lyrics, "field 'mLyrics'");
    target.mLyrics = finder.castView(view, R.id.lyrics, "field 'mLyrics'");
    view = finder.findRequiredView(source, R.id.tr_title, "field 'mTrTitle'");
    target.mTrTitle = finder.castView(view, R.id.tr_title, "field 'mTrTitle'");
    view = finder.findRequiredView(source, R.id.tr_description, "field 'mTrDescription'");
    target.mTrDescription = finder.castView(view, R.id.tr_description, "field 'mTrDescription'");
    view = finder.findRequiredView(source, R.id.tr_lyrics, "field 'mTrLyrics'");
    target.mTrLyrics = finder.castView(view, R.id.tr_lyrics, "field 'mTrLyrics'");
    view = finder.findRequiredView(source, R.id.translations, "field 'mTranslations'");
    // mTranslations is declared as a plain View, so the found view is stored without a cast.
    target.mTranslations = view;
    view = finder.findRequiredView(source, R.id.chant_type, "field 'mTypeSpinner'");
    target.mTypeSpinner = finder.castView(view, R.id.chant_type, "field 'mTypeSpinner'");
    view = finder.findRequiredView(source, R.id.team, "field 'mTeam'");
    target.mTeam = finder.castView(view, R.id.team, "field 'mTeam'");
    view = finder.findRequiredView(source, R.id.language, "field 'mLanguagesSpinner'");
    target.mLanguagesSpinner = finder.castView(view, R.id.language, "field 'mLanguagesSpinner'");
    // The save button has only a click handler and no field, which is why unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.save, "method 'onSubmitLater'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onSubmitLater();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay on the views and
    // still hold target.
    target.mPlayButton = null;
    target.timeElapsed = null;
    target.cancelButton = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mLyrics = null;
    target.mTrTitle = null;
    target.mTrDescription = null;
    target.mTrLyrics = null;
    target.mTranslations = null;
    target.mTypeSpinner = null;
    target.mTeam = null;
    target.mLanguagesSpinner = null;
  }
}
