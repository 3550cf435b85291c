/*
 * Fetches a stream's current ICY metadata with a one-off HTTP request. retrieve() asks for
 * interleaved metadata, skips the first interval of audio given by icy-metaint, reads the first
 * metadata block and parses it for getMetadata(). The result stays null when the response is not
 * 2XX, the header gives no positive interval or the skip does not finish.
 */
package com.obvizo.v2.core.common.music.utils;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataRetriever {

    private static final String TAG = MetadataRetriever.class.getSimpleName();
    private IceCastMetadata metadata = null;
    private String streamUrl;
    private String metadataSeparator = "-";

    MetadataRetriever(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public final IceCastMetadata getMetadata() {
        return metadata;
    }

    public void setMetadataSeparator(String separator) {
        this.metadataSeparator = separator;
    }

    public void retrieve() throws IOException {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Icy-MetaData", "1");
        HttpResult result = GBNetworkManager.instance().get(streamUrl, null, headers, -1);
        if (result.is2XX()) {

            Map<String, List<String>> icyHeaders = result.getHeaders();
            InputStream is = result.getDownloadStream();
            // Left at 0 when the header is missing or unparsable, which skips the reading
            // entirely.
            int metaInt = 0;
            try {
                metaInt = Integer.parseInt(icyHeaders.get("icy-metaint").get(0));
            } catch (Exception e) {
                GBLog.e(TAG, "impossible to retrieve header icy-metaint");
            }
            if (metaInt > 0) {
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                long nbread = 0;
                int tries = 0;
                // InputStream.skip may skip fewer bytes than asked, so it is retried, each time
                // for the remainder.
                do {
                    nbread += is.skip(metaInt - nbread);
                    tries++;
                } while (nbread != metaInt && tries <= 5);
                // Continues only when the loop stopped within five attempts.
                if (tries <= 5) {
                    int b = is.read();
                    // The length byte counts 16-byte units. At end of stream read() gives -1, so
                    // the size is negative, nothing is read and an empty string is parsed.
                    int size = b * 16;
                    for (int i = 0; i < size; i++) {
                        b = is.read();
                        if (b < 0)
                            break;
                        // Zero padding bytes are dropped rather than ending the text.
                        if (b != 0)
                            sb.write(b);
                    }
                    // Decoded as UTF-8, whatever charset is configured elsewhere.
                    metadata = IceCastMetadata.parseMetadata(sb.toString("UTF-8"), metadataSeparator);
                }
            }
            is.close();
        }
        // Reached for both 2XX and non-2XX responses.
        GBNetworkManager.instance().disconnectHTTPConnection(streamUrl);
    }
}
