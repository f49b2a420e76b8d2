/*
 * Builds the home timeline. It gathers every stored item of five kinds from Realm, sorts them
 * newest first, and hands them to a HomeItemAdapter that also mixes in native ads.
 * setupRecyclerView, run from onViewCreated, creates that adapter, so reload, called from
 * onDatabaseUpdated, depends on it having run first. Ads are cached and fed to the adapter through
 * Appodeal callbacks unless local storage marks the user ad-free. Taps on rows come back to
 * onclick, which opens a screen chosen by the item's class.
 */
package com.zalmelix.ui.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.zalmelix.ZalmeLixApp;
import com.zalmelix.activity.ChantDetailsActivity;
import com.zalmelix.activity.ChantDetailsActivityBase;
import com.zalmelix.data.model.Blog;
import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.Cod;
import com.zalmelix.data.model.HomePageItem;
import com.zalmelix.data.model.Instagram;
import com.zalmelix.data.model.Latestchant;
import com.zalmelix.data.model.Topchant;
import com.zalmelix.fragment.DataDependentFragmentBase;
import com.zalmelix.team501.R;
import com.zalmelix.ui.blog.BlogActivity;
import com.zalmelix.ui.instagram.InstagramActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class HomeFragment extends DataDependentFragmentBase implements HomeItemAdapter.OnHomeItemClickListener {
    @Bind(R.id.progressBar)
    ProgressBar pbProgress;
    @Bind(R.id.rvHome)
    RecyclerView rvHome;

    /**
     * Created in setupRecyclerView; reload and the ad callbacks call it, so they need that setup
     * to have run.
     */
    private HomeItemAdapter homeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(getString(R.string.home_title));
    }

    @Override
    protected void onDataDownloadFailed() {

    }

    @Override
    protected void onFavoritesUpdated() {

    }

    @Override
    protected void onDatabaseUpdated() {
        // Any change to the stored data rebuilds the whole list from scratch.
        reload();
    }

    @Override
    protected void onCannotWriteToDisk() {

    }

    @Override
    protected void reload() {
        // All five kinds go into one list so they can be sorted together by date.
        ArrayList<HomePageItem> homeitems = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();
        homeitems.addAll(realm.where(Cod.class).findAll());
        homeitems.addAll(realm.where(Instagram.class).findAll());
        homeitems.addAll(realm.where(Latestchant.class).findAll());
        homeitems.addAll(realm.where(Topchant.class).findAll());
        homeitems.addAll(realm.where(Blog.class).findAll());
        realm.close();

        // Sorts descending: an item dated 200 against one dated 100 gives 200 - 100 = 100, so the
        // newer one comes first; the long difference is cast to int.
        Collections.sort(homeitems, new Comparator<HomePageItem>() {
            public int compare(HomePageItem lhs, HomePageItem rhs) {
                return (int) (rhs.getTimelineSortDate() - lhs.getTimelineSortDate());
            }
        });
        homeAdapter.updateData(homeitems);
        // The progress bar stays visible while the list is empty, and is hidden as soon as any
        // item exists.
        pbProgress.setVisibility(homeitems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setupRecyclerView() {
        ArrayList<HomePageItem> homeitems = new ArrayList<>();
        // Vertical and not reversed, so index 0, the newest item, sits at the top.
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvHome.setLayoutManager(layoutmanager);
        // The adapter starts with an empty list; reload fills it later through updateData.
        rvHome.setAdapter(homeAdapter = new HomeItemAdapter(getActivity(), homeitems, this));
        setupAds();
    }

    private void setupAds() {
        // Ad-free users get no caching and no callbacks, so the adapter's ad list stays null and
        // every row is content.
        if (!ZalmeLixApp.getLocalStorage().isAdFree()) {
            // keep up to 4 native ads cached
            Appodeal.cache(getActivity(), Appodeal.NATIVE, 4);
            Appodeal.setAutoCacheNativeIcons(true);
            Appodeal.setAutoCacheNativeMedia(false);
            Appodeal.setNativeCallbacks(new NativeCallbacks() {
                public void onNativeLoaded(List<NativeAd> list) {
                    Timber.v("onNativeLoaded: %d", list.size());
                    ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad shown", "Native ad");
                    homeAdapter.updateAds(list);
                    // Tops the cache back up to 4: with 3 ads held, 1 more is requested; with 4 or
                    // more, nothing is.
                    int numAdsToLoad = 4 - homeAdapter.getNativeAdsCount();
                    if (homeAdapter.getNativeAdsCount() < 4) {
                        Appodeal.cache(getActivity(), Appodeal.NATIVE, numAdsToLoad);
                    }
                }

                public void onNativeFailedToLoad() {
                    Timber.w("onNativeFailedToLoad");
                    ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad failed to load", "Native ad");
                }

                public void onNativeShown(NativeAd nativeAd) {
                    Timber.v("onNativeShown");
                    ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad shown", "Native ad");
                }

                public void onNativeClicked(NativeAd nativeAd) {
                    Timber.v("onNativeClicked");
                    ZalmeLixApp.getAnalytics().trackEvent("Appodeal", "Ad click", "Native ad");
                }
            });
        }
    }

    @Override
    public void onclick(HomePageItem item) {
        // Browsable is tested first, so an item that is also Instagram or Blog opens the chant
        // screen, titled from its type's string resource.
        if (item instanceof Browsable) {
            Browsable browsable = (Browsable) item;
            ChantDetailsActivityBase.start(getActivity(), ChantDetailsActivity.class, getString(item.getType().getResId()), browsable.getChant(), 0, true);
        } else if (item instanceof Instagram) {
            InstagramActivity.start(getActivity(), (Instagram) item);
        } else if (item instanceof Blog) {
            BlogActivity.start(getActivity(), (Blog) item);
        } else {
            // Any other kind only logs the selection.
            Timber.v("%s item selected", item.getType().toString());
        }
    }
}
