/*
 * Binds the two views any chant row may have, the more button and the silhouette image. Both are
 * optional lookups, so a layout without them leaves the fields null instead of failing. Subclass
 * binders call this bind and unbind before their own.
 */
package com.zalmelix.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class ChantsAdapterBase$$ViewBinder<T extends com.zalmelix.adapter.ChantsAdapterBase> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findOptionalView(source, R.id.more_button, null);
    target.buttonMore = finder.castView(view, R.id.more_button, "field 'buttonMore'");
    view = finder.findOptionalView(source, R.id.silhouette, null);
    target.silhouetteView = finder.castView(view, R.id.silhouette, "field 'silhouetteView'");
  }

  @Override public void unbind(T target) {
    target.buttonMore = null;
    target.silhouetteView = null;
  }
}
