/*
 * Server stand-in: one small local server that replaces every server the app names, none of which
 * can be reached here: the content and upload API (api.songbook.example, api.chantserver.example),
 * the media hosts (media.example, songsite.example, media.songsite.example, m.songsite.example) and
 * the bitly URL shortener (api-ssl.bitly.com). It listens on 127.0.0.1 port 80 (http) and 443
 * (https, self-signed key in target/stub-tls.jks) and dispatches on the path only; the hosts are
 * pointed here by stubs/server/hosts (-Djdk.net.hosts.file). Content comes from
 * stubs/server/content.json (keyed by team id); registrations and uploads are kept in memory.
 */
package com.zalmelix.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServerStandIn {

    static final String CONTENT_FILE = "stubs/server/content.json";
    static final String KEYSTORE = "target/stub-tls.jks";
    static final char[] PASSWORD = "changeit".toCharArray();

    private static final Pattern CONTENT = Pattern.compile("/api/teams/(\\d+)/content/");
    private static final Pattern MEDIA = Pattern.compile("/media/chants/(short/stream|full/download)/(.+)-songsite-free\\.mp3");
    // Nulls are kept so that the content goes out as it is stored.
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static ServerStandIn running;
    // Kept statically so that tests can reach them through the class or through the instance.
    private static final List<Map<String, String>> registrations = new ArrayList<>();
    private static final List<Map<String, String>> chants = new ArrayList<>();
    private static volatile boolean refuseRegistrations;
    private static volatile boolean failContent;
    private static volatile boolean failChants;
    private static volatile boolean limitShorten;

    private final JsonObject content;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;

    public static void main(String[] args) throws Exception {
        // Maven runs this beside the tests and the phone; its log goes to target/server.log.
        System.setOut(new PrintStream(new FileOutputStream("target/server.log"), true));
        start();
        System.out.println("server stand-in listening on 80 and 443");
        Thread.currentThread().join();
    }

    /** Starts the server, or returns the one this JVM already runs. A new server starts empty. */
    public static synchronized ServerStandIn start() throws IOException {
        if (running == null) {
            synchronized (registrations) {
                registrations.clear();
                chants.clear();
            }
            refuseRegistrations = false;
            failContent = false;
            running = new ServerStandIn();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** POST /api/devices/ answers 403 while set. */
    public static void setRefuseRegistrations(boolean refuse) {
        refuseRegistrations = refuse;
    }

    /** GET /api/teams/{id}/content/ answers 500 while set. */
    public static void setFailContent(boolean fail) {
        failContent = fail;
    }

    public static List<Map<String, String>> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    public static List<Map<String, String>> chants() {
        synchronized (registrations) {
            return new ArrayList<>(chants);
        }
    }

    private ServerStandIn() throws IOException {
        System.setProperty("java.awt.headless", "true");
        content = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(CONTENT_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "server stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(executor);
        }
        try {
            http.start();
            https.start();
        } catch (RuntimeException e) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            throw e;
        }
    }

    private static SSLContext sslContext() throws IOException {
        File file = new File(KEYSTORE);
        // A real JKS store (keytool's default is PKCS12): the app's JVM then reads the certificate
        // from it as a trust store without being given the password.
        if (!file.exists()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            // Unlike api-ssl.bitly.com, whose certificate chains to a public authority, this key
            // is self-signed, so an HTTPS client accepts it only when it trusts this store.
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub",
                    "-ext", "SAN=dns:api.songbook.example,dns:api.chantserver.example,dns:api-ssl.bitly.com",
                    "-storetype", "JKS", "-keystore", KEYSTORE, "-storepass", "changeit", "-keypass", "changeit")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            try {
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed to make " + KEYSTORE);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            keyStore.load(in, PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException("cannot load " + KEYSTORE, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status;
        try {
            status = route(exchange, method, path);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            status = send(exchange, 500, "text/plain", "server stand-in error".getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("server stand-in: " + method + " " + path + " -> " + status);
        exchange.close();
    }

    private int route(HttpExchange exchange, String method, String path) throws IOException {
        Matcher matcher;
        boolean get = method.equals("GET");
        if (get && (matcher = CONTENT.matcher(path)).matches()) {
            JsonElement team = content.get(matcher.group(1));
            if (failContent) {
                return json(exchange, 500, "{\"detail\":\"failing on purpose\"}");
            }
            return team == null ? notFound(exchange) : json(exchange, 200, GSON.toJson(team));
        } else if (method.equals("POST") && path.equals("/api/devices/")) {
            if (refuseRegistrations) {
                return json(exchange, 403, "{\"detail\":\"refused on purpose\"}");
            }
            Map<String, String> fields = parseQuery(new String(body(exchange), StandardCharsets.UTF_8));
            fields.put("Device-Id", exchange.getRequestHeaders().getFirst("Device-Id"));
            int id;
            synchronized (registrations) {
                registrations.add(fields);
                id = registrations.size();
            }
            return json(exchange, 201, "{\"id\":" + id + "}");
        } else if (method.equals("POST") && path.equals("/api/chants/")) {
            return failChants ? json(exchange, 500, "{\"detail\":\"failing on purpose\"}") : postChant(exchange);
        } else if (get && (matcher = MEDIA.matcher(path)).matches()) {
            JsonObject chant = findChant(matcher.group(2));
            if (chant == null) {
                return notFound(exchange);
            }
            int seconds = chant.has("seconds") ? chant.get("seconds").getAsInt() : 30;
            if (matcher.group(1).startsWith("short")) {
                seconds = Math.min(seconds, 10);
            }
            return send(exchange, 200, "audio/mpeg", StandInMedia.silentMp3(seconds));
        } else if (get && path.matches("(?i).*\\.(png|jpe?g)")) {
            return send(exchange, 200, "image/png", StandInMedia.png(path));
        } else if (get && path.equals("/v3/shorten")) {
            // Only longUrl is read from the query: access_token, login, apiKey and format are
            // ignored. Any or no credentials pass and the answer is always JSON, while bitly's v3
            // API refuses a shorten without valid credentials and can answer in xml or txt.
            String longUrl = parseQuery(exchange.getRequestURI().getRawQuery()).get("longUrl");
            if (longUrl == null || longUrl.isEmpty()) {
                return json(exchange, 200, "{\"status_code\":500,\"status_txt\":\"MISSING_ARG_URI\"}");
            }
            if (limitShorten) {
                return json(exchange, 200, "{\"status_code\":403,\"status_txt\":\"RATE_LIMIT_EXCEEDED\"}");
            }
            String hash = StandInMedia.shortHash(longUrl);
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://bit.ly/" + hash);
            data.addProperty("long_url", longUrl);
            data.addProperty("hash", hash);
            JsonObject answer = new JsonObject();
            answer.addProperty("status_code", 200);
            answer.addProperty("status_txt", "OK");
            answer.add("data", data);
            return json(exchange, 200, GSON.toJson(answer));
        } else if (get && path.equals("/_stub/registrations")) {
            return json(exchange, 200, GSON.toJson(registrations()));
        } else if (get && path.equals("/_stub/chants")) {
            return json(exchange, 200, GSON.toJson(chants()));
        } else if (method.equals("POST") && path.equals("/_stub/switches")) {
            // For tests in another JVM: ?refuseRegistrations=true|false&failContent=true|false&failChants=true|false&limitShorten=true|false
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            setRefuseRegistrations(Boolean.parseBoolean(query.get("refuseRegistrations")));
            setFailContent(Boolean.parseBoolean(query.get("failContent")));
            failChants = Boolean.parseBoolean(query.get("failChants")); // POST /api/chants/ answers 500
            limitShorten = Boolean.parseBoolean(query.get("limitShorten")); // /v3/shorten answers its rate limit
            return json(exchange, 200, "{}");
        }
        return notFound(exchange);
    }

    /** Multipart upload: text parts plus a "file" part; stores them and answers the new chant. */
    private int postChant(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !boundary.find()) {
            return json(exchange, 400, "{\"detail\":\"multipart/form-data expected\"}");
        }
        // ISO-8859-1 maps bytes to chars one to one, so lengths stay byte counts.
        String raw = new String(body(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : raw.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                fields.put("fileName", fileName.group(1));
                fields.put("fileSize", String.valueOf(value.length()));
            } else {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        fields.put("Device-Id", exchange.getRequestHeaders().getFirst("Device-Id"));
        int count;
        synchronized (registrations) {
            chants.add(fields);
            count = chants.size();
        }
        String name = fields.getOrDefault("name", "");
        JsonObject chant = new JsonObject();
        chant.addProperty("id", 1000 + count);
        chant.addProperty("slug", name.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""));
        chant.addProperty("name", name);
        chant.addProperty("blurb", fields.get("blurb"));
        chant.addProperty("lyrics", fields.get("lyrics"));
        chant.addProperty("type", parseLong(fields.get("type")));
        chant.addProperty("team", parseLong(fields.get("team")));
        return json(exchange, 201, GSON.toJson(chant));
    }

    private JsonObject findChant(String slug) {
        for (String team : content.keySet()) {
            for (JsonElement chant : content.getAsJsonObject(team).getAsJsonArray("chants")) {
                if (slug.equals(chant.getAsJsonObject().get("slug").getAsString())) {
                    return chant.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static Long parseLong(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static int notFound(HttpExchange exchange) throws IOException {
        return json(exchange, 404, "{\"detail\":\"Not found.\"}");
    }

    private static int json(HttpExchange exchange, int status, String json) throws IOException {
        return send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }
}
