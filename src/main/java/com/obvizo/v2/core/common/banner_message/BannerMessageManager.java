package com.obvizo.v2.core.common.banner_message;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps one message stream per banner id. A BannerMessageView attaches to its id and shows what
 * the stream holds; a null value hides it. Static ids keep their stream when their view detaches
 * (a banner shared by several screens); the others are dropped with their view.
 */
public class BannerMessageManager {

    public enum BannerMessageType {
        SUCCESS, WARNING, ORANGE_WARNING, ERROR
    }

    /** One message: its kind (colour and icon), its text, and after how many ms it hides (0: stays). */
    public static class BannerMessageData {
        private final BannerMessageType mType;
        private final String mMessage;
        private final long mTimeout;

        public BannerMessageData(BannerMessageType type, String message, long timeout) {
            mType = type;
            mMessage = message;
            mTimeout = timeout;
        }

        public BannerMessageType getType() {
            return mType;
        }

        public String getMessage() {
            return mMessage;
        }

        public long getTimeout() {
            return mTimeout;
        }

        public boolean isDifferentMessage(BannerMessageData other) {
            return other == null || mType != other.mType || mTimeout != other.mTimeout
                    || !Objects.equals(mMessage, other.mMessage);
        }
    }

    private static BannerMessageManager sInstance;

    private final Map<String, MutableLiveData<BannerMessageData>> mBanners = new HashMap<>();
    private final Set<String> mStaticBannerIds = new HashSet<>();

    public static synchronized BannerMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new BannerMessageManager();
        }
        return sInstance;
    }

    public MutableLiveData<BannerMessageData> attachBannerView(String bannerId) {
        return attachBannerView(bannerId, false);
    }

    public synchronized MutableLiveData<BannerMessageData> attachBannerView(String bannerId, boolean isStaticBannerId) {
        if (isStaticBannerId) {
            mStaticBannerIds.add(bannerId);
        }
        MutableLiveData<BannerMessageData> liveData = mBanners.get(bannerId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            mBanners.put(bannerId, liveData);
        }
        return liveData;
    }

    public synchronized void detachBannerView(String bannerId) {
        if (!mStaticBannerIds.contains(bannerId)) {
            mBanners.remove(bannerId);
        }
    }

    /** Shows the message on the banner of that id (attaching the id when no view did yet). */
    public void showMessage(String bannerId, BannerMessageData data) {
        publish(attachBannerView(bannerId), data);
    }

    /** Hides the message of one banner. */
    public synchronized void hideMessage(String bannerId) {
        MutableLiveData<BannerMessageData> liveData = mBanners.get(bannerId);
        if (liveData != null) {
            publish(liveData, null);
        }
    }

    /** Hides every banner. */
    public synchronized void hideBanner() {
        for (MutableLiveData<BannerMessageData> liveData : mBanners.values()) {
            publish(liveData, null);
        }
    }

    private static void publish(MutableLiveData<BannerMessageData> liveData, BannerMessageData data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(data);
        } else {
            liveData.postValue(data);
        }
    }
}
