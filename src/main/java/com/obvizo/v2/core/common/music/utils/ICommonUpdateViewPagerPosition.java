package com.obvizo.v2.core.common.music.utils;

/**
 * A screen paging through sounds that can turn to the page of a given sound.
 */
public interface ICommonUpdateViewPagerPosition {

    void updateViewPagerPosition(String soundId, boolean smoothScroll);
}
