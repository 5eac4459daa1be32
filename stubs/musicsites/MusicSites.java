// Stand-in for the two music sites that the app scrapes (site 1 for MainActivity, site 2 for
// MainActivityOrigZk), which can't be reached here: one HTTP server on 127.0.0.1 that renders,
// from catalog.tsv beside this file, the pages and markup that the two getJson methods request
// and parse. Lists, charts, genres, search and paging are computed from the catalog.
package musicsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MusicSites {
    public static final int PAGE_SIZE = 10;
    public static final Path CATALOG = Paths.get("stubs", "musicsites", "catalog.tsv");
    private static final Pattern SITE2_LIST = Pattern.compile("/(all-mp3|vechnye-hity|hit-2018)/page/(\\d+)/");

    /**
     * One catalog line: id, artist, title, duration, genre, date added, plays today, this week
     * and this month, site 2's categories.
     */
    static class Track {
        final String[] f;

        Track(String line) {
            f = line.split("\t");
        }

        String name() {
            return f[1] + " - " + f[2];
        }

        int number(int column) {
            return Integer.parseInt(f[column]);
        }
    }

    private final List<Track> catalog = new ArrayList<>();
    private final List<Track> newest;
    private final HttpServer server;

    /**
     * Starts serving on 127.0.0.1; port 0 takes a free one.
     */
    public MusicSites(int port) throws IOException {
        for (String line : Files.readAllLines(CATALOG, StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                catalog.add(new Track(line));
            }
        }
        newest = sorted(t -> Integer.parseInt(t.f[5].replace("-", "")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                query.putAll(form(new String(readAll(in), StandardCharsets.UTF_8)));
            }
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        String body = null;
        Matcher site2 = SITE2_LIST.matcher(path);
        if (path.equals("/new.php")) {
            body = site1(page(newest, page));
        } else if (path.equals("/top")) {
            int sort = Integer.parseInt(query.getOrDefault("sort", "0"));
            body = site1(page(sorted(t -> t.number(6 + sort)), page));
        } else if (path.equals("/genre")) {
            String genre = query.getOrDefault("genre_id", "");
            body = site1(page(filter(newest, t -> t.f[4].equals(genre)), page));
        } else if (path.equals("/search")) {
            body = site1(page(matching(newest, query.get("q")), page));
        } else if (site2.matches()) {
            List<Track> list = "search".equals(query.get("do"))
                    ? matching(newest, query.get("story"))
                    : filter(newest, t -> Arrays.asList(t.f[9].split(",")).contains(site2.group(1)));
            body = site2(page(list, Integer.parseInt(site2.group(2))));
        }
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Site 1: a table row a track, the file path relative to the site.
     */
    private String site1(List<Track> tracks) {
        StringBuilder html = new StringBuilder("<html><body><table class=\"songs\">\n");
        for (Track t : tracks) {
            html.append("<tr><td class=\"play\" data-file=\"/music/").append(t.f[0])
                    .append(".mp3\" data-title=\"").append(escape(t.name())).append("\"></td>")
                    .append("<td class=\"song-time\"><a><span>").append(t.f[3]).append("</span></a></td></tr>\n");
        }
        return html.append("</table></body></html>").toString();
    }

    /**
     * Site 2: a div.play-item a track, the file path relative to the site, then the player block,
     * which is a div.play-item too.
     */
    private String site2(List<Track> tracks) {
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (Track t : tracks) {
            html.append("<div class=\"play-item\" data-file=\"/music/").append(t.f[0])
                    .append(".mp3\" data-title=\"").append(escape(t.name())).append("\">")
                    .append("<div class=\"cover\"><img src=\"/covers/").append(t.f[0]).append(".jpg\"></div>")
                    .append("<span class=\"title\">").append(escape(t.name())).append("</span>")
                    .append("<span class=\"nowrap\">").append(t.f[3]).append("</span></div>\n");
        }
        return html.append("<div class=\"play-item\" id=\"player\"><div class=\"controls\"></div></div>\n</body></html>").toString();
    }

    private List<Track> sorted(ToIntFunction<Track> key) {
        List<Track> list = new ArrayList<>(catalog);
        list.sort(Comparator.comparingInt(key).reversed());
        return list;
    }

    private static List<Track> filter(List<Track> list, Predicate<Track> keep) {
        return list.stream().filter(keep).collect(Collectors.toList());
    }

    /**
     * The tracks whose "artist - title" holds the query, case-insensitive.
     */
    private static List<Track> matching(List<Track> list, String query) {
        String q = query == null ? "" : query.toLowerCase(Locale.ROOT);
        return filter(list, t -> t.name().toLowerCase(Locale.ROOT).contains(q));
    }

    private static List<Track> page(List<Track> list, int page) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static Map<String, String> form(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * From the command line: java -cp target/classes musicsites.MusicSites [port]
     */
    public static void main(String[] args) throws IOException {
        MusicSites sites = new MusicSites(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Music sites stand-in at " + sites.address());
    }
}
