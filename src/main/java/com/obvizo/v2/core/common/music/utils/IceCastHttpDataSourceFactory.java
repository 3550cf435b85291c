/*
 * An ExoPlayer data source factory that creates a new IceCastHttpDataSource each time a source is
 * requested, built from the settings held in its fields. The nested Builder fills those fields,
 * with 8-second connect and read timeouts and cross-protocol redirects on by default, and then
 * returns the factory itself.
 */
package com.obvizo.v2.core.common.music.utils;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class IceCastHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private TransferListener listener;
    private String userAgent;
    private int connectTimeoutMillis;
    private int readTimeoutMillis;
    private boolean allowCrossProtocolRedirects;
    private IMetadataListener metadataListener;
    private IceCastMetadata lastInstance;
    private String metadataDecodingCharset = "UTF-8";
    private String metadataSeparator = "-";


    private IceCastHttpDataSourceFactory() {

    }

    /**
     * Called by the base factory with its request properties. Each source created here gets the
     * current field values, including the same lastInstance, so every new source starts its
     * duplicate check from that value.
     */
    @Override
    protected IceCastHttpDataSource createDataSourceInternal(
            HttpDataSource.RequestProperties defaultRequestProperties) {
        IceCastHttpDataSource defaultDataSource = new IceCastHttpDataSource.Builder(userAgent)
                .setTransferListener(listener)
                .setConnectTimeoutMillis(connectTimeoutMillis)
                .setReadTimeoutMillis(readTimeoutMillis)
                .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects)
                .setDefaultRequestProperties(defaultRequestProperties)
                .setIcyMetadataListener(metadataListener)
                .setLastMetadataInstance(lastInstance)
                .setMetadataDecodingCharset(metadataDecodingCharset)
                .setMetadataSeparator(metadataSeparator)
                .build();
        return defaultDataSource;
    }

    /**
     * Holds one factory and writes straight into that factory's private fields.
     */
    public static final class Builder {

        private final IceCastHttpDataSourceFactory factory;

        public Builder(String userAgent) {
            factory = new IceCastHttpDataSourceFactory();
            factory.userAgent = userAgent;
            factory.listener = null;
            factory.connectTimeoutMillis = 8000;
            factory.readTimeoutMillis = 8000;
            factory.allowCrossProtocolRedirects = true;
        }

        public Builder setIcyMetadataChangeListener(IMetadataListener listener) {
            factory.metadataListener = listener;
            return this;
        }

        public Builder setLastMetadataInstance(IceCastMetadata lastInstance) {
            factory.lastInstance = lastInstance;
            return this;
        }

        public Builder setMetadataDecodingCharset(String charsetName) {
            factory.metadataDecodingCharset = charsetName;
            return this;
        }

        public Builder setMetadataSeparator(String metadataSeparator) {
            factory.metadataSeparator = metadataSeparator;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build still change the
         * factory already returned.
         */
        public IceCastHttpDataSourceFactory build() {
            return factory;
        }
    }
}
