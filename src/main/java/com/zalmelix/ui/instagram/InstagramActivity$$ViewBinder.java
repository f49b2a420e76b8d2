/*
 * Copies the three views of an InstagramActivity out of the inflated layout into the activity's
 * fields, and clears them again. bind looks up each required view by its resource id and casts it
 * to the field's type. unbind sets the same three fields to null.
 */
package com.zalmelix.ui.instagram;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class InstagramActivity$$ViewBinder<T extends InstagramActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels this binding in the error raised when the id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.instagramCaption, "field 'tvCaption'");
    target.tvCaption = finder.castView(view, R.id.instagramCaption, "field 'tvCaption'");
    view = finder.findRequiredView(source, R.id.instagramPublish, "field 'tvPublishDate'");
    target.tvPublishDate = finder.castView(view, R.id.instagramPublish, "field 'tvPublishDate'");
    view = finder.findRequiredView(source, R.id.instagramImage, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.instagramImage, "field 'ivImage'");
  }

  @Override public void unbind(T target) {
    target.tvCaption = null;
    target.tvPublishDate = null;
    target.ivImage = null;
  }
}
