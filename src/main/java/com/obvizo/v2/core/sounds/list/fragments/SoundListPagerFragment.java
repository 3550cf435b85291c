package com.obvizo.v2.core.sounds.list.fragments;

import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;

/**
 * Sound section screen paging through its subsections' lists. The mini player checks for it so
 * that tapping a title does not open the section again on top of it.
 */
public abstract class SoundListPagerFragment extends SimpleNavbarPagerFragment {
}
