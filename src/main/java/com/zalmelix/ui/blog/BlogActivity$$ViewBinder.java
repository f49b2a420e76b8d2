/*
 * Wires the four views of the blog screen into the activity's fields and clears them again. bind
 * looks each view up by its layout id and casts it to the field's type, and unbind nulls the same
 * four fields.
 */
package com.zalmelix.ui.blog;

import android.view.View;

import butterknife.ButterKnife;

import com.zalmelix.team501.R;

public class BlogActivity$$ViewBinder<T extends com.zalmelix.ui.blog.BlogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails when the id is absent, and the quoted string names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.blogContent, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.blogContent, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.blogTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.blogTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.blogDate, "field 'tvBlogDate'");
    target.tvBlogDate = finder.castView(view, R.id.blogDate, "field 'tvBlogDate'");
    view = finder.findRequiredView(source, R.id.blogImage, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.blogImage, "field 'ivImage'");
  }

  @Override public void unbind(T target) {
    target.tvContent = null;
    target.tvTitle = null;
    target.tvBlogDate = null;
    target.ivImage = null;
  }
}
