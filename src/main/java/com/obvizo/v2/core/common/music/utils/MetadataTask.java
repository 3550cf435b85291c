/*
 * Runs a MetadataRetriever off the main thread for the first URL given. When the parsed track
 * differs from lastInstance, it fills in cover art, duration and purchase URL from an ItunesQuery
 * on the stream title. The result, if any, reaches the listener from onPostExecute on the main
 * thread, and errors go to onError.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.AsyncTask;

import java.io.IOException;

public class MetadataTask extends AsyncTask<String, Void, IceCastMetadata> {

    private IceCastMetadata lastInstance;
    private Exception exception = null;
    private IMetadataListener metadataListener;
    private final String metadataSeparator;


    public MetadataTask(IMetadataListener listener, IceCastMetadata lastInstance, String metadataSeparator) {
        this.metadataListener = listener;
        this.lastInstance = lastInstance;
        this.metadataSeparator = metadataSeparator;
    }

    @Override
    protected IceCastMetadata doInBackground(String... urls) {
        MetadataRetriever retriever = new MetadataRetriever(urls[0]);
        retriever.setMetadataSeparator(metadataSeparator);
        IceCastMetadata result = null;
        try {
            retriever.retrieve();
        } catch (IOException e) {
            // A failed retrieve is reported but does not stop the task; getMetadata() then stays
            // null and the task returns null.
            metadataListener.onError(e.getMessage(), true);
        }
        try {
            // Equality compares artist and title only, so the same track is not looked up or
            // reported twice.
            if (retriever.getMetadata() != null && !retriever.getMetadata().equals(lastInstance)) {
                result = retriever.getMetadata();
                ItunesQuery query = new ItunesQuery(result.getStreamTitle());
                query.execute();
                result.setCoverartUrl(query.getCoverartUrl());
                result.setDuration(query.getDuration());
                result.setPurchaseUrl(query.getPurchaseUrl());
                // release() is reached only if the lookup steps before it did not throw.
                query.release();
            }
        } catch (Exception e) {
            exception = e;
            metadataListener.onError(e.getMessage(), false);
        }
        return result;
    }

    @Override
    protected void onPostExecute(IceCastMetadata result) {
        if (exception != null) {
            metadataListener.onError(exception.getMessage(), false);
        }
        // Nothing is delivered when the track is unchanged, the retrieve failed or the lookup
        // threw.
        if (result != null && metadataListener != null) {
            metadataListener.onIceCastMetadata(new MetadataList(result));
        }
    }
}
