// Replacement for the app's backend (not available here): answers ApiLevel's form-encoded POSTs
// pxlist/loadspl (the splash config) and pxlist/getvpdata (the VPN server list) from the data files
// under stubserver/ on the class path, serves the flag images those lists point at, and routes the
// speed-test locate and ndt7 WebSocket paths to Ndt7Server. Listens on 127.0.0.1 only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class StubServer {
    private static final String RESOURCES = "stubserver/";
    /**
     * The flag name must be exactly two lowercase letters. For example "/flags/de.png" gives group
     * "de", while "/flags/DE.png" or "/flags/usa.png" falls through to the 404 at the end of
     * dispatch.
     */
    private static final Pattern FLAG_PATH = Pattern.compile("/flags/([a-z]{2})\\.png");

    /**
     * The one started server; it is read and written only inside the synchronized start.
     */
    private static StubServer running;

    private final MockWebServer server = new MockWebServer();

    private StubServer() {
    }

    /**
     * Starts the server on 127.0.0.1:port, once; a later call returns the running one (whatever
     * port it was given). Throws UncheckedIOException when the port cannot be bound.
     */
    public static synchronized StubServer start(int port) {
        if (running == null) {
            StubServer stub = new StubServer();
            // Routes is an inner class so hostPort can read this server's bound port. It is set
            // before start so that the first request is already routed.
            stub.server.setDispatcher(stub.new Routes());
            try {
                stub.server.start(InetAddress.getByName("127.0.0.1"), port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // This is assigned only after a successful bind, so a failed start leaves running null
            // and a later call tries again.
            running = stub;
        }
        return running;
    }

    /** Starts the server on the port given as args[0] and blocks until the process is stopped. */
    public static void main(String[] args) throws Exception {
        // A missing args[0] throws ArrayIndexOutOfBoundsException, and a non-numeric one throws
        // NumberFormatException.
        start(Integer.parseInt(args[0]));
        System.out.println("stub server listening on 127.0.0.1:" + args[0]);
        // Joining the current thread waits forever, keeping the process alive while MockWebServer
        // serves on its own threads.
        Thread.currentThread().join();
    }

    private final class Routes extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String method = request.getMethod();
            // The query is cut off before matching, so "/pxlist/loadspl?x=1" routes as
            // "/pxlist/loadspl". A null path becomes "" and ends in the 404.
            String path = request.getPath() == null ? "" : request.getPath();
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            String hostPort = hostPort(request);

            if ("POST".equals(method) && "/pxlist/loadspl".equals(path)) {
                return loadSplash(formFields(request));
            }
            if ("POST".equals(method) && "/pxlist/getvpdata".equals(path)) {
                return vpnData(formFields(request), hostPort);
            }
            if ("GET".equals(method)) {
                Matcher flag = FLAG_PATH.matcher(path);
                if (flag.matches()) {
                    return flagImage(flag.group(1));
                }
                if (Ndt7Server.LOCATE_PATH.equals(path)) {
                    // The locate answer gets the same host:port the client used, instead of a
                    // fixed address.
                    return json(Ndt7Server.locate(hostPort));
                }
                if (Ndt7Server.DOWNLOAD_PATH.equals(path) || Ndt7Server.UPLOAD_PATH.equals(path)) {
                    return Ndt7Server.upgrade(request, path);
                }
            }
            // Anything unmatched gets this 404, including a GET to either pxlist path or a POST to
            // a flag path.
            return new MockResponse().setResponseCode(404).setBody("not found: " + method + " " + path);
        }

        /** The Host the client asked for, else this server's loopback address and port. */
        private String hostPort(RecordedRequest request) {
            String host = request.getHeader("Host");
            return host == null || host.isEmpty() ? "127.0.0.1:" + server.getPort() : host;
        }
    }

    private static MockResponse loadSplash(Map<String, String> fields) {
        // Only the presence of the fields is checked; their values do not change the file that is
        // served.
        String missing = missingField(fields, "crtime", "app_version");
        if (missing != null) {
            return json(failure(missing));
        }
        return json(readJson("loadspl.json").getAsJsonObject());
    }

    private static MockResponse vpnData(Map<String, String> fields, String hostPort) {
        String missing = missingField(fields, "app_version", "app_type");
        if (missing != null) {
            return json(failure(missing));
        }
        // The file is parsed again on each request, so rewriting vp_flag below never builds on an
        // earlier rewrite.
        JsonArray servers = readJson("servers.json").getAsJsonArray();
        for (JsonElement server : servers) {
            JsonObject entry = server.getAsJsonObject();
            entry.addProperty("vp_flag", "http://" + hostPort + "/" + entry.get("vp_flag").getAsString());
        }
        JsonObject answer = new JsonObject();
        // res_code 1 marks success here, against 0 from failure.
        answer.addProperty("res_code", 1);
        answer.addProperty("res_message", "Success");
        answer.add("server_list", servers);
        return json(answer);
    }

    private static MockResponse flagImage(String countryCode) {
        byte[] png = readResource("flags/" + countryCode + ".png");
        if (png == null) {
            return new MockResponse().setResponseCode(404).setBody("no flag: " + countryCode);
        }
        return new MockResponse()
                .setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png));
    }

    /**
     * Names are checked in the order given and the first absent or empty one is returned. For
     * example, with both fields absent loadSplash reports "crtime". The result is null when all
     * are present.
     */
    private static String missingField(Map<String, String> fields, String... names) {
        for (String name : names) {
            String value = fields.get(name);
            if (value == null || value.isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private static JsonObject failure(String missingField) {
        JsonObject answer = new JsonObject();
        answer.addProperty("res_code", 0);
        answer.addProperty("res_message", "Missing field: " + missingField);
        return answer;
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    private static Map<String, String> formFields(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        // readUtf8 consumes the recorded body, so the body can be read only once per request.
        String body = request.getBody().readUtf8();
        // Empty pairs, as in "a=1&&b=2", are skipped. A pair without '=' gets an empty value,
        // which missingField treats as missing. A repeated name keeps its last value. Only the
        // first '=' splits, so "k=a=b" gives the value "a=b", and URLDecoder turns '+' into a
        // space.
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /**
     * Not private, so other classes in the package can answer with it.
     */
    static MockResponse json(JsonElement body) {
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static JsonElement readJson(String name) {
        byte[] data = readResource(name);
        if (data == null) {
            throw new IllegalStateException("missing resource " + RESOURCES + name);
        }
        return JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
    }

    private static byte[] readResource(String name) {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(RESOURCES + name)) {
            // This is null when the resource is absent. Flag lookups turn that into a 404, while
            // readJson throws.
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
