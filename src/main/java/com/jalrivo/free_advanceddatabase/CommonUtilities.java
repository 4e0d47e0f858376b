package com.jalrivo.free_advanceddatabase;

/**
 * Keys and method names that the app sends to the notes and news services, and the subject
 * that this app teaches.
 */
public final class CommonUtilities {
    public static final String API_KEY_FLURRY_ANALYTICS = "FLURRY_API_KEY";
    public static final String NEW_NOTES_KEY_FOR_REST = "NOTES_REST_KEY";
    public static final String MY_APP_ID = "7";
    public static final String NOTES_METHOD_GET_UNIT = "getUnits";
    public static final String NOTES_METHOD_GET_TOPIC = "getTopics";
    public static final String NOTES_METHOD_GET_TOPIC_DETAIL = "getTopicDetail";
    public static final String METHOD_GET_HEADER_ADS = "getHeaderAds";
    public static final String METHOD_GET_GOOGLE_NEWS = "getGoogleNews";
}
