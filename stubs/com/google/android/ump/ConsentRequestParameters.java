/*
 * Stand-in for Google's User Messaging Platform (UMP, consent), which is not served here.
 */
package com.google.android.ump;

/** What a consent information update is requested for. */
public class ConsentRequestParameters {
    private final String adMobAppId;

    private ConsentRequestParameters(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    public String getAdMobAppId() {
        return adMobAppId;
    }

    public static class Builder {
        private String adMobAppId;

        public Builder setAdMobAppId(String adMobAppId) {
            this.adMobAppId = adMobAppId;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(adMobAppId);
        }
    }
}
