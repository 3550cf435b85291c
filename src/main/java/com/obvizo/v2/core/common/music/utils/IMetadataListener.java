package com.obvizo.v2.core.common.music.utils;

/**
 * Receives the now-playing entries of a live stream (ICY metadata) and the errors met reading
 * them; isFatal means no more metadata will come from that stream.
 */
public interface IMetadataListener {

    void onIceCastMetadata(MetadataList metadataList);

    void onError(String message, boolean isFatal);
}
