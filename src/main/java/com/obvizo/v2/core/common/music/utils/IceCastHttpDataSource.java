/*
 * Wraps the ExoPlayer HTTP source so that the ICY metadata an Icecast or SHOUTcast stream
 * interleaves with its audio is taken out of the audio and reported to a listener. The request
 * asks the server for metadata, and open() reads the icy-metaint header to learn how many audio
 * bytes sit between metadata blocks. read() stops each read at a block boundary, and
 * parseIceCastMetadata() then consumes that block. Each block is decoded and parsed by
 * IceCastMetadata, and it is passed on only when it differs from the last one delivered. Instances
 * come from the nested Builder, which sets the listener after construction.
 */
package com.obvizo.v2.core.common.music.utils;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.common.base.Predicate;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class IceCastHttpDataSource extends DefaultHttpDataSource {

    /**
     * Last metadata delivered to the listener; a parsed block equal to it is not reported again.
     * It starts from the builder's value, so a new source can carry on from an earlier one.
     */
    private IceCastMetadata lastInstance;
    private final String metadataSeparator;

    private IMetadataListener metadataListener = null;
    /**
     * Number of audio bytes between metadata blocks, as given by icy-metaint. A value of -1 means
     * the response has no interleaved metadata, and read() then passes data straight through.
     */
    private int metadataOffsetInBytes = -1;
    /**
     * Audio bytes still to hand out before the next metadata block; it is reset to the full
     * interval after each block is consumed.
     */
    private int remainingBytesUntilMetaDataBlock = -1;

    private String metadataDecodingCharset = "UTF-8";

    /**
     * Private so that instances come from Builder. The Icy-MetaData header is set on the given
     * RequestProperties object itself, so any other source sharing that object also sends it, and
     * the object must be non-null.
     */
    private IceCastHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
                                  TransferListener listener,
                                  int connectTimeoutMillis,
                                  int readTimeoutMillis,
                                  boolean allowCrossProtocolRedirects,
                                  HttpDataSource.RequestProperties defaultRequestProperties,
                                  IceCastMetadata lastInstance,
                                  String metadataDecodingCharset,
                                  String metadataSeparator) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        setContentTypePredicate(contentTypePredicate);
        if (listener != null) addTransferListener(listener);
        // Ask the server to interleave icy metadata in the stream
        defaultRequestProperties.set("Icy-MetaData", "1");
        this.lastInstance = lastInstance;
        this.metadataDecodingCharset = metadataDecodingCharset;
        this.metadataSeparator = metadataSeparator;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        // super.open connects first, so the response headers are available below.
        long open = super.open(dataSpec);
        Map<String, List<String>> headers = getResponseHeaders();
        if (headers != null) {
            List<String> metaInt = headers.get("icy-metaint");
            // Only a single header value is used. A missing, repeated, unparsable or non-positive
            // value leaves the offset at -1, and the stream is then read as plain audio.
            if (metaInt != null && metaInt.size() == 1) {
                try {
                    int offset = Integer.parseInt(metaInt.get(0).trim());
                    if (offset > 0) {
                        metadataOffsetInBytes = offset;
                        remainingBytesUntilMetaDataBlock = metadataOffsetInBytes;
                    }
                } catch (NumberFormatException e) {
                    // the stream is played without interleaved metadata
                }
            }
        } else {
            // This is reported as an error, but open still returns the length from super.open.
            metadataListener.onError("IceCastHttpDataSource cannot get headers !", true);
        }
        return open;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        int len = 0;
        if (metadataOffsetInBytes < 0) {
            len = super.read(buffer, offset, readLength);
        } else {
            // Never read past the block boundary. With an interval of 16000 and 3000 bytes left, a
            // request for 8192 asks for only 3000, so metadata bytes never reach the caller's
            // buffer.
            int lengthToMetaDataBlock = Math.min(remainingBytesUntilMetaDataBlock, readLength);
            len = super.read(buffer, offset, lengthToMetaDataBlock);
            // A read that lands exactly on the boundary consumes the metadata block now, before
            // the next audio read; a shorter read only counts down.
            if (remainingBytesUntilMetaDataBlock == len) {
                parseIceCastMetadata();
            } else {
                remainingBytesUntilMetaDataBlock -= len;
            }
        }
        return len;
    }

    /**
     * Consumes one metadata block: a length byte giving the size in 16-byte units, then that many
     * bytes. For example, a length byte of 3 means 48 bytes of text padded with zero bytes.
     */
    private void parseIceCastMetadata() {
        // Reset first so the next audio interval is counted from the end of this block.
        remainingBytesUntilMetaDataBlock = metadataOffsetInBytes;
        byte[] buffer = new byte[1];
        int metadataLengthBytes = 0;
        try {
            metadataLengthBytes = super.read(buffer, 0, 1);
        } catch (HttpDataSource.HttpDataSourceException e) {
            metadataListener.onError(e.getMessage(), true);
        }
        if (metadataLengthBytes != 1) {
            metadataListener.onError("parseIcyMetadata: Unable to read metadata length!", true);
        }
        // The & 0xFF treats the byte as unsigned, so sizes run from 0 to 255 * 16 = 4080 bytes. A
        // length of zero means there is no block text, and nothing more is read.
        int lengthBytes = (buffer[0] & 0xFF) * 16;
        if (lengthBytes > 0) {
            // The one-byte buffer is always smaller than any non-zero block, so a buffer of
            // exactly the block size is allocated here.
            if (lengthBytes > buffer.length) {
                buffer = new byte[lengthBytes];
            }
            int byteCount = 0;
            int toRead = lengthBytes;
            // super.read may return fewer bytes than asked, so this loops until the block is
            // complete, the stream ends with -1 or a read fails. byteCount then holds the number
            // of bytes actually received.
            while (toRead > 0) {
                int readCount;
                try {
                    readCount = super.read(buffer, byteCount, toRead);
                } catch (HttpDataSource.HttpDataSourceException e) {
                    metadataListener.onError("IceCastHttpDataSource cannot read from buffer !", true);
                    break;
                }
                if (readCount == -1) {
                    break;
                }
                byteCount += readCount;
                toRead -= readCount;
            }
            if (metadataListener != null) {
                int limit = 0;
                // The text ends at the first zero byte, because the block is padded with zeros up
                // to its 16-byte multiple.
                while (limit < byteCount && buffer[limit] != 0) {
                    limit++;
                }
                String metaData = null;
                try {
                    metaData = new String(buffer, 0, limit, metadataDecodingCharset);
                    IceCastMetadata metadata = IceCastMetadata.parseMetadata(metaData, metadataSeparator);
                    // A block is dropped when both artist and title are blank, or when it equals
                    // the last delivered one by artist and title. lastInstance changes only when
                    // something is reported.
                    if (!(metadata.isNull()) && !metadata.equals(lastInstance)) {
                        metadataListener.onIceCastMetadata(new MetadataList(metadata));
                        lastInstance = metadata;
                    }

                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    metadataListener.onError(e.getMessage(), true);
                }
            }
        }
    }

    /**
     * Collects the settings for IceCastHttpDataSource. The charset defaults to UTF-8, and the
     * separator that splits artist from title defaults to "-".
     */
    public static final class Builder {

        private IMetadataListener iceCastMetadataListener;
        private String userAgent;
        private TransferListener listener;
        private int connectTimeoutMillis;
        private int readTimeoutMillis;
        private boolean allowCrossProtocolRedirects;
        private HttpDataSource.RequestProperties defaultRequestProperties;
        // optional components
        private IceCastMetadata lastInstance = null;
        private String metadataDecodingCharset = "UTF-8";
        private String metadataSeparator = "-";


        public Builder(String userAgent) {
            this.userAgent = userAgent;
        }

        public Builder setTransferListener(TransferListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setConnectTimeoutMillis(int connectTimeoutMillis) {
            this.connectTimeoutMillis = connectTimeoutMillis;
            return this;
        }

        public Builder setReadTimeoutMillis(int readTimeoutMillis) {
            this.readTimeoutMillis = readTimeoutMillis;
            return this;
        }

        public Builder setAllowCrossProtocolRedirects(boolean allowCrossProtocolRedirects) {
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
            return this;
        }

        public Builder setDefaultRequestProperties(HttpDataSource.RequestProperties defaultRequestProperties) {
            this.defaultRequestProperties = defaultRequestProperties;
            return this;
        }

        public Builder setIcyMetadataListener(IMetadataListener iceCastMetadataListener) {
            this.iceCastMetadataListener = iceCastMetadataListener;
            return this;
        }

        public Builder setLastMetadataInstance(IceCastMetadata lastInstance) {
            this.lastInstance = lastInstance;
            return this;
        }

        public Builder setMetadataDecodingCharset(String charsetName) {
            this.metadataDecodingCharset = charsetName;
            return this;
        }

        public Builder setMetadataSeparator(String metadataSeparator) {
            this.metadataSeparator = metadataSeparator;
            return this;
        }

        /**
         * Package-private. It passes no content-type predicate and sets the metadata listener
         * directly on the new source, because the constructor does not take it.
         */
        IceCastHttpDataSource build() {
            IceCastHttpDataSource dataSource = new IceCastHttpDataSource(userAgent, null,
                    listener,
                    connectTimeoutMillis,
                    readTimeoutMillis,
                    allowCrossProtocolRedirects,
                    defaultRequestProperties,
                    lastInstance,
                    metadataDecodingCharset, metadataSeparator);
            dataSource.metadataListener = iceCastMetadataListener;
            return dataSource;
        }
    }
}
