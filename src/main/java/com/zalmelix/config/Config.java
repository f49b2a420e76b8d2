/*
 * Public static but non-final strings shared across the app: a push sender identity, a message key
 * and two store page links.
 */
package com.zalmelix.config;

public class Config {
    public static String C2DM_SENDER = "push-sender@mail.example";
    public static String C2DM_MESSAGE_EXTRA = "C2DM_MESSAGE";
    public static String PLAY_STORE_APP = "https://play.google.com/store/apps/details?id=com.zalmelix.team501";
    public static String PLAY_STORE_ALL_APPS = "https://play.google.com/store/search?q=pub:ZalmeLix.com";
}
