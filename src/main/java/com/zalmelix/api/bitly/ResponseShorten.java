package com.zalmelix.api.bitly;

/**
 * Answer of the link shortener.
 */
public class ResponseShorten {
    public int status_code;
    public String status_txt;
    public Data data;

    public boolean isOk() {
        return status_code == 200;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String url;
        public String long_url;

        /**
         * @return the short link
         */
        public String getUrl() {
            return url;
        }
    }
}
