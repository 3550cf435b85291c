package com.obvizo.v2.core.common.music

import androidx.lifecycle.MutableLiveData

/**
 * The player as the screens see it. copy() keeps the same [currentPlaylist] LiveData, so the
 * mini player observing it sees every playlist change.
 */
data class PlayerState(
    var sectionId: String? = null,
    var playlistId: String? = null,
    val currentPlaylist: MutableLiveData<ArrayList<PlayerSound>> = MutableLiveData(ArrayList()),
    var playingSoundId: String? = null,
    var status: PlayerStatus = PlayerStatus.STOPPED,
    var metadata: HashMap<String, Any>? = HashMap(),
    var isFromBookmark: Boolean = false,
    var options: PlaylistOptions = PlaylistOptions(),
    var soundStreamType: SoundStreamType? = null
)
