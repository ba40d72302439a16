/*
 * Stand-in for Google's Places web service, used by the place picker (uisdk placePicker.PlacePicker)
 * through the example host. HTTP on 127.0.0.1 (JDK HttpServer) answering the two searches the
 * picker makes, from a catalogue of places in a seed file: nearbysearch (places within the radius
 * of the location, nearest first) and textsearch (places whose name or address holds every word of
 * the query, nearest first), each checking the key; and the places' icons. Own code, written from
 * the picker's requests and the reply fields it reads; not Google's service.
 */
package placesserver;

import chatserver.ChatServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class PlacesServer {

    private final String key;
    /** The seed's places: name, type, address, lat, lng. */
    private final List<JsonObject> places = new ArrayList<>();
    private HttpServer http;

    private PlacesServer(String key) {
        this.key = key;
    }

    /** Starts the service on a free port of 127.0.0.1 with the seed file's key and places. */
    public static PlacesServer start(Path seed) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        PlacesServer server = new PlacesServer(data.get("key").getAsString());
        data.getAsJsonArray("places").forEach(place -> server.places.add(place.getAsJsonObject()));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/maps/api/place/", server::handle);
        server.http.start();
        return server;
    }

    public String getKey() {
        return key;
    }

    /** The address the picker's requests are built on, without a trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/maps/api/place";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/maps/api/place/".length());
        byte[] reply;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        if (path.startsWith("icons/") && path.endsWith(".png")) {
            reply = icon(path.substring("icons/".length(), path.length() - ".png".length()));
            type = "image/png";
        } else if (path.equals("nearbysearch/json") || path.equals("textsearch/json")) {
            reply = search(path.startsWith("nearby"), ChatServer.query(exchange.getRequestURI().getRawQuery()))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            reply = new byte[0];
        }
        ChatServer.send(exchange, status, type, reply);
    }

    /** A nearby or text search, answered as the Places service does: status and results. */
    private JsonObject search(boolean nearby, Map<String, String> query) {
        JsonObject reply = new JsonObject();
        reply.add("results", new JsonArray());
        double[] at = query.containsKey("location") ? point(query.get("location")) : null;
        if (!key.equals(query.get("key"))) {
            reply.addProperty("error_message", "The provided API key is invalid.");
            reply.addProperty("status", "REQUEST_DENIED");
            return reply;
        }
        if (nearby ? at == null || !query.containsKey("radius") : !query.containsKey("query")) {
            reply.addProperty("status", "INVALID_REQUEST");
            return reply;
        }
        Predicate<JsonObject> wanted;
        if (nearby) {
            double radius = Double.parseDouble(query.get("radius"));
            wanted = place -> distance(at, place) <= radius;
        } else {
            String[] words = query.get("query").toLowerCase(Locale.ROOT).trim().split("\\s+");
            wanted = place -> {
                String text = (place.get("name").getAsString() + " " + place.get("address").getAsString()).toLowerCase(Locale.ROOT);
                for (String word : words) {
                    if (!text.contains(word)) {
                        return false;
                    }
                }
                return true;
            };
        }
        places.stream().filter(wanted)
                .sorted(Comparator.comparingDouble(place -> at == null ? 0 : distance(at, place)))
                .forEach(place -> reply.getAsJsonArray("results").add(result(place, nearby)));
        reply.addProperty("status", reply.getAsJsonArray("results").size() > 0 ? "OK" : "ZERO_RESULTS");
        return reply;
    }

    /** One place as a result: a nearby search gives its vicinity, a text search its formatted address. */
    private JsonObject result(JsonObject place, boolean nearby) {
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject result = new JsonObject();
        result.add("name", place.get("name"));
        result.addProperty("icon", getBaseUrl() + "/icons/" + place.get("type").getAsString() + ".png");
        result.add(nearby ? "vicinity" : "formatted_address", place.get("address"));
        result.add("geometry", geometry);
        return result;
    }

    /** A round icon for a type of place, its colour taken from the type's name. */
    private static byte[] icon(String type) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(type.hashCode() | 0xFF000000, true));
        graphics.fillOval(4, 4, 40, 40);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Metres between the point and the place, on a sphere of the Earth's mean radius. */
    private static double distance(double[] at, JsonObject place) {
        double lat1 = Math.toRadians(at[0]);
        double lat2 = Math.toRadians(place.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(place.get("lng").getAsDouble() - at[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }
}
