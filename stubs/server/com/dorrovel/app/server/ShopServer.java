/*
 * Stand-in for the shop's server and for the social page's graph, which can't be had here: a small
 * HTTP server on this machine whose answers are computed from each request and the data in
 * stubs/data/shop.json. Every image URL it gives is served, as one placeholder picture.
 */
package com.dorrovel.app.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShopServer {
    public static final int PORT = 8089;
    private static final int LATEST_BLOGS = 3;
    private static final String FEED_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";

    private final JSONObject _data;
    private final byte[] _image;
    private HttpServer _server;

    public ShopServer() throws IOException, JSONException {
        _data = new JSONObject(new String(read("shop.json"), StandardCharsets.UTF_8));
        _image = read("placeholder.png");
    }

    public static void main(String[] args) throws Exception {
        new ShopServer().start();
        System.out.println("Shop server on http://127.0.0.1:" + PORT + "/");
    }

    public void start() throws IOException {
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        _server.createContext("/", this::handle);
        _server.start();
    }

    public void stop() {
        _server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.startsWith("/images/") || path.endsWith("/picture")) {
                send(exchange, "image/png", _image);
                return;
            }
            JSONObject answer = path.startsWith("/api/") ? api(path.substring(5), query, base)
                    : path.startsWith("/graph/") ? graph(path.substring(7), query, base) : null;
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(String path, Map<String, String> query, String base) throws JSONException {
        switch (path) {
            case "banners": {
                JSONArray banners = new JSONArray();
                for (JSONObject banner : list("banners")) {
                    banners.put(new JSONObject().put("image_url", base + banner.getString("image")).put("link", banner.getString("link")));
                }
                return new JSONObject().put("banners", banners);
            }
            case "categories": {
                JSONArray categories = new JSONArray();
                for (JSONObject category : list("categories")) {
                    if (category.getString("parent_id").equals(query.get("parent_id"))) {
                        categories.put(new JSONObject().put("category_id", category.getString("category_id"))
                                .put("parent_id", category.getString("parent_id")).put("name", category.getString("name"))
                                .put("image_url", category.getString("image").isEmpty() ? "" : base + category.getString("image"))
                                .put("hasSub", hasSub(category.getString("category_id"))));
                    }
                }
                return new JSONObject().put("categories", categories);
            }
            case "products":
            case "products/search":
            case "products/featured": {
                List<JSONObject> products = new ArrayList<>();
                String keywords = query.getOrDefault("keywords", "").toLowerCase(Locale.ROOT);
                for (JSONObject product : list("products")) {
                    boolean match = path.equals("products") ? inCategory(product, query.get("category_id"))
                            : path.equals("products/search") ? product.getString("name").toLowerCase(Locale.ROOT).contains(keywords)
                            : product.optBoolean("featured");
                    if (match) {
                        products.add(product);
                    }
                }
                if (query.containsKey("sort")) {
                    Comparator<JSONObject> comparator = "pd.name".equals(query.get("sort"))
                            ? Comparator.comparing(p -> p.optString("name"))
                            : Comparator.comparingDouble(p -> p.optDouble("price"));
                    products.sort("DESC".equals(query.get("order")) ? comparator.reversed() : comparator);
                }
                JSONArray page = new JSONArray();
                for (JSONObject product : page(products, query)) {
                    page.put(product(product, base));
                }
                return new JSONObject().put("products", page);
            }
            case "blogs":
            case "blogs/latest": {
                List<JSONObject> blogs = list("blogs");
                blogs.sort(Comparator.comparing((JSONObject b) -> b.optString("date_added")).reversed());
                if (path.equals("blogs/latest")) {
                    blogs = blogs.subList(0, Math.min(LATEST_BLOGS, blogs.size()));
                } else {
                    blogs = page(blogs, query);
                }
                JSONArray news = new JSONArray();
                for (JSONObject blog : blogs) {
                    news.put(new JSONObject(blog.toString()).put("image_url", base + blog.getString("image_url")));
                }
                return new JSONObject().put("news", news);
            }
            case "blogs/unread": {
                int count = 0;
                for (JSONObject blog : list("blogs")) {
                    if (blog.getString("date_added").compareTo(query.getOrDefault("date", "")) > 0) {
                        count++;
                    }
                }
                return new JSONObject().put("count", count);
            }
            case "information/who_are_we":
                return new JSONObject().put("information", _data.getJSONObject("information"));
            default:
                return null;
        }
    }

    /**
     * No access token is read or checked here, so any request is answered, unlike the Graph API,
     * which refuses calls that carry no valid access token.
     */
    private JSONObject graph(String path, Map<String, String> query, String base) throws JSONException, ParseException {
        JSONObject page = _data.getJSONObject("page");
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : list(page.getJSONArray("posts"))) {
            posts.add(post);
        }
        SimpleDateFormat format = new SimpleDateFormat(FEED_DATE, Locale.ROOT);
        posts.sort(Comparator.comparing((JSONObject post) -> date(format, post.optString("created_time"))).reversed());
        if (path.equals(page.getString("id") + "/posts")) {
            List<JSONObject> answer = new ArrayList<>();
            String since = query.get("since");
            if (since != null) {
                for (JSONObject post : posts) {
                    if (since.isEmpty() || date(format, post.getString("created_time")) > date(format, since)) {
                        answer.add(post);
                    }
                }
            } else {
                answer = page(posts, query);
            }
            JSONArray data = new JSONArray();
            for (JSONObject post : answer) {
                data.put(new JSONObject().put("id", post.getString("id")).put("message", post.getString("message"))
                        .put("created_time", post.getString("created_time")));
            }
            // The answer carries only the data array, without the paging object of cursors and
            // next links that Graph API list answers include.
            return new JSONObject().put("data", data);
        }
        for (JSONObject post : posts) {
            if (path.equals(post.getString("id") + "/attachments")) {
                return new JSONObject().put("data", attachments(post.getJSONArray("attachments"), base));
            }
        }
        return null;
    }

    private JSONArray attachments(JSONArray attachments, String base) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject attachment : list(attachments)) {
            JSONObject json = new JSONObject().put("description", attachment.getString("description"))
                    .put("media", new JSONObject().put("image", new JSONObject().put("src", base + attachment.getString("image"))));
            if (attachment.has("subattachments")) {
                json.put("subattachments", attachments(attachment.getJSONArray("subattachments"), base));
            }
            answer.put(json);
        }
        return answer;
    }

    private JSONObject product(JSONObject product, String base) throws JSONException {
        String id = product.getString("product_id");
        JSONArray images = new JSONArray();
        for (int i = 0; i < product.getJSONArray("images").length(); i++) {
            images.put(base + product.getJSONArray("images").getString(i));
        }
        JSONArray categories = new JSONArray();
        for (int i = 0; i < product.getJSONArray("categories").length(); i++) {
            categories.put(new JSONObject().put("product_id", id).put("category_id", product.getJSONArray("categories").getString(i)));
        }
        JSONObject json = new JSONObject().put("product_id", id).put("name", product.getString("name"))
                .put("model", product.getString("model")).put("manufacturer", product.getString("manufacturer"))
                .put("price", product.getDouble("price")).put("description", product.getString("description"))
                .put("image", base + product.getString("image")).put("images", images)
                .put("href", base + "index.php?route=product/product&amp;product_id=" + id)
                .put("product_categories", categories);
        if (product.has("special")) {
            json.put("special", product.getDouble("special"));
        }
        return json;
    }

    private boolean hasSub(String categoryId) throws JSONException {
        for (JSONObject category : list("categories")) {
            if (category.getString("parent_id").equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCategory(JSONObject product, String categoryId) throws JSONException {
        JSONArray categories = product.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getString(i).equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> query) {
        String first = query.getOrDefault("start", query.getOrDefault("offset", "0"));
        int start = Math.min(Integer.parseInt(first), list.size());
        int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(list.size())));
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + limit)));
    }

    private List<JSONObject> list(String key) throws JSONException {
        return list(_data.getJSONArray(key));
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static long date(SimpleDateFormat format, String date) {
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
