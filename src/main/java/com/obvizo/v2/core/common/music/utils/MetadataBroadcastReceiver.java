package com.obvizo.v2.core.common.music.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the live metadata the player broadcasts (METADATA_ACTION: the now-playing list of a
 * section; ERROR_ACTION: a reading error) to a listener, for one section only.
 */
public class MetadataBroadcastReceiver extends BroadcastReceiver {

    public static final String METADATA_ACTION = "com.obvizo.v2.core.common.music.player.METADATA_ACTION";
    public static final String ERROR_ACTION = "com.obvizo.v2.core.common.music.player.ERROR_ACTION";
    public static final String EXTRA_SECTION_ID = "EXTRA_SECTION_ID";
    public static final String EXTRA_METADATA_LIST = "EXTRA_METADATA_LIST";
    public static final String EXTRA_ERROR_MESSAGE = "EXTRA_ERROR_MESSAGE";
    public static final String EXTRA_ERROR_FATAL = "EXTRA_ERROR_FATAL";

    private final IMetadataListener mListener;
    private final String mSectionId;

    public MetadataBroadcastReceiver(IMetadataListener listener, String sectionId) {
        mListener = listener;
        mSectionId = sectionId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts of another section's stream are not for this listener.
        if (!mSectionId.equals(intent.getStringExtra(EXTRA_SECTION_ID))) return;
        if (METADATA_ACTION.equals(intent.getAction())) {
            mListener.onIceCastMetadata(intent.getParcelableExtra(EXTRA_METADATA_LIST));
        } else if (ERROR_ACTION.equals(intent.getAction())) {
            mListener.onError(intent.getStringExtra(EXTRA_ERROR_MESSAGE), intent.getBooleanExtra(EXTRA_ERROR_FATAL, false));
        }
    }
}
