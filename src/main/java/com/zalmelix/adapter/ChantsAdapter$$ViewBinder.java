/*
 * Binds a ChantsAdapter row. After the base binder fills the optional more button and silhouette,
 * it looks up the title and subtitle as required views, so a layout missing either id fails at
 * bind time with the quoted field name. unbind clears the base fields, then both text views.
 */
package com.zalmelix.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class ChantsAdapter$$ViewBinder<T extends com.zalmelix.adapter.ChantsAdapter> extends com.zalmelix.adapter.ChantsAdapterBase$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.chant_title, "field 'labelTextView'");
    target.labelTextView = finder.castView(view, R.id.chant_title, "field 'labelTextView'");
    view = finder.findRequiredView(source, R.id.chant_subtitle, "field 'blurbTextView'");
    target.blurbTextView = finder.castView(view, R.id.chant_subtitle, "field 'blurbTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.labelTextView = null;
    target.blurbTextView = null;
  }
}
