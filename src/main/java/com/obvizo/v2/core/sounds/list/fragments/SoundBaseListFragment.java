package com.obvizo.v2.core.sounds.list.fragments;

import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;

/**
 * Base of the sound (podcast, SoundCloud) list screens of a section. The mini player checks for it
 * so that tapping a title does not open the section again on top of its own list.
 */
public abstract class SoundBaseListFragment extends AbsBaseListFragment {
}
