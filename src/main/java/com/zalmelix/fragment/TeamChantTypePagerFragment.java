/*
 * Builds a tabbed pager with one page per ChantType value, styles the tab strip with a bundled
 * font, and can open on the tab named by the "category_name" argument. The inner adapter builds
 * each page on demand. It counts team 501's chants in that page's category and returns a
 * TeamChantTypeFragment given the category and position, or a TeamNoChantsFragment when the count
 * is zero. getChantList returns null here, so the pages supply the actual lists.
 */
package com.zalmelix.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelix.data.model.Browsable;
import com.zalmelix.data.model.ChantType;
import com.zalmelix.interf.ChantList;
import com.zalmelix.team501.R;

import java.util.List;

public class TeamChantTypePagerFragment extends FragmentBase implements ChantList {

    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_team_chants_types, null);
        pager = (ViewPager) v.findViewById(R.id.pager);
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle.
        pager.setAdapter(new TeamChantListAdapter(getChildFragmentManager()));

        PagerTabStrip pagerTabStrip = (PagerTabStrip) pager.findViewById(R.id.strip);
        pagerTabStrip.setTabIndicatorColorResource(R.color.tabIndicator);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bol.ttf");

        // Only TextView children that exist in the strip at this point get the font.
        for (int i = 0; i < pagerTabStrip.getChildCount(); i++) {
            View nextChild = pagerTabStrip.getChildAt(i);
            if (nextChild instanceof TextView) {
                ((TextView) nextChild).setTypeface(typeface);
            }
        }

        // "category_name" must be a ChantType constant name exactly, or valueOf throws.
        // chantType.getIndex() is used as the page position, so it must match the value's place in
        // ChantType.values().
        Bundle args = getArguments();
        if (args != null) {
            String categoryName = args.getString("category_name", null);
            if (categoryName != null) {
                ChantType chantType = ChantType.valueOf(categoryName);
                pager.setCurrentItem(chantType.getIndex());
            }
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.menu_browse);
    }

    @Override
    public String getPlaylistTitle() {
        return getString(R.string.team_name) + " ZalmeLix";
    }

    @Override
    public List<? extends Browsable> getChantList() {
        return null;
    }

    private class TeamChantListAdapter extends FragmentPagerAdapter {

        public TeamChantListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Page order is the enum's declaration order, and the same position is passed as
            // "initial_silhouette".
            args.putSerializable("category", ChantType.values()[position]);
            args.putInt("initial_silhouette", position);
            int count;
            // ALL_CATEGORIES counts every chant of the team instead of filtering by type.
            if (ChantType.values()[position] == ChantType.ALL_CATEGORIES)
                count = query.findByTeam(501).size();
            else
                count = query.findByTeamAndType(501, ChantType.values()[position]).size();

            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // so this choice is made once per page instance. A category that had no chants then
            // keeps its placeholder until that fragment is recreated.
            if (count > 0)
                return TeamChantTypeFragment.instantiate(getActivity(), TeamChantTypeFragment.class.getName(), args);
            else return new TeamNoChantsFragment();
        }

        @Override
        public int getCount() {
            // There is one page per enum constant, which matches the indexing in getItem.
            return ChantType.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the category's string resource, upper-cased with the default locale.
            return getString(ChantType.values()[position].getResId()).toUpperCase();
        }
    }

}
