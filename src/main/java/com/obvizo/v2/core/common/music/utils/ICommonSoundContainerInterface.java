package com.obvizo.v2.core.common.music.utils;

/**
 * A screen that shows the sounds of one playlist (a sound detail, a live section); the mini
 * player opens nothing while such a screen shows the playlist that plays.
 */
public interface ICommonSoundContainerInterface {

    String getPlaylistID();
}
