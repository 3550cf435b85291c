/*
 * Runs a local ICY server and has ExoPlayerImpl read from it, then checks the MetadataList
 * broadcasts that two receivers get, each filtered to one section. serveIcyStream builds the whole
 * response body first and returns the stream URL. The test registers receivers for "live" and
 * "other", prepares the player for "live", and idles the main looper until the live history holds
 * two songs. The server socket field is shared with the @After method, which closes it and so ends
 * the server thread.
 */
package com.obvizo.v2.core.common.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver;
import com.obvizo.v2.core.common.music.utils.MetadataList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Live radio now-playing: ExoPlayerImpl reads an ICY stream through IceCastHttpDataSource; each
 * new "StreamTitle" becomes an entry of the section's history, broadcast as a MetadataList to the
 * receivers of that section only.
 */
@RunWith(AppTestRunner.class)
public class ExoPlayerImplIcyMetadataTest {

    /**
     * The icy-metaint interval, i.e. the number of audio bytes between metadata blocks, kept small
     * so three blocks fit in a short body.
     */
    private static final int META_INT = 16;

    private ServerSocket mServer;

    @After
    public void closeServer() throws Exception {
        if (mServer != null) mServer.close();
    }

    @Test
    public void streamTitlesBecomeTheSectionsNowPlayingList() throws Exception {
        String url = serveIcyStream("StreamTitle='Nina - Blue';", "StreamTitle='Nina - Blue';", "StreamTitle='Otis - Dock';");
        Context context = RuntimeEnvironment.getApplication();
        List<MetadataList> liveLists = new ArrayList<>();
        List<MetadataList> otherLists = new ArrayList<>();
        register(context, "live", liveLists);
        register(context, "other", otherLists);

        ExoPlayerImpl player = new ExoPlayerImpl(context, "live");
        player.prepare(url);
        // Up to 200 turns of 50 ms, about 10 s in all; each idle delivers the broadcasts that the
        // player's thread queued to the receivers.
        for (int i = 0; i < 200 && (liveLists.isEmpty() || liveLists.get(liveLists.size() - 1).size() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Released before the assertions so the player stops reading the stream.
        player.release();

        // The repeated block is not a new entry; the history keeps both songs, oldest first.
        assertEquals(2, liveLists.size());
        MetadataList latest = liveLists.get(1);
        assertEquals(2, latest.size());
        assertEquals("Nina", latest.get(0).getArtist());
        assertEquals("Blue", latest.get(0).getTitle());
        assertEquals("Otis", latest.get(1).getArtist());
        assertEquals("Dock", latest.get(1).getTitle());
        assertTrue(otherLists.isEmpty());
    }

    private static void register(Context context, String sectionId, List<MetadataList> received) {
        // The receiver is registered as not exported and given a section id; the test expects it
        // to keep only lists meant for that section.
        ContextCompat.registerReceiver(context, new MetadataBroadcastReceiver(new IMetadataListener() {
            @Override
            public void onIceCastMetadata(MetadataList metadataList) {
                // Each broadcast's list is kept whole, so the test can check both how many arrived
                // and what the latest one holds.
                received.add(metadataList);
            }

            @Override
            public void onError(String message, boolean isFatal) {
            }
        }, sectionId), new IntentFilter(MetadataBroadcastReceiver.METADATA_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** An ICY server: META_INT audio bytes, then a metadata block, for each title given. */
    private String serveIcyStream(String... titles) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String title : titles) {
            body.write(new byte[META_INT]);
            byte[] text = title.getBytes(StandardCharsets.UTF_8);
            // The ICY length byte counts 16-byte blocks, rounded up: a 26-byte title gives (26 +
            // 15) / 16 = 2 blocks, which is 32 bytes with zero padding.
            int blocks = (text.length + 15) / 16;
            // write(int) writes only the low byte, which here holds the block count.
            body.write(blocks);
            byte[] padded = new byte[blocks * 16];
            System.arraycopy(text, 0, padded, 0, text.length);
            body.write(padded);
        }
        // The body ends with one more full audio interval after the last metadata block.
        body.write(new byte[META_INT]);
        // Port 0 takes any free local port, which the returned URL reads back.
        mServer = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            // Serves the same body to every connection until the socket is closed; accept then
            // throws and the thread returns.
            while (!mServer.isClosed()) {
                try (Socket socket = mServer.accept()) {
                    byte[] request = new byte[4096];
                    // Reads one chunk of the request and ignores it, since the reply is the same
                    // every time.
                    socket.getInputStream().read(request);
                    OutputStream out = socket.getOutputStream();
                    // The icy-metaint header tells the reader where the metadata blocks fall, and
                    // Content-Length gives the exact body size.
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: " + META_INT
                            + "\r\nContent-Length: " + body.size() + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(body.toByteArray());
                    out.flush();
                } catch (Exception e) {
                    return;
                }
            }
        });
        // A daemon thread, so a blocked accept cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + mServer.getLocalPort() + "/live.mp3";
    }
}
