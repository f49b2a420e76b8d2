package com.zalmelix.data.model;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's lookups, run on one Realm. Dates the lists are sorted by are in seconds.
 */
public class Query {

    private final Realm realm;

    /**
     * Works on the default Realm.
     */
    public Query() {
        this(Realm.getDefaultInstance());
    }

    public Query(Realm realm) {
        this.realm = realm;
    }

    public Team findTeamById(int id) {
        return realm.where(Team.class).equalTo("id", id).findFirst();
    }

    /**
     * Teams whose name equals the given one, ignoring case.
     */
    public List<Team> findTeamsByName(String name) {
        List<Team> teams = new ArrayList<>();
        for (Team team : realm.where(Team.class).findAll()) {
            if (team.getName() != null && team.getName().equalsIgnoreCase(name)) {
                teams.add(team);
            }
        }
        return teams;
    }

    /**
     * All teams, sorted by name.
     */
    public List<Team> findAllTeams() {
        return realm.where(Team.class).findAll().sort("name");
    }

    public List<Chant> findByTeam(int teamId) {
        return realm.where(Chant.class).equalTo("team.id", teamId).findAll();
    }

    public List<Chant> findByTeam(int teamId, String sortField, Sort sort) {
        return realm.where(Chant.class).equalTo("team.id", teamId).findAll().sort(sortField, sort);
    }

    public List<Chant> findByTeamAndType(int teamId, ChantType type) {
        return realm.where(Chant.class)
                .equalTo("team.id", teamId)
                .equalTo("type", type.getServerId())
                .findAll();
    }

    public Chant findChantById(long id) {
        return realm.where(Chant.class).equalTo("id", id).findFirst();
    }

    /**
     * Chants in the order of the ids given. Empty strings and ids of chants not stored are skipped.
     */
    public List<Chant> findChantsByIds(String[] ids) {
        List<Chant> chants = new ArrayList<>();
        for (String id : ids) {
            if (id.length() > 0) {
                Chant chant = findChantById(Long.parseLong(id));
                if (chant != null) {
                    chants.add(chant);
                }
            }
        }
        return chants;
    }

    /**
     * @param chantId id of the chant, not of the chant of the day
     * @return the chant of the day for that chant, or null
     */
    public Cod findCodById(long chantId) {
        return realm.where(Cod.class).equalTo("chant.id", chantId).findFirst();
    }

    public List<Cod> listAllCodSortedByDateDesc() {
        return realm.where(Cod.class).findAll().sort("codReleaseDate", Sort.DESCENDING);
    }

    public List<Topchant> listAllTopchantSortedByTopchantDateDesc() {
        return realm.where(Topchant.class).findAll().sort("topchantDate", Sort.DESCENDING);
    }

    public List<Latestchant> listAllLatestchantSortedByReleaseDateDesc() {
        return realm.where(Latestchant.class).findAll().sort("releaseDate", Sort.DESCENDING);
    }

    /**
     * All submissions, newest first.
     */
    public List<DataSubmission> getAllSubmissions() {
        return realm.where(DataSubmission.class).findAll().sort("time_created", Sort.DESCENDING);
    }

    /**
     * Submissions not yet accepted by the server, oldest first.
     */
    public List<DataSubmission> getUnsubmitted() {
        return realm.where(DataSubmission.class)
                .equalTo("time_submitted", (Long) null)
                .findAll()
                .sort("time_created");
    }

    /**
     * @return the stored settings, or a new unsaved Settings (last sync 0) when none are stored
     */
    public Settings getSettings() {
        Settings settings = realm.where(Settings.class).equalTo("id", 0L).findFirst();
        return settings != null ? settings : new Settings();
    }
}
