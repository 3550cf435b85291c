package com.obvizo.v2.core.common.music.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Now-playing entries of a live stream, oldest first. With a maximum size, adding past it drops
 * the oldest entries, so the list keeps the latest ones (e.g. max 3: a, b, c + d gives b, c, d).
 */
public class MetadataList extends ArrayList<IceCastMetadata> implements Parcelable {

    /** No limit. */
    private static final int UNLIMITED = -1;

    private final int mMaxSize;

    public MetadataList(int maxSize) {
        mMaxSize = maxSize;
    }

    public MetadataList(IceCastMetadata metadata) {
        mMaxSize = UNLIMITED;
        add(metadata);
    }

    @Override
    public boolean add(IceCastMetadata metadata) {
        boolean added = super.add(metadata);
        dropOldest();
        return added;
    }

    @Override
    public boolean addAll(Collection<? extends IceCastMetadata> items) {
        boolean added = super.addAll(items);
        dropOldest();
        return added;
    }

    public List<IceCastMetadata> getListItems() {
        return this;
    }

    private void dropOldest() {
        if (mMaxSize >= 0 && size() > mMaxSize) {
            removeRange(0, size() - mMaxSize);
        }
    }

    protected MetadataList(Parcel in) {
        mMaxSize = in.readInt();
        in.readTypedList(this, IceCastMetadata.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mMaxSize);
        out.writeTypedList(this);
    }

    public static final Creator<MetadataList> CREATOR = new Creator<MetadataList>() {
        @Override
        public MetadataList createFromParcel(Parcel in) {
            return new MetadataList(in);
        }

        @Override
        public MetadataList[] newArray(int size) {
            return new MetadataList[size];
        }
    };
}
