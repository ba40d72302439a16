/*
 * Stand-in for Giphy's API and media service, used by the SDK's sticker and GIF panel
 * (stickersGif.StickerGifPopup and BottomGridView, through the served Giphy core library pointed at
 * this address by the app's com.norrerex.giphy.SERVER_URL meta-data). HTTP on 127.0.0.1 (JDK
 * HttpServer): GET v1/gifs|stickers/trending and v1/gifs|stickers/search over a catalogue from a
 * seed file, and the image files at the addresses its replies give, each a plain image of one
 * colour made here. Own code, written from the SDK's calls; not Giphy's service.
 */
package giphyserver;

import chatserver.ChatServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class GiphyServer {

    /** Giphy's page size when a request gives no limit. */
    private static final int DEFAULT_LIMIT = 25;
    /** The height of the fixed_height renditions. */
    private static final int FIXED_HEIGHT = 200;
    /** The renditions a reply lists, by name, with the file each is served as. */
    private static final Map<String, String> RENDITIONS = new LinkedHashMap<>();

    static {
        RENDITIONS.put("fixed_height", "200.gif");
        RENDITIONS.put("fixed_height_still", "200_s.gif");
        RENDITIONS.put("fixed_height_downsampled", "200_d.gif");
    }

    private final String apiKey;
    /** The catalogue by type ("gifs", "stickers"), in trending order. */
    private final Map<String, List<JsonObject>> catalogue = new HashMap<>();
    /** Every item by id. */
    private final Map<String, JsonObject> items = new HashMap<>();
    private HttpServer http;

    private GiphyServer(JsonObject seed) {
        apiKey = seed.get("apiKey").getAsString();
        for (String type : new String[]{"gifs", "stickers"}) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : seed.getAsJsonArray(type)) {
                JsonObject item = element.getAsJsonObject();
                item.addProperty("is_sticker", type.equals("stickers"));
                list.add(item);
                items.put(item.get("id").getAsString(), item);
            }
            catalogue.put(type, list);
        }
    }

    /** Starts on a free port of 127.0.0.1 with the seed file's key and catalogue. */
    public static GiphyServer start(Path seed) throws IOException {
        GiphyServer server = new GiphyServer(JsonParser.parseString(Files.readString(seed)).getAsJsonObject());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/v1/", server::api);
        server.http.createContext("/media/", server::media);
        server.http.start();
        return server;
    }

    public String getApiKey() {
        return apiKey;
    }

    /** Without a trailing slash: the client appends each request's path. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- API -----------------------------------------------------------------------------------

    /** GET v1/{gifs|stickers}/{trending|search} with api_key, q (search), limit and offset. */
    private void api(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            String[] path = exchange.getRequestURI().getPath().substring("/v1/".length()).split("/");
            Map<String, String> query = ChatServer.query(exchange.getRequestURI().getRawQuery());
            List<JsonObject> type = path.length == 2 ? catalogue.get(path[0]) : null;
            if (!apiKey.equals(query.get("api_key"))) {
                status = 401;
                reply = meta(status, "Unauthorized");
            } else if (type == null || !exchange.getRequestMethod().equals("GET")
                    || !(path[1].equals("trending") || path[1].equals("search"))) {
                status = 404;
                reply = meta(status, "Not Found");
            } else {
                List<JsonObject> found = path[1].equals("trending") ? type : search(type, query.get("q"));
                reply = page(found, number(query, "offset", 0), number(query, "limit", DEFAULT_LIMIT));
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = meta(status, "Bad Request: " + e.getMessage());
        }
        ChatServer.send(exchange, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The items every word of q begins a word of: of the title or of a tag. */
    private static List<JsonObject> search(List<JsonObject> type, String q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : type) {
            StringBuilder text = new StringBuilder(" " + item.get("title").getAsString());
            item.getAsJsonArray("tags").forEach(tag -> text.append(' ').append(tag.getAsString()));
            String words = text.toString().toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ");
            boolean all = true;
            for (String word : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                all &= words.contains(" " + word);
            }
            if (all) {
                found.add(item);
            }
        }
        return found;
    }

    private JsonObject page(List<JsonObject> found, int offset, int limit) {
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            data.add(media(found.get(i)));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total_count", found.size());
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        JsonObject reply = meta(200, "OK");
        reply.add("data", data);
        reply.add("pagination", pagination);
        return reply;
    }

    /** An item as a reply lists it, with the addresses of its renditions here. */
    private JsonObject media(JsonObject item) {
        String id = item.get("id").getAsString();
        boolean sticker = item.get("is_sticker").getAsBoolean();
        JsonObject images = new JsonObject();
        for (Map.Entry<String, String> rendition : RENDITIONS.entrySet()) {
            JsonObject image = new JsonObject();
            image.addProperty("url", getBaseUrl() + "/media/" + id + "/" + rendition.getValue());
            image.addProperty("width", String.valueOf(width(item)));
            image.addProperty("height", String.valueOf(FIXED_HEIGHT));
            images.add(rendition.getKey(), image);
        }
        JsonObject media = new JsonObject();
        media.addProperty("type", sticker ? "sticker" : "gif");
        media.addProperty("id", id);
        media.add("title", item.get("title"));
        media.addProperty("is_sticker", sticker ? 1 : 0);
        media.add("images", images);
        return media;
    }

    /** The width of the fixed_height renditions, keeping the item's proportions. */
    private static int width(JsonObject item) {
        return Math.round(FIXED_HEIGHT * item.get("width").getAsFloat() / item.get("height").getAsFloat());
    }

    private static JsonObject meta(int status, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        meta.addProperty("msg", message);
        meta.addProperty("response_id", UUID.randomUUID().toString());
        JsonObject reply = new JsonObject();
        reply.add("meta", meta);
        return reply;
    }

    private static int number(Map<String, String> query, String key, int fallback) {
        return query.containsKey(key) ? Integer.parseInt(query.get(key)) : fallback;
    }

    // ---- media ---------------------------------------------------------------------------------

    /** GET media/{id}/{file}: a GIF of the rendition's size in the item's colour. */
    private void media(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/media/".length()).split("/");
        JsonObject item = path.length == 2 ? items.get(path[0]) : null;
        if (item == null || !RENDITIONS.containsValue(path[1])) {
            ChatServer.send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(width(item), FIXED_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Integer.parseInt(item.get("color").getAsString(), 16)));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", gif);
        ChatServer.send(exchange, 200, "image/gif", gif.toByteArray());
    }
}
