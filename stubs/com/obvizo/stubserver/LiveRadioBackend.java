package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the live radio's Icecast stream and for the iTunes search its now-playing cards
 * ask, both out of reach here.
 * The stream, https://api.appbuilder.example:8000/live (the "live" section's streamurlandroid),
 * plays the songs of stubs/data/radio/live.json in turn on the clock, each for its seconds (or
 * -Dstubserver.radioSongSeconds each), as an endless WAV looping stubs/data/media/tone.wav at its
 * own rate. A listener asking "Icy-MetaData: 1" gets an ICY block after every METAINT audio bytes:
 * "StreamTitle='Artist - Title';" in the first block and whenever the song changed, else an empty
 * block. It has its own TLS listener on 127.0.0.1:8000 (the certificate of stub-server-setup.sh):
 * the JDK's HTTPS server rewrites header names as "Icy-metaint", and a client may read them as an
 * Icecast server sends them, "icy-metaint".
 * The search, https://itunes.apple.com/search (ItunesQuery), answers
 * {"resultCount", "results": […]} with the songs of stubs/data/radio/catalog.json holding every
 * word of "term" in their artist and title, of the "entity" kind asked, "limit" at the most.
 */
final class LiveRadioBackend {

    static final String HOST_ITUNES = "itunes.apple.com";
    private static final int PORT = 8000;
    private static final int METAINT = 8000;

    private final StubServer server;
    private final long startedAt = System.currentTimeMillis();

    LiveRadioBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        server.route(HOST_ITUNES, "GET", "/search/?", this::search);
        try {
            char[] password = System.getProperty("stubserver.keystorePassword", "stubserver").toCharArray();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(new File(System.getProperty("stubserver.keystore", "target/stub-server/keystore.p12")), password), password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(keys.getKeyManagers(), null, null);
            ServerSocket listener = ssl.getServerSocketFactory().createServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
            daemon(() -> {
                while (!listener.isClosed()) {
                    try {
                        Socket socket = listener.accept();
                        daemon(() -> stream(socket));
                    } catch (IOException e) {
                        System.out.println("stub-server: live radio stopped: " + e.getMessage());
                        return;
                    }
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("live radio stream could not start on 127.0.0.1:" + PORT, e);
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stub-server-radio");
        thread.setDaemon(true);
        thread.start();
    }

    private JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(server.dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private Reply search(Request request) throws Exception {
        String term = request.param("term") == null ? "" : request.param("term").toLowerCase(Locale.ROOT);
        String media = request.param("media");
        String entity = request.param("entity");
        int limit = request.param("limit") == null ? 50 : Math.min(Integer.parseInt(request.param("limit")), 200);
        JSONArray catalog = read("radio/catalog.json").getJSONArray("results");
        JSONArray found = new JSONArray();
        for (int i = 0; i < catalog.length() && found.length() < limit; i++) {
            JSONObject song = catalog.getJSONObject(i);
            String text = (song.optString("artistName") + " " + song.optString("trackName")).toLowerCase(Locale.ROOT);
            boolean match = media == null || media.equals("music") || media.equals("all");
            match &= entity == null || entity.equals(song.optString("kind"));
            for (String word : term.split("[^\\p{L}\\p{N}]+")) {
                match &= text.contains(word);
            }
            if (match) {
                found.put(song);
            }
        }
        return Reply.json(200, new JSONObject().put("resultCount", found.length()).put("results", found));
    }

    /** "Artist - Title" of the song on air now. */
    private String onAir() throws Exception {
        JSONArray songs = read("radio/live.json").getJSONArray("songs");
        String fixed = System.getProperty("stubserver.radioSongSeconds");
        long[] ends = new long[songs.length()];
        long total = 0;
        for (int i = 0; i < songs.length(); i++) {
            total += 1000L * (fixed != null ? Integer.parseInt(fixed) : songs.getJSONObject(i).getInt("seconds"));
            ends[i] = total;
        }
        long now = (System.currentTimeMillis() - startedAt) % total;
        int index = 0;
        while (ends[index] <= now) {
            index++;
        }
        return songs.getJSONObject(index).getString("artist") + " - " + songs.getJSONObject(index).getString("title");
    }

    /** One listener: the request read, then the stream until it leaves. */
    private void stream(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = String.valueOf(in.readLine()).split(" ");
            boolean icy = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                icy |= line.toLowerCase(Locale.ROOT).replace(" ", "").equals("icy-metadata:1");
            }
            OutputStream out = socket.getOutputStream();
            if (requestLine.length < 2 || !requestLine[0].equals("GET") || !requestLine[1].equals("/live")) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            byte[] wav = Files.readAllBytes(new File(server.dataDir, "media/tone.wav").toPath());
            ByteBuffer header = ByteBuffer.wrap(Arrays.copyOf(wav, 44)).order(ByteOrder.LITTLE_ENDIAN);
            int byteRate = header.getInt(28);
            // no end: the sizes of the RIFF and data chunks at their largest
            header.putInt(4, Integer.MAX_VALUE).putInt(40, Integer.MAX_VALUE - 36);
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/wav\r\nicy-name: " + read("radio/live.json").getString("name") + "\r\n"
                    + (icy ? "icy-metaint: " + METAINT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            byte[] audio = header.array();
            long position = 0;
            String sent = null;
            while (true) {
                byte[] chunk = new byte[METAINT];
                for (int i = 0; i < METAINT; i++) {
                    chunk[i] = position < audio.length ? audio[(int) position] : wav[44 + (int) ((position - audio.length) % (wav.length - 44))];
                    position++;
                }
                out.write(chunk);
                if (icy) {
                    String title = onAir();
                    byte[] text = title.equals(sent) ? new byte[0] : ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                    int blocks = (text.length + 15) / 16;
                    out.write(blocks);
                    out.write(Arrays.copyOf(text, blocks * 16));
                    sent = title;
                }
                out.flush();
                Thread.sleep(1000L * METAINT / byteRate);
            }
        } catch (Exception e) {
            System.out.println("stub-server: a live radio listener left: " + e.getMessage());
        }
    }
}
