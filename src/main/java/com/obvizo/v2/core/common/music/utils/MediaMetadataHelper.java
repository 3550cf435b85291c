/*
 * Builds MediaMetadataCompat records for the media session, from the app's sound models and from
 * live streams. Besides the standard id, title and artist keys, it stores custom keys for the
 * stream URL, an unformatted id, a large thumbnail and the sound type.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

public class MediaMetadataHelper {

    /**
     * Each type is stored in metadata as its ordinal written as a string, so LIVE is "0" and SOUND
     * is "1". Reordering these constants therefore changes what readers of the __SOUND_TYPE__ key
     * decode.
     */
    public enum MetadataSoundType {
        LIVE,
        SOUND,
        RESTRICTED,
        UNKNOWN;
    }

    /**
     * The stream URL comes from the download manager for this sound rather than from the model.
     * The artist is blanked when the disable-artist setting is on. Full-version sounds are typed
     * SOUND and all others RESTRICTED.
     */
    public static MediaMetadataCompat createMediaMetadata(GBSound sound) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sound.getId())
                .putString("__STREAM_URL__", GBDownloadManager.instance().getDataSource(sound))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Settings.getGbsettingsDisableartistmetadata() ? "" : sound.getAuthor())
                .putString("__UNFORMATTED_ID__", sound.getUnformattedId())
                .putString("__LARGE_THUMBNAIL__", sound.getLargeThumbnail())
                .putString("__SOUND_TYPE__", String.valueOf((sound.isFullVersion() ? MetadataSoundType.SOUND : MetadataSoundType.RESTRICTED).ordinal()))
                .build();
    }

    /**
     * Uses the same keys as the GBSound version, but takes the stream URL from the model itself.
     */
    public static MediaMetadataCompat createMediaMetadata(GBSoundCloud sound) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, sound.getId())
                .putString("__STREAM_URL__", sound.getStreamUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Settings.getGbsettingsDisableartistmetadata() ? "" : sound.getAuthor())
                .putString("__UNFORMATTED_ID__", sound.getUnformattedId())
                .putString("__LARGE_THUMBNAIL__", sound.getLargeThumbnail())
                .putString("__SOUND_TYPE__", String.valueOf((sound.isFullVersion() ? MetadataSoundType.SOUND : MetadataSoundType.RESTRICTED).ordinal()))
                .build();
    }

    /**
     * The stream URL doubles as the media id. Any non-null extras bundle, whatever it holds,
     * selects the section title setting, and with no extras the section's live title setting is
     * used. Both cases are typed LIVE and set no artist.
     */
    public static MediaMetadataCompat createLiveMediaMetadata(String streamUrl, String sectionUid, Bundle extras) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, streamUrl);
        if (extras != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsTitle(sectionUid))
                    .putString("__SOUND_TYPE__", String.valueOf(MetadataSoundType.LIVE.ordinal()));
        } else {
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Settings.getGbsettingsSectionsLivetitle(sectionUid))
                    .putString("__SOUND_TYPE__", String.valueOf(MetadataSoundType.LIVE.ordinal()));
        }
        return builder.build();
    }
}
