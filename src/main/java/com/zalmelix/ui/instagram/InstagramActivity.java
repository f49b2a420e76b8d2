/*
 * Shows one Instagram post that is handed over in the launching Intent. start packs the post as a
 * parcelable extra under the key "instagram", and onStart reads it back to load the thumbnail with
 * Picasso and fill in the caption and publish date. The view fields are bound by their ButterKnife
 * annotations to views in the layout set in onCreate, so onStart relies on that layout being in
 * place. The options menu adds one action, which records an analytics event and passes a fixed
 * address to whatever app handles ACTION_VIEW.
 */
package com.zalmelix.ui.instagram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.ZalmelixActivityBase;
import com.zalmelix.data.model.Instagram;
import com.zalmelix.team501.R;
import com.zalmelix.ui.ShowAdOnFinish;
import com.zalmelix.util.DateUtils;
import com.squareup.picasso.Picasso;

public class InstagramActivity extends ZalmelixActivityBase implements ShowAdOnFinish {

    @Bind(R.id.instagramCaption)
    TextView tvCaption;

    @Bind(R.id.instagramPublish)
    TextView tvPublishDate;

    @Bind(R.id.instagramImage)
    ImageView ivImage;

    /**
     * The post must be Parcelable, because onStart reads it back with getParcelableExtra under the
     * same key. A different key there would give null.
     */
    public static void start(Context context, Instagram instagram) {
        Intent starter = new Intent(context, InstagramActivity.class);
        starter.putExtra("instagram", instagram);
        context.startActivity(starter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.instagram_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true to mark the click as handled. Other ids fall through to the superclass.
        if (item.getItemId() == R.id.action_instagram) {
            onInstagramLinkClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instagram_activity);
        getSupportActionBar().setTitle(R.string.instagram_title);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so the views are refilled each time the activity becomes visible
        // again. A missing extra would make instagram null here.
        Instagram instagram = getIntent().getParcelableExtra("instagram");
        Picasso.with(this).load(instagram.getThumbnailPath()).into(ivImage);
        tvCaption.setText(instagram.getDescription());

        // publish date is stored in seconds, DateUtils expects milliseconds
        tvPublishDate.setText(DateUtils.formatDate(instagram.realmGet$publishDate() * 1000L));
    }

    private void onInstagramLinkClick() {

        ZalmeLixApp.getAnalytics().trackEvent(null, "About us link", "https://photos.example/appaccount/");

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://photos.example/appaccount/")));
    }
}
