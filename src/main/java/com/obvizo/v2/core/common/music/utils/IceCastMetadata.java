/*
 * Holds track details parsed from an ICY StreamTitle, along with the cover art, duration and
 * purchase link that callers set later. parseMetadata turns the raw block text into an artist and
 * a title. isNull and equals let callers skip empty or repeated tracks, and both look only at
 * those two fields. The class is Parcelable so that instances can be written into a Parcel, and
 * the cover art URL is sized for the screen density when it is read.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;

public class IceCastMetadata implements Parcelable {

    private String title;
    private String artist;
    private String covertArtUrl;
    private int duration;
    private String purchaseUrl;
    private String streamTitle;

    public IceCastMetadata() {

    }

    public final String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public final String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCoverartUrl(String coverartUrl) {
        this.covertArtUrl = coverartUrl;
    }

    /**
     * Returns the stored template with its size placeholder filled in, not the value as it was
     * set.
     */
    public final String getCoverartUrl() {
        return getBestCoverArtUrl();
    }

    public final int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public final String getPurchaseUrl() {
        return purchaseUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public final String getStreamTitle() {
        return streamTitle;
    }

    public void setStreamTitle(String streamTitle) {
        this.streamTitle = streamTitle;
    }


    /**
     * Blank means null, empty or whitespace only.
     */
    private boolean isTitleNull() {
        String title = getTitle();
        return (title == null || title.equals("") || title.trim().length() == 0);
    }

    private boolean isArtistNull() {
        String artist = getArtist();
        return (artist == null || artist.equals("") || artist.trim().length() == 0);
    }

    /**
     * True only when both artist and title are blank, so a block carrying just one of them still
     * counts as a track.
     */
    public boolean isNull() {
        return isArtistNull() && isTitleNull();
    }

    /**
     * Replaces the {SIZE}x{SIZE} placeholder with a square size chosen from the screen density:
     * 100 below mdpi, 200 below xhdpi, 400 below xxhdpi and 600 otherwise. A 240 dpi screen gets
     * 200x200. It returns an empty string when no URL is set, and the URL unchanged if it has no
     * placeholder.
     */
    private String getBestCoverArtUrl() {
        String coverArtUrl = "";

        if (covertArtUrl != null) {
            DisplayMetrics metrics = GBApplication.getAppResources().getDisplayMetrics();
            int dpi = metrics.densityDpi;

            if (dpi < DisplayMetrics.DENSITY_MEDIUM)
                coverArtUrl = covertArtUrl.replace("{SIZE}x{SIZE}", "100x100");
            else if (dpi < DisplayMetrics.DENSITY_XHIGH)
                coverArtUrl = covertArtUrl.replace("{SIZE}x{SIZE}", "200x200");
            else if (dpi < DisplayMetrics.DENSITY_XXHIGH)
                coverArtUrl = covertArtUrl.replace("{SIZE}x{SIZE}", "400x400");
            else
                coverArtUrl = covertArtUrl.replace("{SIZE}x{SIZE}", "600x600");
        }

        return coverArtUrl;
    }


    // Parcelable Implementation
    public IceCastMetadata(Parcel inParcel) {
        // Fields are read in the same order that writeToParcel writes them; changing one order
        // without the other shifts every field.
        title = inParcel.readString();
        artist = inParcel.readString();
        covertArtUrl = inParcel.readString();
        duration = inParcel.readInt();
        purchaseUrl = inParcel.readString();
        streamTitle = inParcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(artist);
        out.writeString(covertArtUrl);
        out.writeInt(duration);
        out.writeString(purchaseUrl);
        out.writeString(streamTitle);
    }

    public static final Creator<IceCastMetadata> CREATOR = new Creator<IceCastMetadata>() {
        @Override
        public IceCastMetadata createFromParcel(Parcel in) {
            return new IceCastMetadata(in);
        }

        @Override
        public IceCastMetadata[] newArray(int size) {
            return new IceCastMetadata[size];
        }
    };

    /**
     * Example with separator "-": "StreamTitle='Artist - Song';StreamUrl='';" is cut at the first
     * ';', and losing the StreamTitle=' prefix gives "Artist - Song'". Dropping the final quote
     * leaves "Artist - Song", which yields artist "Artist" and title "Song".
     */
    public static IceCastMetadata parseMetadata(String jsonString, String metadataSeparator) {
        IceCastMetadata metadata = new IceCastMetadata();
        int metadataIdentifierIndex = jsonString.indexOf(';');
        String streamTitle = (metadataIdentifierIndex >= 0 ? jsonString.substring(0, metadataIdentifierIndex) : jsonString).replace("StreamTitle='", "");
        // Drops the final character, which is the closing quote in the usual format; the empty
        // check keeps substring from running on an empty string. The title=, titre=, artist= and
        // artiste= markers are then removed.
        String rawMetadata = (streamTitle.isEmpty() ? streamTitle : streamTitle.substring(0, streamTitle.length() - 1)).replaceAll("tit[rl]e=", "").replaceAll("artist(e)?=", "");
        int separatorIndex = rawMetadata.indexOf(metadataSeparator);
        int lastSeparatorIndex = rawMetadata.lastIndexOf(metadataSeparator);
        metadata.setStreamTitle(rawMetadata);
        // When the separator occurs more than once, or not at all, the artist is empty and the
        // whole text becomes the title; the stream title always keeps the full text.
        if (separatorIndex != lastSeparatorIndex) {
            metadata.setArtist("");
            metadata.setTitle(rawMetadata);
        } else {
            if (separatorIndex >= 0) {
                metadata.setArtist(rawMetadata.substring(0, separatorIndex).trim());
                metadata.setTitle(rawMetadata.substring(separatorIndex + metadataSeparator.length()).trim());
            } else {
                metadata.setArtist("");
                metadata.setTitle(rawMetadata);
            }
        }
        return metadata;
    }


    /**
     * Two objects are equal when artist and title match. The stream title, cover art, duration and
     * purchase URL are ignored, and the duplicate checks in the data source and task rely on this.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof IceCastMetadata)) {
            return false;
        }
        IceCastMetadata another = (IceCastMetadata) obj;
        if (!another.getArtist().equals(getArtist()) || !another.getTitle().equals(getTitle())) {
            return equal;
        }
        equal = true;
        return equal;
    }
}
