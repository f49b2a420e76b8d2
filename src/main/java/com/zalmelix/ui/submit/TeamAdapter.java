/*
 * Backs a team autocomplete field. The team list is copied and every name is lowercased once, at
 * construction. The filter runs on a worker thread and matches the typed text against those names
 * by index. It then publishes the matching teams on the main thread, where they replace teams, the
 * list that getCount, getItem and getView read. allTeams and allNames must stay aligned index for
 * index.
 */
package com.zalmelix.ui.submit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalmelix.data.model.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Team suggestions for the team field: the teams whose name contains the typed text, ignoring
 * case. The item id is the team id.
 */
public class TeamAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final List<Team> allTeams;
    /**
     * The names are read here, on the main thread, because filtering runs on a worker thread.
     */
    private final List<String> allNames = new ArrayList<>();
    private List<Team> teams;
    private Filter filter;

    public TeamAdapter(Context context, List<Team> teams) {
        this.context = context;
        // Copied so that later changes to the caller's list cannot shift its indices against
        // allNames.
        this.allTeams = new ArrayList<>(teams);
        // Before any filtering has run, every team is shown.
        this.teams = this.allTeams;
        for (Team team : this.allTeams) {
            // A null name is stored as "", which keeps the indices aligned. Such a team matches
            // only empty text.
            allNames.add(team.getName() == null ? "" : team.getName().toLowerCase(Locale.getDefault()));
        }
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Team getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the team's own id, not the row position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; a new dropdown row is inflated only when it is
        // not.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return v;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // Created lazily once, and the same filter serves every query.
            filter = new TeamFilter();
        }
        return filter;
    }

    private class TeamFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Team> found = new ArrayList<>();
            // A null constraint becomes "", which every name contains, so all teams come back. For
            // example, "VAL" is lowercased to "val" and matches a team named "North Vale".
            String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
            for (int i = 0; i < allTeams.size(); i++) {
                if (allNames.get(i).contains(text)) {
                    found.add(allTeams.get(i));
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaced even when nothing matched. With a count of 0 the adapter is invalidated
            // instead of refreshed.
            teams = (List<Team>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        /**
         * A picked team is written into the field as its name.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Team) resultValue).getName();
        }
    }
}
