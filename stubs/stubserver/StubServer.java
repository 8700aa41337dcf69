// Stand-in for the hosts the app and its experiment SDK talk to, none of which can be reached here: the app's REST API
// (api-*.service.example, connection/interfaces/APIEndpointInterface), the metric host (metric.coupons.example,
// GET {lang}/m/t), the geocoding service util/GeoUtils asks (maps.googleapis.com, GET /maps/api/geocode/json) and the
// experiment SDK's data file (GET /json/{project id}.json), event (GET /event) and time-series metric (POST) endpoints,
// and the papers' page images (GET /img/papers/...), coupons' images (GET /img/coupons/...) and the other pictures the
// seed names on its image host (img.coupons.example, rewritten to GET /img/... here). Serves them all from seed.json,
// with users, favourites, read marks, push opens and recorded requests kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class StubServer {

    private final HttpServer server;
    private final JsonObject seed;
    private final String seedText;

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> actions = new CopyOnWriteArrayList<>();
    private final List<String> readMarks = new CopyOnWriteArrayList<>();
    private final List<String> pushOpens = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> experimentEvents = new CopyOnWriteArrayList<>();
    private final List<String> experimentMetrics = new CopyOnWriteArrayList<>();

    // Touched only by the server's single dispatcher thread.
    private final List<User> users = new ArrayList<>();
    private final Map<String, Set<String>> read = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<Integer, Integer> codesGiven = new HashMap<>();

    private static class User {
        int id;
        String password;
        boolean pushes = true;
        JsonObject profile = new JsonObject();
        Set<Integer> coupons = new LinkedHashSet<>();
        Set<Integer> products = new LinkedHashSet<>();
        Set<Integer> shops = new LinkedHashSet<>();
    }

    private static class ApiError extends RuntimeException {
        final int httpStatus;
        final int code;

        ApiError(int httpStatus, int code) {
            super(httpStatus + " " + code);
            this.httpStatus = httpStatus;
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/stubserver/seed.json"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            seedText = new String(readAll(in), StandardCharsets.UTF_8).replace("https://img.coupons.example/", url() + "/img/");
            seed = JsonParser.parseString(seedText).getAsJsonObject();
        } finally {
            in.close();
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Path and query of every request received, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Every metric action sent to /{lang}/m/t, as JSON text. */
    public List<String> actions() {
        return new ArrayList<>(actions);
    }

    /** Every in-app read mark, as "message_type:in_app_data_id:object_id". */
    public List<String> readMarks() {
        return new ArrayList<>(readMarks);
    }

    /** Every push open received, as "owner:checksum@time". */
    public List<String> pushOpens() {
        return new ArrayList<>(pushOpens);
    }

    /** Query parameters of every experiment event (GET /event). */
    public List<Map<String, String>> experimentEvents() {
        return new ArrayList<>(experimentEvents);
    }

    /** Body of every experiment metrics POST. */
    public List<String> experimentMetrics() {
        return new ArrayList<>(experimentMetrics);
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + stub.url());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // a form's fields (login and register) are logged after the URL, behind a space
        boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
        requests.add((rawQuery == null ? path : path + "?" + rawQuery) + (form ? " " + body : ""));
        if (path.startsWith("/img/")) {
            servePaperPage(exchange, path);
            return;
        }

        Map<String, String> q = query(rawQuery);
        if (form) {
            q.putAll(query(body));
        }
        int status = 200;
        JsonObject result;
        try {
            result = route(exchange.getRequestMethod(), path, q, body);
        } catch (ApiError e) {
            status = e.httpStatus;
            result = error(e.code);
        }

        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject route(String method, String path, Map<String, String> q, String body) {
        User user = findUser(q.get("uid"));

        // the app's own POSTs are its login and register forms; any other is the experiment SDK's metrics
        if ("POST".equals(method) && !path.startsWith("/users/")) {
            experimentMetrics.add(body);
            return new JsonObject();
        }
        if (path.equals("/event")) {
            experimentEvents.add(q);
            return new JsonObject();
        }
        if (path.startsWith("/json/")) {
            return seed.getAsJsonObject("experiment_datafile");
        }
        if (path.matches("/[a-z]+/m/t")) {
            return sendActions(q.get("actions"));
        }
        if (path.equals("/maps/api/geocode/json")) {
            return geocode(q.get("latlng"));
        }
        if (path.startsWith("/papers/")) {
            return ok(papersOfShop(parseInt(path.substring("/papers/".length()), -1)));
        }

        switch (path) {
            case "/config/get_categories":
                return ok(categoriesForHome(user));
            case "/config/get":
                return ok(with("config", seed.get("config").deepCopy()));
            case "/config/hints/get":
                return ok(hints());
            case "/home/get":
                return ok(home(user));
            case "/papers":
                return ok(papers(q));
            case "/coupons/get":
                return ok(coupon(parseInt(q.get("cid"), -1), user));
            case "/coupons/get_container_coupons":
            case "/shop/coupons/get":
                return ok(shopCoupons(parseInt(q.get("sid"), -1), q.get("type"), user));
            case "/coupons/add_favourite":
                requireUser(user).coupons.add(intOf(couponById(parseInt(q.get("cid"), -1)), "id"));
                return ok();
            case "/coupons/remove_favourite":
                requireUser(user).coupons.remove(parseInt(q.get("cid"), -1));
                return ok();
            case "/coupons/get_favourites":
                // A guest's favourites live on the device: success with no data leaves them as they are.
                return user == null ? ok() : ok(favouriteCoupons(user));
            case "/coupons/top":
                return ok(topCoupons(user));
            case "/coupons/get_code":
                return ok(couponCode(parseInt(q.get("cid"), -1)));
            case "/in_app/get":
                return ok(inApp(owner(user, q)));
            case "/in_app/save_read":
                return saveRead(owner(user, q), q);
            case "/users/login":
                return q.containsKey("login") ? ok(login(q.get("login"), q.get("password"))) : ok(socialLogin(q));
            case "/users/register":
                return ok(register(q.get("nick"), q.get("email"), q.get("password")));
            case "/users/set_user_device_data":
                return saveDevice(owner(user, q), q);
            case "/users/save_push_opens":
                return savePushOpens(owner(user, q), q.get("events"));
            case "/users/update_data":
                return updateUser(requireUser(user), q);
            case "/users/pushes_status":
                return ok(with("enabled", requireUser(user).pushes));
            case "/users/pushes_status/change":
                requireUser(user).pushes = parseInt(q.get("disable"), 0) == 0;
                return ok(with("enabled", user.pushes));
            case "/users/save_opinion":
                return saveOpinion(user, q);
            case "/users/save_shops":
                return saveShops(requireUser(user), q.get("liked_shops_id"), q.get("disliked_shops_id"));
            case "/users/add_shop":
                requireUser(user).shops.add(intOf(shopById(parseInt(q.get("sid"), -1)), "id"));
                return ok(with("favourites_shops_count", user.shops.size()));
            case "/users/remove_shop":
                requireUser(user).shops.remove(parseInt(q.get("sid"), -1));
                return ok(with("favourites_shops_count", user.shops.size()));
            case "/products/get_filters":
                return ok(filters(q));
            case "/products/get_subcategories":
                return ok(subcategories(q));
            case "/products/get_products":
                return ok(products(q, user));
            case "/products/get_best_products":
                return ok(bestProducts(user));
            case "/products/get_favourites":
                return user == null ? ok() : ok(favouriteProducts(user));
            case "/products/add_favourite":
                requireUser(user).products.add(intOf(productById(parseInt(q.get("pid"), -1)), "product_id"));
                return ok();
            case "/products/remove_favourite":
                requireUser(user).products.remove(parseInt(q.get("pid"), -1));
                return ok();
            case "/shops/get":
                return ok(shops(q.get("type"), user));
            case "/shops/get_categories":
                return ok(with("categories", seed.get("categories").deepCopy()));
            case "/shops/get_cities":
                return ok(cities(q.get("lang")));
            case "/shops/get_mobile":
                return ok(mobileShops(parseInt(q.get("favourite_only"), 0) == 1, user));
            default:
                throw new ApiError(404, 1902);
        }
    }

    // ---- users

    private User findUser(String uid) {
        int id = parseInt(uid, -1);
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    private User requireUser(User user) {
        if (user == null) {
            throw new ApiError(401, 1904);
        }
        return user;
    }

    private String owner(User user, Map<String, String> q) {
        return user != null ? "uid:" + user.id : "token:" + q.get("token");
    }

    private User newUser() {
        User u = new User();
        u.id = 1001 + users.size();
        users.add(u);
        return u;
    }

    private JsonObject register(String nick, String email, String password) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, 1113);
        }
        if (userWith("email", email.trim()) != null) {
            throw new ApiError(400, 1101);
        }
        if (password == null || password.isEmpty()) {
            throw new ApiError(400, 1111);
        }
        User u = newUser();
        u.password = password;
        u.profile.addProperty("email", email.trim());
        u.profile.addProperty("nick", nick);
        return userJson(u, true);
    }

    private JsonObject login(String login, String password) {
        User u = userWith("email", login);
        if (u == null) {
            u = userWith("nick", login);
        }
        if (u == null || u.password == null) {
            throw new ApiError(401, 1100);
        }
        if (!u.password.equals(password)) {
            throw new ApiError(401, 1111);
        }
        return userJson(u, false);
    }

    private JsonObject socialLogin(Map<String, String> q) {
        User u = null;
        boolean hasSocialId = false;
        for (String key : new String[]{"fbid", "google_id", "twitter_id", "vk_id"}) {
            if (!empty(q.get(key))) {
                hasSocialId = true;
                if (u == null) {
                    u = userWith(key, q.get(key));
                }
            }
        }
        if (!hasSocialId) {
            throw new ApiError(400, 1102);
        }
        if (u == null && !empty(q.get("email"))) {
            u = userWith("email", q.get("email"));
        }
        boolean registered = u == null;
        if (registered) {
            u = newUser();
            u.profile.addProperty("nick", empty(q.get("email")) ? q.get("first_name") : q.get("email").split("@")[0]);
        }
        for (String key : new String[]{"fbid", "google_id", "twitter_id", "vk_id", "email", "first_name", "last_name",
                "location_name", "avatar"}) {
            if (!empty(q.get(key))) {
                u.profile.addProperty(key, q.get(key));
            }
        }
        if (!empty(q.get("birthday"))) {
            u.profile.addProperty("birthday_date", q.get("birthday"));
        }
        if (!empty(q.get("gender"))) {
            u.profile.addProperty("gender", genderOf(q.get("gender")));
        }
        return userJson(u, registered);
    }

    private User userWith(String key, String value) {
        for (User u : users) {
            JsonElement e = u.profile.get(key);
            if (e != null && !e.isJsonNull() && e.getAsString().equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    private int genderOf(String gender) {
        if (gender.equalsIgnoreCase("female") || gender.equalsIgnoreCase("f")) {
            return 1;
        }
        if (gender.equalsIgnoreCase("male") || gender.equalsIgnoreCase("m")) {
            return 2;
        }
        return parseInt(gender, 0);
    }

    private JsonObject userJson(User u, boolean registered) {
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(u.id));
        for (String key : new String[]{"nick", "email", "first_name", "last_name", "birthday_date", "gender"}) {
            if (u.profile.has(key)) {
                data.add(key, u.profile.get(key));
            }
        }
        data.addProperty("favourites_shops_count", u.shops.size());
        data.addProperty("registered", registered);
        return data;
    }

    private JsonObject updateUser(User user, Map<String, String> q) {
        if (q.containsKey("gender")) {
            user.profile.addProperty("gender", parseInt(q.get("gender"), 0));
        }
        if (q.containsKey("birthday")) {
            user.profile.addProperty("birthday_date", q.get("birthday"));
        }
        return ok();
    }

    private JsonObject saveDevice(String owner, Map<String, String> q) {
        JsonObject device = new JsonObject();
        for (String key : new String[]{"mac_address", "device_model", "advertising_id", "push_token"}) {
            device.addProperty(key, q.get(key));
        }
        devices.put(owner, device);
        return ok();
    }

    // The app's PushOpenEvent list: a JSON array of {time, checksum}; an open without a checksum is refused.
    private JsonObject savePushOpens(String owner, String json) {
        List<String> opens = new ArrayList<>();
        for (JsonElement event : parseArray(json)) {
            JsonObject open = event.getAsJsonObject();
            if (!open.has("checksum") || !open.has("time")) {
                throw new ApiError(400, 1902);
            }
            opens.add(owner + ":" + open.get("checksum").getAsString() + "@" + open.get("time").getAsString());
        }
        pushOpens.addAll(opens);
        return ok();
    }

    private JsonObject saveOpinion(User user, Map<String, String> q) {
        if (user != null) {
            user.profile.addProperty("opinion", q.get("text"));
            user.profile.addProperty("rating", parseInt(q.get("rating"), 0));
        }
        return ok(with("enabled", user == null || user.pushes));
    }

    private JsonObject saveShops(User user, String liked, String disliked) {
        for (JsonElement id : parseArray(liked)) {
            user.shops.add(intOf(shopById(id.getAsInt()), "id"));
        }
        for (JsonElement id : parseArray(disliked)) {
            user.shops.remove(id.getAsInt());
        }
        return ok(with("favourites_shops_count", user.shops.size()));
    }

    // ---- shops and coupons

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject shopById(int id) {
        for (JsonObject shop : list("shops")) {
            if (intOf(shop, "id") == id) {
                return shop;
            }
        }
        throw new ApiError(404, 1200);
    }

    private JsonObject couponById(int id) {
        for (JsonObject coupon : list("coupons")) {
            if (intOf(coupon, "id") == id) {
                return coupon;
            }
        }
        throw new ApiError(404, 1300);
    }

    private List<JsonObject> couponsOfShop(int shopId) {
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject coupon : list("coupons")) {
            if (intOf(coupon, "shop_id") == shopId) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    private JsonObject shopJson(JsonObject shop, User user) {
        JsonObject json = shop.deepCopy();
        json.remove("category_ids");
        json.remove("keywords");
        JsonArray categories = new JsonArray();
        for (JsonElement id : shop.getAsJsonArray("category_ids")) {
            for (JsonObject category : list("categories")) {
                if (intOf(category, "id") == id.getAsInt()) {
                    categories.add(category.deepCopy());
                }
            }
        }
        json.add("categories", categories);
        json.addProperty("coupons_count", couponsOfShop(intOf(shop, "id")).size());
        json.addProperty("is_favourite", user != null && user.shops.contains(intOf(shop, "id")));
        return json;
    }

    // The code is handed out only by /coupons/get_code.
    private JsonObject couponJson(JsonObject coupon, User user) {
        JsonObject json = coupon.deepCopy();
        json.remove("code");
        json.addProperty("img", url() + coupon.get("img").getAsString());
        json.addProperty("isFavourite", user != null && user.coupons.contains(intOf(coupon, "id")));
        return json;
    }

    private boolean ofType(JsonObject item, String type) {
        return type == null || !item.has("is_" + type) || item.get("is_" + type).getAsBoolean();
    }

    private JsonObject shops(String type, User user) {
        List<JsonObject> shops = list("shops");
        Collections.sort(shops, byInt("order", false));
        JsonArray array = new JsonArray();
        for (JsonObject shop : shops) {
            if (ofType(shop, type)) {
                array.add(shopJson(shop, user));
            }
        }
        return with("shops", array);
    }

    private JsonObject coupon(int id, User user) {
        JsonObject coupon = couponById(id);
        JsonObject data = with("coupon", couponJson(coupon, user));
        data.add("shop", shopJson(shopById(intOf(coupon, "shop_id")), user));
        return data;
    }

    private JsonObject shopCoupons(int shopId, String type, User user) {
        JsonObject shop = shopById(shopId);
        JsonArray coupons = new JsonArray();
        for (JsonObject coupon : couponsOfShop(shopId)) {
            if (ofType(coupon, type)) {
                coupons.add(couponJson(coupon, user));
            }
        }
        JsonObject data = with("coupons", coupons);
        data.add("shop", shopJson(shop, user));
        return data;
    }

    private JsonObject offer(JsonObject coupon, User user) {
        JsonObject offer = with("offer", couponJson(coupon, user));
        offer.add("shop", shopJson(shopById(intOf(coupon, "shop_id")), user));
        return offer;
    }

    private JsonObject favouriteCoupons(User user) {
        JsonArray array = new JsonArray();
        for (int id : user.coupons) {
            JsonObject coupon = couponById(id);
            JsonObject fav = with("coupon", couponJson(coupon, user));
            fav.add("shop", shopJson(shopById(intOf(coupon, "shop_id")), user));
            array.add(fav);
        }
        return with("coupons", array);
    }

    private int popularity(JsonObject coupon) {
        int id = intOf(coupon, "id");
        int count = codesGiven.containsKey(id) ? codesGiven.get(id) : 0;
        for (User u : users) {
            if (u.coupons.contains(id)) {
                count++;
            }
        }
        return count;
    }

    // The 50 coupons whose codes were taken and which were liked most often.
    private JsonObject topCoupons(User user) {
        List<JsonObject> coupons = list("coupons");
        final Map<JsonObject, Integer> score = new HashMap<>();
        for (JsonObject coupon : coupons) {
            score.put(coupon, popularity(coupon));
        }
        Collections.sort(coupons, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return score.get(b) - score.get(a);
            }
        });
        JsonArray array = new JsonArray();
        for (JsonObject coupon : coupons.subList(0, Math.min(50, coupons.size()))) {
            JsonObject top = with("offer", couponJson(coupon, user));
            top.add("shop", shopJson(shopById(intOf(coupon, "shop_id")), user));
            array.add(top);
        }
        return with("top_offers", array);
    }

    private JsonObject couponCode(int id) {
        JsonObject coupon = couponById(id);
        codesGiven.put(id, codesGiven.containsKey(id) ? codesGiven.get(id) + 1 : 1);
        JsonObject code = new JsonObject();
        code.add("code", coupon.get("code"));
        return with("coupon_code", code);
    }

    private JsonObject mobileShops(boolean favouriteOnly, User user) {
        List<JsonObject> shops = list("shops");
        Collections.sort(shops, byString("name"));
        JsonArray array = new JsonArray();
        for (JsonObject shop : shops) {
            boolean favourite = user != null && user.shops.contains(intOf(shop, "id"));
            if (!favouriteOnly || favourite) {
                JsonObject mobile = new JsonObject();
                mobile.addProperty("id", String.valueOf(intOf(shop, "id")));
                mobile.add("name", shop.get("name"));
                mobile.add("logo", shop.get("logo"));
                mobile.add("border_color", shop.get("border_color"));
                mobile.addProperty("is_favourite", favourite);
                array.add(mobile);
            }
        }
        return with("mobile_shops", array);
    }

    // A category is enabled when it holds one of the user's favourite shops.
    private JsonObject categoriesForHome(User user) {
        JsonArray array = new JsonArray();
        for (JsonObject category : list("categories")) {
            JsonObject home = category.deepCopy();
            JsonArray shops = new JsonArray();
            boolean enabled = false;
            for (JsonObject shop : list("shops")) {
                for (JsonElement id : shop.getAsJsonArray("category_ids")) {
                    if (id.getAsInt() == intOf(category, "id")) {
                        boolean favourite = user != null && user.shops.contains(intOf(shop, "id"));
                        enabled |= favourite;
                        JsonObject homeShop = new JsonObject();
                        homeShop.addProperty("shop_id", String.valueOf(intOf(shop, "id")));
                        homeShop.add("shop_name", shop.get("name"));
                        homeShop.add("logo", shop.get("logo"));
                        homeShop.add("border_color", shop.get("border_color"));
                        homeShop.addProperty("is_favourite", favourite);
                        shops.add(homeShop);
                    }
                }
            }
            home.addProperty("enabled", enabled);
            home.add("shops", shops);
            array.add(home);
        }
        return with("categories_for_home", array);
    }

    private JsonObject hints() {
        JsonArray searchHints = new JsonArray();
        for (JsonObject shop : list("shops")) {
            JsonObject hint = new JsonObject();
            hint.addProperty("id", String.valueOf(intOf(shop, "id")));
            hint.addProperty("type", "shop");
            hint.add("name", shop.get("name"));
            hint.add("logo", shop.get("logo"));
            hint.add("border_color", shop.get("border_color"));
            JsonArray words = new JsonArray();
            words.add(shop.get("name").getAsString().toLowerCase());
            words.add(shop.get("url_name").getAsString());
            for (JsonElement keyword : shop.getAsJsonArray("keywords")) {
                words.add(keyword.getAsString().toLowerCase());
            }
            hint.add("hints", words);
            searchHints.add(hint);
        }
        for (JsonObject coupon : list("coupons")) {
            JsonObject shop = shopById(intOf(coupon, "shop_id"));
            JsonObject hint = new JsonObject();
            hint.addProperty("id", String.valueOf(intOf(coupon, "id")));
            hint.addProperty("type", "offer");
            hint.add("name", coupon.get("title"));
            hint.add("logo", shop.get("logo"));
            hint.add("border_color", shop.get("border_color"));
            JsonArray words = new JsonArray();
            words.add(coupon.get("title").getAsString().toLowerCase());
            words.add(shop.get("name").getAsString().toLowerCase());
            hint.add("hints", words);
            searchHints.add(hint);
        }
        JsonObject data = with("searchHints", searchHints);
        data.add("topHints", seed.get("top_hints").deepCopy());
        return data;
    }

    // Offers come from the user's favourite shops when there are any.
    private JsonObject home(User user) {
        JsonArray offers = new JsonArray();
        for (JsonObject coupon : list("coupons")) {
            if (user == null || user.shops.isEmpty() || user.shops.contains(intOf(coupon, "shop_id"))) {
                if (offers.size() < 10) {
                    offers.add(offer(coupon, user));
                }
            }
        }
        List<JsonObject> papers = list("papers");
        Collections.sort(papers, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Boolean.compare(b.get("is_hot").getAsBoolean(), a.get("is_hot").getAsBoolean());
            }
        });
        JsonArray newspapers = new JsonArray();
        for (JsonObject paper : papers) {
            JsonObject recommended = with("paper", paperJson(paper));
            recommended.add("shop", shopJson(shopById(intOf(paper, "shop_id")), user));
            newspapers.add(recommended);
        }
        JsonObject data = with("slides", seed.get("slides").deepCopy());
        data.add("recommended_offers", offers);
        data.add("recommended_newspapers", newspapers);
        data.add("recommended_products", productArray(topProducts("discount", user), user));
        return data;
    }

    // ---- papers, cities, geocoding

    private JsonObject paperJson(JsonObject paper) {
        JsonObject json = new JsonObject();
        for (String key : new String[]{"id", "title", "days_left", "pages_count", "is_hot", "primary_ratio"}) {
            json.add(key, paper.get(key));
        }
        long start = System.currentTimeMillis() - paper.get("starts_days_ago").getAsLong() * 24 * 3600 * 1000;
        json.addProperty("start_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(start)));
        String base = url() + paper.get("image_base").getAsString();
        json.addProperty("primary_thumb_480", base + "1_480.jpg");
        JsonArray images = new JsonArray();
        for (int page = 1; page <= paper.get("pages_count").getAsInt(); page++) {
            JsonObject image = new JsonObject();
            image.addProperty("page", page);
            image.addProperty("image", base + page + ".jpg");
            image.addProperty("thumb_320", base + page + "_320.jpg");
            images.add(image);
        }
        json.add("images", images);
        return json;
    }

    private JsonObject paperShopJson(JsonObject shop) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(intOf(shop, "id")));
        json.add("name", shop.get("name"));
        json.add("logo", shop.get("logo"));
        json.add("border_color", shop.get("border_color"));
        json.addProperty("coupons_available", !couponsOfShop(intOf(shop, "id")).isEmpty());
        return json;
    }

    private JsonObject papers(Map<String, String> q) {
        Map<Integer, JsonObject> containers = new LinkedHashMap<>();
        for (JsonObject paper : list("papers")) {
            int shopId = intOf(paper, "shop_id");
            JsonObject container = containers.get(shopId);
            if (container == null) {
                container = with("shop", paperShopJson(shopById(shopId)));
                container.addProperty("papers_count", 0);
                container.addProperty("is_hot", false);
                containers.put(shopId, container);
            }
            container.addProperty("papers_count", container.get("papers_count").getAsInt() + 1);
            container.addProperty("is_hot", container.get("is_hot").getAsBoolean() || paper.get("is_hot").getAsBoolean());
        }
        List<JsonObject> sorted = new ArrayList<>(containers.values());
        // A to Z by shop name: the app puts a letter header wherever the first letter changes.
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.getAsJsonObject("shop").get("name").getAsString()
                        .compareToIgnoreCase(b.getAsJsonObject("shop").get("name").getAsString());
            }
        });
        JsonArray array = new JsonArray();
        for (JsonObject container : sorted) {
            array.add(container);
        }
        JsonObject data = with("shops_container", array);

        // The user's city is the one chosen by hand, else the one nearest to the location sent.
        JsonObject nearest = q.containsKey("lat") ? nearestCity(parseDouble(q.get("lat")), parseDouble(q.get("lng"))) : null;
        String userCity = q.containsKey("city") ? q.get("city") : nearest != null ? nearest.get("name").getAsString() : null;
        if (nearest != null) {
            data.add("nearestCity", nearest.get("name"));
        }
        data.addProperty("userCity", userCity);
        data.addProperty("sameCity", userCity != null && nearest != null && userCity.equalsIgnoreCase(nearest.get("name").getAsString()));
        return data;
    }

    // Page images of the seed's papers: {image_base}{page}.jpg and its thumbnails {page}_320.jpg and
    // {page}_480.jpg, a plain picture per page in the paper's page ratio (width / height), and each coupon's img, a plain
    // picture of its img_width x img_height; any other picture the seed names, a plain square. Anything else is not found.
    private void servePaperPage(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = null;
        for (JsonObject paper : list("papers")) {
            String base = paper.get("image_base").getAsString();
            if (path.startsWith(base) && path.endsWith(".jpg")) {
                String[] name = path.substring(base.length(), path.length() - 4).split("_");
                int page = parseInt(name[0], -1);
                int width = name.length > 1 ? parseInt(name[1], -1) : 640;
                if (name.length <= 2 && page >= 1 && page <= intOf(paper, "pages_count") && width > 0) {
                    bytes = pageImage(width, (int) (width / paper.get("primary_ratio").getAsDouble()), page);
                }
            }
        }
        for (JsonObject coupon : list("coupons")) {
            if (path.equals(coupon.get("img").getAsString())) {
                bytes = pageImage(intOf(coupon, "img_width"), intOf(coupon, "img_height"), intOf(coupon, "id"));
            }
        }
        if (bytes == null && seedText.contains("\"" + url() + path + "\"")) {
            bytes = pageImage(320, 320, path.hashCode() % 10);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] pageImage(int width, int height, int page) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor(page / 10f, 0.3f, 1f));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private JsonObject papersOfShop(int shopId) {
        JsonObject shop = shopById(shopId);
        JsonArray papers = new JsonArray();
        for (JsonObject paper : list("papers")) {
            if (intOf(paper, "shop_id") == shopId) {
                papers.add(paperJson(paper));
            }
        }
        JsonObject data = with("papers", papers);
        data.add("shop", paperShopJson(shop));
        return data;
    }

    private JsonObject cities(String lang) {
        JsonArray array = new JsonArray();
        for (JsonObject city : list("cities")) {
            if (lang == null || lang.equalsIgnoreCase(city.get("market").getAsString())) {
                JsonObject json = new JsonObject();
                json.add("name", city.get("name"));
                json.add("lat", city.get("lat"));
                json.add("lng", city.get("lng"));
                array.add(json);
            }
        }
        return with("cities", array);
    }

    private JsonObject nearestCity(double lat, double lng) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject city : list("cities")) {
            double dLat = city.get("lat").getAsDouble() - lat;
            double dLng = (city.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        return nearest;
    }

    // Answers in the shape of the geocoding service: the nearest seed city as locality, its country as country.
    private JsonObject geocode(String latlng) {
        // The geocoding service needs an API key and gives each result a formatted_address,
        // geometry, place_id and types. This stub reads no key parameter and builds a single
        // result that holds only address_components.
        JsonObject result = new JsonObject();
        String[] parts = latlng == null ? new String[0] : latlng.split(",");
        if (parts.length != 2) {
            result.addProperty("status", "INVALID_REQUEST");
            result.add("results", new JsonArray());
            return result;
        }
        // The geocoding service can answer ZERO_RESULTS, and a reverse lookup usually lists
        // several results from street level upward. Here any pair of numbers gets status OK and
        // exactly one result: the nearest seed city, however far away it is. If either part is not
        // a number, parseDouble throws the app's own 400 error body instead of a geocoding status.
        JsonObject city = nearestCity(parseDouble(parts[0]), parseDouble(parts[1]));
        JsonArray components = new JsonArray();
        components.add(component(city.get("name").getAsString(), "locality"));
        components.add(component(city.get("country").getAsString(), "country"));
        JsonArray results = new JsonArray();
        results.add(with("address_components", components));
        result.addProperty("status", "OK");
        result.add("results", results);
        return result;
    }

    private JsonObject component(String name, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", name);
        // For a country component, the geocoding service puts the two-letter ISO country code in
        // short_name. This stub copies the full name into short_name for both the country and the
        // locality.
        component.addProperty("short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        component.add("types", types);
        return component;
    }

    // ---- in-app messages and metric actions

    private String messageKey(JsonObject message) {
        return message.get("message_type").getAsString() + ":" + message.get("in_app_data_id").getAsString() + ":"
                + message.get("object_id").getAsString();
    }

    private JsonObject inApp(String owner) {
        Set<String> readKeys = read.containsKey(owner) ? read.get(owner) : Collections.<String>emptySet();
        JsonArray array = new JsonArray();
        for (JsonObject message : list("in_app")) {
            JsonObject json = message.deepCopy();
            json.addProperty("unread", !readKeys.contains(messageKey(message)));
            array.add(json);
        }
        return with("notifications", array);
    }

    private JsonObject saveRead(String owner, Map<String, String> q) {
        String key = q.get("message_type") + ":" + q.get("in_app_data_id") + ":" + q.get("object_id");
        for (JsonObject message : list("in_app")) {
            if (messageKey(message).equals(key)) {
                if (!read.containsKey(owner)) {
                    read.put(owner, new HashSet<String>());
                }
                read.get(owner).add(key);
                readMarks.add(key);
                return ok();
            }
        }
        throw new ApiError(404, 1902);
    }

    private JsonObject sendActions(String json) {
        JsonArray array;
        try {
            array = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(400, 1902);
        }
        for (JsonElement action : array) {
            actions.add(action.toString());
        }
        return ok();
    }

    // ---- products

    private JsonObject productById(int id) {
        for (JsonObject product : list("products")) {
            if (intOf(product, "product_id") == id) {
                return product;
            }
        }
        throw new ApiError(404, 1902);
    }

    private JsonObject productCategory(int id) {
        for (JsonObject category : list("product_categories")) {
            if (intOf(category, "id") == id) {
                return category;
            }
        }
        return null;
    }

    private boolean inCategory(int categoryId, Integer wanted) {
        if (wanted == null || wanted == 0) {
            return true;
        }
        for (JsonObject c = productCategory(categoryId); c != null; c = productCategory(intOf(c, "parent_id"))) {
            if (intOf(c, "id") == wanted) {
                return true;
            }
        }
        return false;
    }

    private int discount(JsonObject product) {
        double price = product.get("price").getAsDouble();
        double offer = product.get("offer_price").getAsDouble();
        return price > 0 ? (int) Math.round((price - offer) * 100 / price) : 0;
    }

    // Products in the category that have every feature value asked for, within the price range when usePrice.
    private List<JsonObject> matching(Map<String, String> q, boolean usePrice) {
        Integer category = q.containsKey("category_id") ? parseInt(q.get("category_id"), 0) : null;
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject product : list("products")) {
            if (!inCategory(intOf(product, "category_id"), category)) {
                continue;
            }
            boolean ok = true;
            for (JsonElement feature : parseArray(q.get("features"))) {
                for (Map.Entry<String, JsonElement> wanted : feature.getAsJsonObject().entrySet()) {
                    JsonElement value = product.getAsJsonObject("features").get(wanted.getKey());
                    ok &= value != null && value.getAsString().equals(wanted.getValue().getAsString());
                }
            }
            double price = product.get("offer_price").getAsDouble();
            if (usePrice && q.containsKey("min_price")) {
                ok &= price >= parseInt(q.get("min_price"), 0);
            }
            if (usePrice && q.containsKey("max_price")) {
                ok &= price <= parseInt(q.get("max_price"), 0);
            }
            if (ok) {
                result.add(product);
            }
        }
        return result;
    }

    private JsonObject productJson(JsonObject product, User user) {
        JsonObject json = product.deepCopy();
        json.remove("category_id");
        json.remove("features");
        json.remove("clicks");
        json.addProperty("discount", String.valueOf(discount(product)));
        json.addProperty("isFavourite", user != null && user.products.contains(intOf(product, "product_id")));
        return json;
    }

    private JsonArray productArray(List<JsonObject> products, User user) {
        JsonArray array = new JsonArray();
        for (JsonObject product : products) {
            array.add(productJson(product, user));
        }
        return array;
    }

    private JsonObject products(Map<String, String> q, User user) {
        List<JsonObject> products = matching(q, true);
        String search = q.get("search_string");
        if (!empty(search)) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject product : products) {
                String text = (product.get("product_name").getAsString() + " " + product.get("producer").getAsString() + " "
                        + product.get("seller_name").getAsString()).toLowerCase();
                if (text.contains(search.trim().toLowerCase())) {
                    found.add(product);
                }
            }
            products = found;
        }
        String sort = q.get("sort");
        if ("price_asc".equals(sort) || "price_desc".equals(sort)) {
            Collections.sort(products, byDouble("offer_price", sort.endsWith("desc")));
        } else if ("discount_asc".equals(sort) || "discount_desc".equals(sort)) {
            final boolean desc = sort.endsWith("desc");
            Collections.sort(products, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return desc ? discount(b) - discount(a) : discount(a) - discount(b);
                }
            });
        }
        int limit = parseInt(q.get("limit"), products.size());
        int from = Math.max(0, (parseInt(q.get("page"), 1) - 1) * limit);
        List<JsonObject> page = from >= products.size() ? new ArrayList<JsonObject>()
                : products.subList(from, Math.min(products.size(), from + limit));
        return with("products", productArray(page, user));
    }

    // The ten products with the highest discount, or with the most clicks and likes.
    private List<JsonObject> topProducts(String by, final User user) {
        List<JsonObject> products = list("products");
        if (by.equals("discount")) {
            Collections.sort(products, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return discount(b) - discount(a);
                }
            });
        } else {
            Collections.sort(products, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return likes(b) - likes(a);
                }
            });
        }
        return products.subList(0, Math.min(10, products.size()));
    }

    private int likes(JsonObject product) {
        int count = product.get("clicks").getAsInt();
        for (User u : users) {
            if (u.products.contains(intOf(product, "product_id"))) {
                count++;
            }
        }
        return count;
    }

    private JsonObject bestProducts(User user) {
        JsonObject data = seed.getAsJsonObject("best_products").deepCopy();
        data.add("best_discounts", productArray(topProducts("discount", user), user));
        data.add("most_popular", productArray(topProducts("popular", user), user));
        return data;
    }

    private JsonObject favouriteProducts(User user) {
        List<JsonObject> products = new ArrayList<>();
        for (int id : user.products) {
            products.add(productById(id));
        }
        return with("products", productArray(products, user));
    }

    // Colour and gender values found among the matching products, and their price range.
    private JsonObject filters(Map<String, String> q) {
        List<JsonObject> byPrice = matching(q, true);
        JsonArray features = new JsonArray();
        for (JsonObject feature : list("features")) {
            String name = feature.get("name").getAsString();
            JsonArray values = new JsonArray();
            for (JsonElement value : feature.getAsJsonArray("values")) {
                for (JsonObject product : byPrice) {
                    JsonElement has = product.getAsJsonObject("features").get(name);
                    if (has != null && has.getAsString().equals(value.getAsJsonObject().get("value").getAsString())) {
                        values.add(value.deepCopy());
                        break;
                    }
                }
            }
            JsonObject json = feature.deepCopy();
            json.add("values", values);
            json.addProperty("category_id", q.get("category_id"));
            features.add(json);
        }
        double min = 0;
        double max = 0;
        List<JsonObject> all = matching(q, false);
        for (int i = 0; i < all.size(); i++) {
            double price = all.get(i).get("offer_price").getAsDouble();
            min = i == 0 ? price : Math.min(min, price);
            max = i == 0 ? price : Math.max(max, price);
        }
        JsonObject prices = new JsonObject();
        prices.addProperty("min", (int) Math.floor(min));
        prices.addProperty("max", (int) Math.ceil(max));
        JsonObject data = with("features", features);
        data.add("prices", prices);
        return data;
    }

    private JsonObject categoryRef(JsonObject category) {
        JsonObject json = new JsonObject();
        json.addProperty("id", category == null ? 0 : intOf(category, "id"));
        json.addProperty("display_name", category == null ? "" : category.get("display_name").getAsString());
        return json;
    }

    private JsonObject subcategories(Map<String, String> q) {
        int id = parseInt(q.get("category_id"), 0);
        JsonObject current = productCategory(id);
        if (id != 0 && current == null) {
            throw new ApiError(404, 1902);
        }
        // Asked for a leaf, it answers as for the leaf's parent: the level on which the leaf was chosen.
        boolean leaf = current != null;
        for (JsonObject other : list("product_categories")) {
            leaf &= intOf(other, "parent_id") != id;
        }
        if (leaf) {
            Map<String, String> parent = new HashMap<>(q);
            parent.put("category_id", String.valueOf(intOf(current, "parent_id")));
            return subcategories(parent);
        }
        JsonArray children = new JsonArray();
        for (JsonObject category : list("product_categories")) {
            if (intOf(category, "parent_id") == id) {
                Map<String, String> sub = new HashMap<>(q);
                sub.put("category_id", String.valueOf(intOf(category, "id")));
                boolean hasChildren = false;
                for (JsonObject other : list("product_categories")) {
                    hasChildren |= intOf(other, "parent_id") == intOf(category, "id");
                }
                JsonObject child = new JsonObject();
                child.addProperty("products_count", matching(sub, true).size());
                child.add("id", category.get("id"));
                child.add("display_name", category.get("display_name"));
                child.addProperty("has_children", hasChildren);
                children.add(child);
            }
        }
        int top = id;
        for (JsonObject c = current; c != null && intOf(c, "parent_id") != 0; c = productCategory(intOf(c, "parent_id"))) {
            top = intOf(c, "parent_id");
        }
        JsonObject data = with("children_categories", children);
        data.add("parent_category", categoryRef(current == null ? null : productCategory(intOf(current, "parent_id"))));
        data.add("current_category", categoryRef(current));
        data.addProperty("top_category_id", top);
        return data;
    }

    // ---- helpers

    private static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("status", true);
        return json;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject json = ok();
        json.add("data", data);
        return json;
    }

    private static JsonObject error(int code) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject json = new JsonObject();
        json.addProperty("status", false);
        json.add("errors", errors);
        return json;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject json = new JsonObject();
        json.add(key, value);
        return json;
    }

    private static JsonObject with(String key, boolean value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    private static JsonObject with(String key, int value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    private static int intOf(JsonObject json, String key) {
        return json.get(key).getAsInt();
    }

    private static Comparator<JsonObject> byInt(final String key, final boolean desc) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return desc ? intOf(b, key) - intOf(a, key) : intOf(a, key) - intOf(b, key);
            }
        };
    }

    private static Comparator<JsonObject> byDouble(final String key, final boolean desc) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble());
                return desc ? -c : c;
            }
        };
    }

    private static Comparator<JsonObject> byString(final String key) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get(key).getAsString().compareToIgnoreCase(b.get(key).getAsString());
            }
        };
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, 1902);
        }
    }

    private static JsonArray parseArray(String json) {
        if (empty(json)) {
            return new JsonArray();
        }
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(400, 1902);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!q.containsKey(key)) {
                    q.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
