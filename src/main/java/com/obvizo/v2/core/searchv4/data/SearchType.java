package com.obvizo.v2.core.searchv4.data;

/**
 * The kinds of content a search section looks through; the type value is the word a search link
 * names (keywords#type) and the section's enabled targets list.
 */
public enum SearchType {
    SEARCH_ARTICLE("article"),
    SEARCH_PHOTO("photo"),
    SEARCH_VIDEO("video"),
    SEARCH_MAP("maps"),
    SEARCH_SOUND("sound"),
    SEARCH_EVENT("event");

    private final String mTypeValue;

    SearchType(String typeValue) {
        mTypeValue = typeValue;
    }

    public String getTypeValue() {
        return mTypeValue;
    }
}
