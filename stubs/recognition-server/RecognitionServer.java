// Stand-in for the music-recognition server, which is an outside service that can't be had here.
// Not part of the app. Start: java stubs/recognition-server/RecognitionServer.java PORT CATALOG
// CATALOG is a text file, one song a line: title<TAB>artist<TAB>path of a 16-bit mono PCM WAV file.
// POST /recognize?rate=HZ with 16-bit mono little-endian PCM as the body answers 200 with
// {"title":..,"artist":..} for the catalog song that the clip matches, or 404 when none does.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class RecognitionServer {
    /** A fingerprint frame lasts 50 ms; a frame matches when the pitches differ by under 3 %. */
    static final double FRAME_SECONDS = 0.05, TOLERANCE = 0.03, MIN_SCORE = 0.8;

    record Song(String title, String artist, double[] pitches) {}

    public static void main(String[] args) throws IOException {
        List<Song> catalog = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            if (line.isBlank()) continue;
            String[] f = line.split("\t");
            byte[] wav = Files.readAllBytes(Path.of(f[2]));
            ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            catalog.add(new Song(f[0], f[1], pitches(wav, 44, header.getInt(24))));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/recognize", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            int rate = Integer.parseInt(query.substring(query.indexOf("rate=") + 5).split("&")[0]);
            double[] clip = pitches(exchange.getRequestBody().readAllBytes(), 0, rate);
            Song best = null;
            double bestScore = MIN_SCORE;
            for (Song song : catalog) {
                double score = bestAlignment(song.pitches(), clip);
                if (score >= bestScore) { best = song; bestScore = score; }
            }
            if (best == null) reply(exchange, 404, "{}");
            else reply(exchange, 200, "{\"title\":\"" + best.title() + "\",\"artist\":\"" + best.artist() + "\"}");
        });
        server.start();
        System.out.println("Recognition stand-in listening on port " + server.getAddress().getPort());
    }

    /** The pitch of each frame in Hz, from its zero crossings (0 for silence). */
    static double[] pitches(byte[] pcm, int offset, int rate) {
        ByteBuffer buffer = ByteBuffer.wrap(pcm, offset, pcm.length - offset).order(ByteOrder.LITTLE_ENDIAN);
        int frame = (int) (rate * FRAME_SECONDS), frames = (pcm.length - offset) / 2 / frame;
        double[] out = new double[frames];
        for (int i = 0; i < frames; i++) {
            int crossings = 0;
            short previous = buffer.getShort();
            for (int j = 1; j < frame; j++) {
                short sample = buffer.getShort();
                if ((previous < 0) != (sample < 0)) crossings++;
                previous = sample;
            }
            out[i] = crossings / 2.0 / FRAME_SECONDS;
        }
        return out;
    }

    /** The best share of clip frames whose pitch agrees with the song's, over every offset. */
    static double bestAlignment(double[] song, double[] clip) {
        double best = 0;
        for (int start = 0; clip.length > 0 && start + clip.length <= song.length; start++) {
            int agree = 0;
            for (int i = 0; i < clip.length; i++) {
                double a = song[start + i], b = clip[i];
                if (a > 0 && Math.abs(a - b) <= TOLERANCE * a) agree++;
            }
            best = Math.max(best, agree / (double) clip.length);
        }
        return best;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
