package com.obvizo.v2.core.common.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Pager adapter of subsection pages that tells, through {@link #getCreatedFragmentIndexLiveData},
 * the index of each page whose fragment it has just created, so the screen can reset what it
 * keeps per page (the navbar's scroll state).
 */
public abstract class GBFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final MutableLiveData<Integer> mCreatedFragmentIndex = new MutableLiveData<>();

    public GBFragmentStatePagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // A fragment the pager already holds is attached; a new one is only queued for adding.
        if (item instanceof Fragment && !((Fragment) item).isAdded()) {
            mCreatedFragmentIndex.setValue(position);
        }
        return item;
    }

    public LiveData<Integer> getCreatedFragmentIndexLiveData() {
        return mCreatedFragmentIndex;
    }
}
