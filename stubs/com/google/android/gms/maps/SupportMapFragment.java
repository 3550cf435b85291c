/*
 * Stand-in for the Play services map renderer: the map fragment. Its view is the stand-in's plain
 * map view; getMapAsync hands the callback the GoogleMap on the main thread once that view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMap = new GoogleMap(inflater.getContext());
        deliver();
        return mMap.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mPending.add(callback);
        if (mMap != null) deliver();
    }

    private void deliver() {
        mHandler.post(() -> {
            if (mMap == null) return;
            List<OnMapReadyCallback> ready = new ArrayList<>(mPending);
            mPending.clear();
            for (OnMapReadyCallback callback : ready) callback.onMapReady(mMap);
        });
    }
}
