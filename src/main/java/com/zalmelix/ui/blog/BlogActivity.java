/*
 * Shows one blog post on its own screen. start packs the Blog into the launching Intent under the
 * "blog" key. onStart reads that extra back and fills the title, body, date and optional image
 * views. The layout and action bar title are set once in onCreate.
 */
package com.zalmelix.ui.blog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalmelix.activity.ZalmelixActivityBase;
import com.zalmelix.data.model.Blog;
import com.zalmelix.team501.R;
import com.zalmelix.ui.ShowAdOnFinish;
import com.zalmelix.util.DateUtils;
import com.squareup.picasso.Picasso;

public class BlogActivity extends ZalmelixActivityBase implements ShowAdOnFinish{
    @Bind(R.id.blogContent)
    TextView tvContent;


    @Bind(R.id.blogTitle)
    TextView tvTitle;

    @Bind(R.id.blogDate)
    TextView tvBlogDate;

    @Bind(R.id.blogImage)
    ImageView ivImage;

    public static void start(Context context, Blog blog) {
        Intent intent = new Intent(context, BlogActivity.class);
        intent.putExtra("blog", blog);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_activity);
        getSupportActionBar().setTitle(R.string.blog_title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reading the extra in onStart refills the views each time the screen comes back to the
        // foreground.
        Blog blog =  getIntent().getParcelableExtra("blog");
        // A null or empty path hides the image instead of loading it.
        if(TextUtils.isEmpty(blog.getThumbnailPath())){
            ivImage.setVisibility(View.GONE);
        }else{
            Picasso.with(this).load(blog.getThumbnailPath()).into(ivImage);
            ivImage.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(blog.getTitle());
        // The body is parsed as HTML, so its markup shows as styled text rather than raw tags.
        tvContent.setText(Html.fromHtml(blog.realmGet$body()));
        // The sort date is multiplied by 1000 to turn seconds into milliseconds, and the 1000L
        // literal makes the product a long.
        tvBlogDate.setText(DateUtils.formatDate(blog.getTimelineSortDate() * 1000L));
    }

}
