/*
 * Stands in for the text-video service (https://service.example) and its music portal
 * (https://portal.example) that app.network.ApiClient calls: recommended music by category, pictures
 * and video backgrounds by category (/api/v1/picture, "video" for videos), fonts, music search and
 * play URLs, speech upload and result. Its catalogue is seed.json beside this file; the media behind
 * each entry (music, covers, pictures, videos) is made by Debian's ffmpeg when first asked for, and
 * fonts are the machine's font files named in the seed. The speech result is computed from the
 * uploaded audio by the recognizer of stubserver.xunfei.LfasrServer (pocketsphinx, English): "listen"
 * gives one entry per word, "listenWithoutCut" one per utterance.
 * ApiClient is pointed at it by the system properties dalmeren.service.baseUrl and
 * dalmeren.portal.baseUrl = getBaseUrl().
 */
package stubserver.textvideo;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.xunfei.LfasrServer;

public class TextVideoServer {
    static class Task {
        volatile boolean finished;
        volatile String failed;
        volatile List<Map<String, Object>> result;
    }

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final File dataDir;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private HttpServer server;

    public TextVideoServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (InputStream in = TextVideoServer.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public TextVideoServer start(int port) throws IOException {
        new File(dataDir, "files").mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // a request that makes media with ffmpeg must not hold up the others
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        worker.shutdownNow();
    }

    /** True while an uploaded audio is still being recognized. */
    public boolean recognizing() {
        for (Task t : tasks.values()) {
            if (!t.finished && t.failed == null) {
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dir = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("textvideo").toFile();
        System.out.println("text-video stand-in at " + new TextVideoServer(dir).start(port).getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        Object answer;
        try {
            if (path.startsWith("/files/")) {
                File f = media(path.substring("/files/".length()));
                if (f == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream os = ex.getResponseBody()) {
                    Files.copy(f.toPath(), os);
                }
                return;
            }
            answer = answer(ex, path, q);
        } catch (Exception e) {
            answer = result(1, String.valueOf(e.getMessage()), "data", null);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
        switch (path) {
            case "/api/v1/music": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("musics")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("category").getAsString().equals(q.getOrDefault("category", ""))) {
                        list.add(map("id", m.get("id").getAsInt(), "title", str(m, "title"), "singer", str(m, "singer"),
                                "cover", base + "music-" + m.get("id") + ".jpg", "downloadUrl", base + "music-" + m.get("id") + ".mp3"));
                    }
                }
                return result(0, "ok", "data", page(list, q));
            }
            case "/api/v1/picture": {
                // "" lists the pictures; any other category (as "video") the entries of that category
                String category = q.getOrDefault("category", "");
                List<Object> list = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("pictures")) {
                    JsonObject p = e.getAsJsonObject();
                    if (str(p, "category").equals(category)) {
                        String id = p.get("id").getAsString();
                        boolean video = "video".equals(category);
                        list.add(map("id", p.get("id").getAsInt(), "title", str(p, "title"), "category", category,
                                "rank", p.get("id").getAsInt(), "cover", base + "picture-" + id + ".jpg",
                                "smallCover", base + "picture-" + id + "-small.jpg",
                                "url", base + (video ? "video-" + id + ".mp4" : "picture-" + id + ".jpg")));
                    }
                }
                return result(0, "ok", "data", page(list, q));
            }
            case "/api/v1/newfont": {
                List<Object> list = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("fonts")) {
                    JsonObject f = e.getAsJsonObject();
                    if (new File(str(f, "file")).isFile()) {
                        list.add(map("id", f.get("id").getAsInt(), "title", str(f, "title"),
                                "preview", base + "font-" + f.get("id") + ".jpg", "downloadUrl", base + "font-" + f.get("id") + ".ttf"));
                    }
                }
                return result(0, "ok", "data", page(list, q));
            }
            case "/music/search": {
                String keyword = q.getOrDefault("keywords", "").toLowerCase(Locale.ROOT);
                List<Object> songs = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("musics")) {
                    JsonObject m = e.getAsJsonObject();
                    if (!keyword.isEmpty() && (str(m, "title") + " " + str(m, "singer")).toLowerCase(Locale.ROOT).contains(keyword)) {
                        List<Object> artists = new ArrayList<>();
                        artists.add(map("name", str(m, "singer"), "img1v1Url", base + "music-" + m.get("id") + ".jpg"));
                        songs.add(map("id", m.get("id").getAsLong(), "name", str(m, "title"),
                                "duration", m.get("seconds").getAsInt() * 1000, "artists", artists));
                    }
                }
                int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
                int limit = Integer.parseInt(q.getOrDefault("limit", "30"));
                return result(0, "ok", "result", map("songs", songs.subList(Math.min(offset, songs.size()), Math.min(offset + limit, songs.size()))));
            }
            case "/music/music/url": {
                List<Object> urls = new ArrayList<>();
                if (find("musics", q.get("id")) != null) {
                    urls.add(map("id", Long.parseLong(q.get("id")), "url", base + "music-" + q.get("id") + ".mp3"));
                }
                return result(0, "ok", "data", urls);
            }
            case "/api/v1/alivoice/listen":
            case "/api/v1/alivoice/listenWithoutCut": {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Map<String, byte[]> files = new HashMap<>();
                if (type == null || !type.startsWith("multipart/form-data")) {
                    return result(1, "multipart file required", "data", null);
                }
                LfasrServer.parseMultipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), files);
                byte[] audio = files.get("file");
                if (audio == null || audio.length == 0) {
                    return result(1, "empty file", "data", null);
                }
                String id = UUID.randomUUID().toString().replace("-", "");
                File upload = new File(dataDir, id + ".audio");
                Files.write(upload.toPath(), audio);
                Task task = new Task();
                tasks.put(id, task);
                boolean cut = path.endsWith("/listen");
                worker.execute(() -> recognize(upload, cut, task));
                return result(0, "ok", "data", id);
            }
            case "/api/v1/alivoice/result1": {
                Task task = tasks.get(q.get("taskId"));
                if (task == null) {
                    return result(1, "task not found", "data", null);
                }
                if (task.failed != null) {
                    return result(1, task.failed, "data", null);
                }
                return result(0, "ok", "data", map("finished", task.finished, "result", task.result));
            }
            default:
                return null;
        }
    }

    /** Word lines of pocketsphinx ("word start end confidence"), fillers left out; cut=false joins each utterance. */
    private void recognize(File upload, boolean cut, Task task) {
        try {
            String out = LfasrServer.transcribe(upload, new File(upload.getPath() + ".wav"));
            List<Map<String, Object>> words = new ArrayList<>();
            Map<String, Object> line = null;
            for (String l : out.split("\n")) {
                String[] f = l.trim().split("\\s+");
                if (f.length != 4 || !f[1].matches("[0-9.]+")) {
                    continue;
                }
                if (f[0].startsWith("<") || f[0].startsWith("[")) {
                    line = "</s>".equals(f[0]) ? null : line;
                    continue;
                }
                String word = f[0].replaceAll("\\(\\d+\\)$", "");
                int start = (int) Math.round(Double.parseDouble(f[1]) * 1000);
                int end = (int) Math.round(Double.parseDouble(f[2]) * 1000);
                if (!cut && line != null) {
                    line.put("word", line.get("word") + " " + word);
                    line.put("endTime", end);
                } else {
                    line = map("word", word, "startTime", start, "endTime", end);
                    words.add(line);
                }
            }
            task.result = words;
            task.finished = true;
        } catch (Exception e) {
            task.failed = "recognition failed: " + e.getMessage();
        }
    }

    /** Makes the named medium with ffmpeg the first time (music-N.mp3/.jpg, picture-N[-small].jpg, video-N.mp4, font-N.ttf/.jpg). */
    private synchronized File media(String name) throws IOException, InterruptedException {
        if (!name.matches("[a-z]+-\\d+(-small)?\\.[a-z0-9]+")) {
            return null;
        }
        String kind = name.substring(0, name.indexOf('-'));
        String id = name.replaceAll("^[a-z]+-(\\d+).*", "$1");
        JsonObject item = find("music".equals(kind) ? "musics" : "font".equals(kind) ? "fonts" : "pictures", id);
        if (item == null) {
            return null;
        }
        File f = new File(dataDir, "files/" + name);
        if (f.isFile()) {
            return f;
        }
        String color = item.has("color") ? str(item, "color") : "0x808080";
        String size = name.contains("-small") ? "90x160" : "360x640";
        if (name.endsWith(".ttf")) {
            Files.copy(new File(str(item, "file")).toPath(), f.toPath());
        } else if (name.endsWith(".mp3")) {
            ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + item.get("tone") + ":duration=" + item.get("seconds"), f.getPath());
        } else if (name.endsWith(".mp4")) {
            ffmpeg("-f", "lavfi", "-i", "color=c=" + color + ":s=" + size + ":d=" + item.get("seconds"), "-pix_fmt", "yuv420p", f.getPath());
        } else if (name.endsWith(".jpg")) {
            ffmpeg("-f", "lavfi", "-i", "color=c=" + color + ":s=" + size, "-frames:v", "1", f.getPath());
        } else {
            return null;
        }
        return f;
    }

    private static void ffmpeg(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-v");
        cmd.add("error");
        cmd.add("-y");
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            throw new IOException("ffmpeg exited with " + p.exitValue());
        }
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** page is 0-based: {content, last}. */
    private static Map<String, Object> page(List<Object> all, Map<String, String> q) {
        int page = Integer.parseInt(q.getOrDefault("page", "0"));
        int size = Integer.parseInt(q.getOrDefault("size", "20"));
        int from = Math.min(page * size, all.size());
        int to = Math.min(from + size, all.size());
        return map("content", new ArrayList<>(all.subList(from, to)), "last", to >= all.size());
    }

    private static Map<String, Object> result(int code, String message, String key, Object data) {
        return map("code", code, "message", message, key, data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
