package com.zalmelix.api.zalmelix.model;

import com.zalmelix.data.model.Blog;
import com.zalmelix.data.model.Instagram;
import com.zalmelix.data.model.Team;

import java.util.List;

/**
 * Everything the API has for one team. Teams, Instagram posts and blog posts arrive as the app's
 * own models; chants and the lists that point at chants arrive as API objects.
 */
public class Content {
    public List<Team> teams;
    public List<Chant> chants;
    public List<Item> cods;
    public List<Item> topchants;
    public List<Item> latestchants;
    public List<Instagram> instagrams;
    public List<Blog> blogs;

    /**
     * An entry of the chant of the day, staff pick or new chant list.
     */
    public static class Item {
        public long id;
        /**
         * The id of the chant.
         */
        public long chant;
        public String description;
        /**
         * In seconds.
         */
        public long date;
    }
}
