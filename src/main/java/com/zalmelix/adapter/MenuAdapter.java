/*
 * Supplies the side-menu rows. The constructor adds a fixed list of MenuItem entries in display
 * order. getView shows either a drawable icon or, for scarf items, a TeamIconView coloured with
 * team 501's colours read through a Query on the default Realm. getCount hides the last entry when
 * local storage reports the app as ad free, and getPosition maps a menu id back to its row.
 */
package com.zalmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelix.ZalmeLixApp;
import com.zalmelix.data.model.Query;
import com.zalmelix.team501.R;
import com.zalmelix.view.TeamIconView;

import io.realm.Realm;

public class MenuAdapter extends ArrayAdapter<MenuAdapter.MenuItem> {

    /**
     * Not every constant gets a row; SETTINGS is never added, so getPosition returns 0 for it.
     */
    public enum LeftMenuItem {
        HOME,
        RECORD,
        BROWSE,
        TEAM_NEW_CHANTS,
        All_NEW_CHANTS,
        FAVOURITES,
        CHANTS_OF_THE_DAY,
        SETTINGS,
        AD_FREE,
        STAFF_PICKS
    }

    /**
     * One menu row: its id, its title string, and either an icon drawable or the scarf marker.
     */
    public static class MenuItem {

        private final LeftMenuItem itemId;
        private final Integer iconResid;
        private final int titleResId;
        private final boolean isScarf;

        /**
         * An item with an icon is never a scarf.
         */
        public MenuItem(MenuAdapter.LeftMenuItem itemId, int iconResid, int titleResId) {
            this.itemId = itemId;
            this.iconResid = iconResid;
            this.titleResId = titleResId;
            this.isScarf = false;
        }

        /**
         * An item with no icon is drawn as a scarf in the team's colours.
         */
        public MenuItem(MenuAdapter.LeftMenuItem itemId, int titleResId) {
            this.itemId = itemId;
            this.iconResid = null;
            this.titleResId = titleResId;
            this.isScarf = true;
        }

        public boolean isScarf() {
            return isScarf;
        }

        /**
         * Unboxes the stored Integer, which is null on a scarf item and then throws
         * NullPointerException; call it only when isScarf is false.
         */
        public int getIconResid() {
            return iconResid;
        }

        public Integer getTitleResId() {
            return titleResId;
        }

        public MenuAdapter.LeftMenuItem getItemId() {
            return itemId;
        }
    }

    public MenuAdapter(Context context) {
        // Layout resource 0 is passed because getView inflates its own layout.
        super(context, 0);
        add(new MenuItem(LeftMenuItem.HOME, R.drawable.ic_action_home, R.string.menu_home));
        add(new MenuItem(LeftMenuItem.RECORD, R.drawable.microphone, R.string.menu_record));
        add(new MenuItem(LeftMenuItem.BROWSE, R.string.menu_browse));
        add(new MenuItem(LeftMenuItem.TEAM_NEW_CHANTS, R.string.menu_team_new_chants));
        add(new MenuItem(LeftMenuItem.STAFF_PICKS, R.drawable.ic_bullseye, R.string.menu_staff_picks));
        add(new MenuItem(LeftMenuItem.All_NEW_CHANTS, R.drawable.new_chants, R.string.menu_all_new_chants));
        add(new MenuItem(LeftMenuItem.FAVOURITES, R.drawable.favourites, R.string.menu_favourites));
        add(new MenuItem(LeftMenuItem.CHANTS_OF_THE_DAY, R.drawable.cod, R.string.menu_chant_of_the_day));
        // AD_FREE must stay the last entry, because getCount drops the last row when the app is ad
        // free.
        add(new MenuItem(LeftMenuItem.AD_FREE, R.drawable.upgrade, R.string.menu_ad_free));
    }

    public int getPosition(MenuAdapter.LeftMenuItem leftMenuItem) {
        // Scans only the rows counted by getCount, so AD_FREE is not found once the app is ad
        // free. With no match it returns 0, the HOME row.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getItemId() == leftMenuItem) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        int c = super.getCount();
        // Nine items normally, eight when ad free.
        if (ZalmeLixApp.getLocalStorage().isAdFree()) c--;
        return c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.drawer_list_item, null);
        }

        // One layout serves both kinds of item, so the same icon view is cast to TeamIconView or
        // ImageView depending on the item.
        if (getItem(position).isScarf()) {
            TeamIconView tivIcon = (TeamIconView) convertView.findViewById(R.id.icon);
            Realm realm = Realm.getDefaultInstance();
            // Team 501's colours are read again each time a scarf row is bound.
            tivIcon.setColors(new Query(realm).findTeamById(501).getTeamcolour());
        } else {
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.icon);
            ivIcon.setImageResource(getItem(position).getIconResid());
        }

        TextView tvLabel = ((TextView) convertView.findViewById(R.id.title));
        tvLabel.setText(getItem(position).getTitleResId());

        return convertView;
    }
}
