package com.obvizo.v2.core.common.music

/**
 * One track of the player's playlist: a podcast episode, a SoundCloud track or a live stream
 * (whose id is the section id) or a now-playing entry of a live stream.
 * [durationMillis] takes the item's length in milliseconds (Long from the item models, Int from
 * the ICY metadata); [duration] is updated once the service knows the real length.
 */
class PlayerSound(
    val id: String,
    val unformattedId: String?,
    trackName: String,
    val streamUrl: String?,
    purchaseUrl: String?,
    durationMillis: Number,
    smallCover: String,
    type: SoundStreamType = SoundStreamType.SOUND
) {
    val title: String = trackName

    /** Web page of the item (or purchase link of a live entry), logged as the media url. */
    val contentUrl: String? = purchaseUrl

    val thumbnail: String = smallCover

    var duration: Long = durationMillis.toLong()

    var soundStreamType: SoundStreamType = type
}
