// Backend stand-in for the app's server (in memory): API, web pages and OSS objects; used by tests and the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Backend {
    static final int FREEZING_SECONDS = 60, LETTER_PAGE = 20, HOTSPOTS = 3;
    static final String BUCKET = "media", REGION = "oss-cn-hangzhou", SESSION = "XIHU_SESSION_ID";

    static class Member {
        String id, phone, nickname, avatar, signature, birthdate, renameCard, cid;
        Integer gender;
        List<String> location = new ArrayList<>();
        boolean artist;
        Set<String> following = new LinkedHashSet<>();
    }

    static class Article {
        String id, kind, authorId, title, content, cover; // kind: "posts" or "news"
        List<String> images = new ArrayList<>();
        Set<String> likers = new LinkedHashSet<>();
        List<JsonObject> comments = new ArrayList<>();
        long time;
    }

    static class Letter {
        String id, from, to, content, contentType;
        long time;
        boolean read;
    }

    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    private HttpServer server;
    private ExecutorService pool;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private long seq;
    // Ids are fixed-width hex counters, so their string order is their creation order.
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final TreeMap<String, Article> articles = new TreeMap<>();
    private final List<Letter> letters = new ArrayList<>();
    private final List<String[]> banners = new ArrayList<>(); // cover, url, title, id
    private final Map<String, String> sessions = new HashMap<>(); // token -> member id
    private final Map<String, String> codes = new HashMap<>();    // phone -> sms code
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();  // host + path -> bytes
    private final Map<String, String> objectTypes = new HashMap<>();

    // ---- lifecycle and test API ----

    public static Backend start() {
        Backend b = new Backend();
        try {
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.pool = Executors.newCachedThreadPool();
        b.server.setExecutor(b.pool);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public List<String> requests() {
        synchronized (log) { return new ArrayList<>(log); }
    }

    public synchronized String smsCode(String phone) { return codes.get(phone); }

    public synchronized String cidOf(String memberId) {
        Member m = members.get(memberId);
        return m == null ? null : m.cid;
    }

    public synchronized String addMember(String phone, String nickname) {
        Member m = byPhone(phone);
        if (m == null) m = newMember(phone);
        m.nickname = nickname;
        return m.id;
    }

    public synchronized String addPost(String memberId, String text, String... pictureUrls) {
        return newPost(memberOrFail(memberId), text, List.of(pictureUrls)).id;
    }

    public synchronized String addNews(String title, String cover) {
        Article a = newArticle("news", null);
        a.title = title;
        a.cover = cover;
        return a.id;
    }

    public synchronized void addBanner(String cover, String url, String title) {
        banners.add(new String[]{cover, url, title, nextId()});
    }

    public synchronized String login(String phone) {
        Member m = byPhone(phone);
        return newSession(m != null ? m : newMember(phone));
    }

    public synchronized void makeArtist(String memberId) { memberOrFail(memberId).artist = true; }

    public synchronized void sendLetter(String fromMemberId, String toMemberId, String text) {
        newLetter(memberOrFail(fromMemberId), toMemberId, text, null);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host"); // proxied OSS requests name their host here or in the URI
            if (uri.getHost() != null && (host == null || !host.contains("aliyuncs.com"))) host = uri.getHost();
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String method = ex.getRequestMethod(), path = uri.getPath();
            boolean oss = host.endsWith("aliyuncs.com");
            log.add(method + " " + (oss ? "http://" + host + path : path));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (oss) {
                oss(ex, method, host + path, body);
            } else if (path.startsWith("/api/")) {
                api(ex, method, uri.getRawPath().substring(5), uri.getRawQuery(), body);
            } else if (path.startsWith("/app/") && method.equals("GET")) {
                String page = "<html><body>" + path.replace("&", "&amp;").replace("<", "&lt;") + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** OSS objects: PUT stores the body, GET and HEAD serve it back. */
    private void oss(HttpExchange ex, String method, String key, byte[] body) throws IOException {
        // Requests are served whatever their Authorization header holds: no request signature is
        // checked here, unlike Aliyun OSS, which answers a badly signed request with 403
        // SignatureDoesNotMatch.
        Headers h = ex.getResponseHeaders();
        h.set("x-oss-request-id", hex(12));
        byte[] data;
        String type;
        synchronized (this) {
            if (method.equals("PUT")) {
                // The key is host plus path only and the query string is ignored, so a multipart
                // part upload (PUT with partNumber and uploadId parameters) replaces the whole
                // object here, unlike Aliyun OSS, which keeps parts apart until the upload is
                // completed.
                objects.put(key, body);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                objectTypes.put(key, ct == null ? "application/octet-stream" : ct);
            }
            data = objects.get(key);
            type = objectTypes.get(key);
        }
        // Only PUT, GET and HEAD are served; DELETE, which Aliyun OSS supports for objects, gets
        // 405 here.
        if (!method.equals("PUT") && !method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 405, "text/plain", method.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (data == null) {
            send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        h.set("ETag", "\"" + md5(data) + "\"");
        if (method.equals("GET")) {
            send(ex, 200, type, data);
        } else {
            if (method.equals("HEAD")) {
                h.set("Content-Type", type);
                h.set("Content-Length", String.valueOf(data.length));
            }
            ex.sendResponseHeaders(200, -1);
        }
    }

    private void api(HttpExchange ex, String method, String path, String rawQuery, byte[] raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        JsonObject b = new JsonObject();
        try {
            JsonElement e = new Gson().fromJson(new String(raw, StandardCharsets.UTF_8), JsonElement.class);
            if (e != null && e.isJsonObject()) b = e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // an empty or non-object body reads as {}
        }
        JsonObject reply;
        try {
            synchronized (this) {
                reply = obj("code", 0, "message", "ok",
                        "data", route(ex, method, path, q, b, sessionToken(ex.getRequestHeaders().getFirst("Cookie"))));
            }
        } catch (RuntimeException e) {
            reply = obj("code", e instanceof ApiError ? ((ApiError) e).code : 500,
                    "message", e instanceof ApiError ? e.getMessage() : "bad request: " + e, "data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(HttpExchange ex, String method, String path, Map<String, String> q, JsonObject b, String token) {
        Member me = token == null ? null : members.get(sessions.get(token));
        String k = method + " " + path;
        Matcher m;
        switch (k) {
            case "POST v1/apps/sessions": return appSession(b, me);
            case "POST v1/captchas/sms": return captcha(b);
            case "POST v1/members/sessions": return signIn(ex, b);
            case "GET v1/articles/recommended": return feed(q, me, false);
            default:
        }
        if ((m = match("GET v1/everything/([^/]+)", k)) != null) return search(decode(m.group(1)), q, me);
        if (me == null) throw new ApiError(401, "please sign in");
        switch (k) {
            case "DELETE v1/members/sessions/current":
                sessions.remove(token);
                return new JsonObject();
            case "GET v1/members/me": return obj("member", member(me, me));
            case "PATCH v1/members/me": return updateMe(me, b);
            case "GET v1/members/me/talkers": return talkers(me, q.get("read_with_member_id"));
            case "POST v1/members/messages":
                return obj("message", letter(newLetter(me, str(b, "receiver_id"), str(b, "content"), str(b, "content_type"))));
            case "GET v1/articles/followed": return feed(q, me, true);
            case "PUT v1/members/me/followed_members":
            case "DELETE v1/members/me/followed_members": return follow(me, b, method.equals("PUT"));
            case "POST v1/aliyun/oss/ststokens": return stsToken(me);
            case "POST v1/posts": return createPost(me, b);
            default:
        }
        if ((m = match("PUT v1/members/me/getui/cids/(.+)", k)) != null) {
            me.cid = decode(m.group(1));
            return new JsonObject();
        }
        if ((m = match("GET v1/members/me/talkers/([^/]+)/messages", k)) != null) return messages(me, decode(m.group(1)), q);
        if ((m = match("(PUT|DELETE) v1/members/me/liked_(posts|news)/([^/]+)", k)) != null) {
            return like(me, m.group(2), decode(m.group(3)), m.group(1).equals("PUT"));
        }
        if ((m = match("DELETE v1/posts/([^/]+)", k)) != null) return deletePost(me, decode(m.group(1)));
        if ((m = match("POST v1/(posts|news)/([^/]+)/comments", k)) != null) return comment(me, m.group(1), decode(m.group(2)), b);
        throw new ApiError(404, "no such endpoint: " + k);
    }

    // ---- sessions ----

    private JsonElement appSession(JsonObject b, Member me) {
        String cid = str(b, "cid");
        if (me != null && cid != null && !cid.isEmpty()) me.cid = cid;
        return obj("cid", cid, "member_id", me == null ? null : me.id);
    }

    private JsonElement captcha(JsonObject b) {
        String phone = str(b, "mobile");
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(409, "invalid mobile number");
        long now = System.currentTimeMillis();
        Long issued = codeTimes.get(phone);
        long left = issued == null ? 0 : (issued + FREEZING_SECONDS * 1000L - now + 999) / 1000;
        if (left <= 0) { // outside the freezing window a new code goes out; inside it the last one stays valid
            codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            codeTimes.put(phone, now);
            left = FREEZING_SECONDS;
        }
        return obj("freezing_seconds", left);
    }

    private JsonElement signIn(HttpExchange ex, JsonObject b) {
        String phone = str(b, "mobile"), code = str(b, "captcha");
        if (phone == null || code == null || !code.equals(codes.get(phone))) throw new ApiError(409, "wrong verification code");
        codes.remove(phone);
        codeTimes.remove(phone);
        Member m = byPhone(phone);
        boolean isNew = m == null;
        if (isNew) {
            m = newMember(phone);
            m.renameCard = hex(8);
        }
        String token = newSession(m);
        ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + token + "; Path=/");
        ex.getResponseHeaders().add(SESSION, token);
        return obj("member", member(m, m), "is_new", isNew, "rename_card", m.renameCard);
    }

    /** The token may come raw or as name=value inside the Cookie header; the first live one counts. */
    private String sessionToken(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split("[;,]")) {
            String t = part.trim();
            if (sessions.containsKey(t)) return t;
            if (sessions.containsKey(t.substring(t.indexOf('=') + 1))) return t.substring(t.indexOf('=') + 1);
        }
        return null;
    }

    private String newSession(Member m) {
        String token = hex(16);
        sessions.put(token, m.id);
        return token;
    }

    // ---- members ----

    private JsonElement updateMe(Member me, JsonObject b) {
        if (b.has("nickname")) {
            String name = str(b, "nickname"), card = str(b, "rename_card");
            if (name == null || name.trim().isEmpty()) throw new ApiError(409, "nickname is empty");
            for (Member o : members.values()) {
                if (o != me && name.equals(o.nickname)) throw new ApiError(409, "nickname is taken");
            }
            if (card != null && !card.isEmpty()) {
                if (!card.equals(me.renameCard)) throw new ApiError(409, "invalid rename card");
                me.renameCard = null;
            }
            me.nickname = name;
        }
        if (b.has("signature")) me.signature = str(b, "signature");
        if (b.has("gender")) me.gender = b.get("gender").isJsonNull() ? null : b.get("gender").getAsInt();
        if (b.has("birthdate")) me.birthdate = str(b, "birthdate");
        if (b.has("avatar")) me.avatar = str(b, "avatar");
        if (b.has("location")) {
            me.location = new ArrayList<>();
            if (b.get("location").isJsonArray()) b.getAsJsonArray("location").forEach(e -> me.location.add(e.getAsString()));
        }
        return obj("member", member(me, me));
    }

    private JsonElement follow(Member me, JsonObject b, boolean follow) {
        if (!b.has("member_ids") || !b.get("member_ids").isJsonArray()) throw new ApiError(409, "member_ids missing");
        for (JsonElement e : b.getAsJsonArray("member_ids")) {
            String id = e.getAsString();
            if (!follow) me.following.remove(id);
            else if (members.containsKey(id) && !id.equals(me.id)) me.following.add(id);
        }
        return obj("me", obj("followed_members_count", me.following.size()));
    }

    private JsonObject member(Member m, Member viewer) {
        JsonObject o = obj("_id", m.id, "nickname", m.nickname, "avatar", m.avatar, "signature", m.signature,
                "gender", m.gender, "birthdate", m.birthdate, "location", strings(m.location), "is_artist", m.artist,
                "is_me", m == viewer, "is_followed", viewer != null && viewer.following.contains(m.id),
                "followers_count", members.values().stream().filter(x -> x.following.contains(m.id)).count(),
                "followed_members_count", m.following.size());
        if (m == viewer) o.addProperty("mobile", m.phone);
        return o;
    }

    // ---- articles ----

    private JsonElement feed(Map<String, String> q, Member me, boolean followed) {
        String before = q.get("prev_page_info[_id]");
        Predicate<Article> shown = a -> !followed || (a.kind.equals("posts") && me.following.contains(a.authorId));
        List<Article> page = newest(before, intParam(q, "limit", 10), shown);
        JsonObject d = articlePage(page, me);
        if (!page.isEmpty()) d.add("page_info", pageInfo(page.get(page.size() - 1).id, page.get(page.size() - 1).time));
        if (!followed) {
            JsonArray bs = new JsonArray();
            for (String[] banner : banners) bs.add(spot(banner[3], banner[2], banner[0], bannerArticle(banner, me)));
            d.add("banners", bs);
            JsonArray hs = new JsonArray();
            articles.descendingMap().values().stream().filter(a -> a.kind.equals("news"))
                    .sorted(Comparator.comparingInt((Article a) -> -(a.likers.size() + a.comments.size())))
                    .limit(HOTSPOTS).forEach(a -> hs.add(spot(a.id, a.title, a.cover, article(a, me))));
            d.add("hotspots", hs);
        }
        return d;
    }

    /** A banner's article is the post or news its url names ("app/post/detail/{id}", "app/info/detail/{id}"). */
    private JsonObject bannerArticle(String[] banner, Member me) {
        Matcher m = Pattern.compile("(post|info)/detail/([^/?#]+)").matcher(banner[1]);
        boolean found = m.find();
        String id = found ? m.group(2) : banner[1];
        if (articles.containsKey(id)) return article(articles.get(id), me);
        return obj("_id", id, "collection_name", found && m.group(1).equals("post") ? "posts" : "news", "title", banner[2]);
    }

    private static JsonObject spot(String id, String title, String cover, JsonObject article) {
        return obj("_id", id, "title", title, "cover", cover, "article", article);
    }

    private JsonElement search(String keyword, Map<String, String> q, Member me) {
        String kw = keyword.toLowerCase(Locale.ROOT);
        int membersLimit = intParam(q, "members_limit", 10), articlesLimit = intParam(q, "articles_limit", 10);
        String memberAfter = q.get("prev_page_info[member_id]"), articleBefore = q.get("prev_page_info[article_id]");
        // member_0 is the member named exactly as the keyword; it comes once, on the first member page
        Member first = members.values().stream().filter(m -> m.nickname != null && m.nickname.equalsIgnoreCase(keyword))
                .findFirst().orElse(null);
        List<Member> found = membersLimit <= 0 ? List.of() : members.values().stream()
                .filter(m -> m != first && m.nickname != null && m.nickname.toLowerCase(Locale.ROOT).contains(kw))
                .filter(m -> memberAfter == null || m.id.compareTo(memberAfter) > 0)
                .limit(membersLimit).collect(Collectors.toList());
        List<Article> page = articlesLimit <= 0 ? List.of() : newest(articleBefore, articlesLimit,
                a -> a.kind.equals("posts") && a.content != null && a.content.toLowerCase(Locale.ROOT).contains(kw));
        JsonObject results = articlePage(page, me);
        JsonObject d = obj("members", results.remove("members"));
        boolean withFirst = first != null && membersLimit > 0 && memberAfter == null;
        if (withFirst) results.add("member_0", member(first, me));
        JsonArray ms = new JsonArray();
        found.forEach(m -> ms.add(member(m, me)));
        results.add("members", ms);
        d.add("results", results);
        JsonObject info = new JsonObject();
        String lastMember = !found.isEmpty() ? found.get(found.size() - 1).id : withFirst ? first.id : memberAfter;
        if (lastMember != null) info.addProperty("member_id", lastMember);
        String lastArticle = !page.isEmpty() ? page.get(page.size() - 1).id : articleBefore;
        if (lastArticle != null) info.addProperty("article_id", lastArticle);
        d.add("page_info", info);
        return d;
    }

    /** Articles newest first, older than the id {@code before} when given. */
    private List<Article> newest(String before, int limit, Predicate<Article> filter) {
        return (before == null ? articles : articles.headMap(before, false)).descendingMap().values().stream()
                .filter(filter).limit(Math.max(0, Math.min(limit, 50))).collect(Collectors.toList());
    }

    /** {articles: [...], members: {author id: member}} */
    private JsonObject articlePage(List<Article> page, Member me) {
        JsonArray list = new JsonArray();
        JsonObject authors = new JsonObject();
        for (Article a : page) {
            list.add(article(a, me));
            if (a.authorId != null) authors.add(a.authorId, member(members.get(a.authorId), me));
        }
        return obj("articles", list, "members", authors);
    }

    /** page_info names the last item of a page; it comes back as prev_page_info[_id] for the next, older page. */
    private static JsonObject pageInfo(String lastId, long lastTime) {
        return obj("_id", lastId, "created_time", lastTime);
    }

    private JsonObject article(Article a, Member me) {
        return obj("_id", a.id, "collection_name", a.kind, "author_id", a.authorId, "created_time", a.time,
                "title", a.title, "content", a.content, "content_plaintext", a.content != null ? a.content : a.title,
                "cover", a.cover, "image_urls", strings(a.images), "likers_count", String.valueOf(a.likers.size()),
                "comments_count", String.valueOf(a.comments.size()), "is_liked", me != null && a.likers.contains(me.id));
    }

    private JsonElement createPost(Member me, JsonObject b) {
        String content = str(b, "content");
        List<String> images = new ArrayList<>();
        if (b.has("image_urls") && b.get("image_urls").isJsonArray()) b.getAsJsonArray("image_urls").forEach(e -> images.add(e.getAsString()));
        if ((content == null || content.trim().isEmpty()) && images.isEmpty()) throw new ApiError(409, "post is empty");
        Article a = newPost(me, content, images);
        return obj("article", article(a, me), "members", obj(me.id, member(me, me)));
    }

    private JsonElement deletePost(Member me, String id) {
        Article a = articleOf("posts", id);
        if (!me.id.equals(a.authorId)) throw new ApiError(403, "not your post");
        articles.remove(id);
        return obj("_id", id);
    }

    private JsonElement like(Member me, String kind, String id, boolean like) {
        Article a = articleOf(kind, id);
        if (like) a.likers.add(me.id); else a.likers.remove(me.id);
        long liked = articles.values().stream().filter(x -> x.kind.equals(kind) && x.likers.contains(me.id)).count();
        return obj("me", obj("liked_" + kind + "_count", String.valueOf(liked)),
                kind.equals("posts") ? "post" : "news", obj("_id", id, "likers_count", String.valueOf(a.likers.size())));
    }

    private JsonElement comment(Member me, String kind, String id, JsonObject b) {
        Article a = articleOf(kind, id);
        String content = str(b, "content");
        if (content == null || content.trim().isEmpty()) throw new ApiError(409, "comment is empty");
        JsonObject c = obj("_id", nextId(), "author_id", me.id, "at_comment_id", str(b, "at_comment_id"),
                "content", content, "created_time", now());
        a.comments.add(c);
        return obj("comment", c, "comments_count", a.comments.size(), "members", obj(me.id, member(me, me)));
    }

    private Article articleOf(String kind, String id) {
        Article a = articles.get(id);
        if (a == null || !a.kind.equals(kind)) throw new ApiError(404, "no such " + kind + ": " + id);
        return a;
    }

    private JsonElement stsToken(Member me) {
        String expiration = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString();
        return obj("Bucket", BUCKET, "Region", REGION, "RequestId", hex(16),
                "Credentials", obj("AccessKeyId", "STS." + hex(8), "AccessKeySecret", hex(16), "SecurityToken", hex(32),
                        "Expiration", expiration),
                "AssumedRoleUser", obj("Arn", "acs:ram::0:role/upload/" + me.id, "AssumedRoleId", "0:" + me.id));
    }

    // ---- letters ----

    private JsonElement talkers(Member me, String readWith) {
        Map<String, Letter> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (Letter l : letters) {
            if (!l.from.equals(me.id) && !l.to.equals(me.id)) continue;
            String other = l.from.equals(me.id) ? l.to : l.from;
            if (other.equals(readWith) && l.to.equals(me.id)) l.read = true;
            last.put(other, l);
            if (l.to.equals(me.id) && !l.read) unread.merge(other, 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        JsonObject people = obj(me.id, member(me, me));
        last.entrySet().stream().sorted(Comparator.comparing((Map.Entry<String, Letter> e) -> e.getValue().id).reversed())
                .forEach(e -> {
                    Letter l = e.getValue();
                    list.add(obj("with_member_id", e.getKey(), "sender_id", l.from, "receiver_id", l.to,
                            "is_sender", l.from.equals(me.id), "content", l.content, "created_time", l.time,
                            "total_unread", unread.getOrDefault(e.getKey(), 0)));
                    people.add(e.getKey(), member(members.get(e.getKey()), me));
                });
        return obj("talkers", list, "members", people, "total", unread.values().stream().mapToInt(Integer::intValue).sum());
    }

    private JsonElement messages(Member me, String withId, Map<String, String> q) {
        memberOrFail(withId);
        String before = q.get("prev_page_info[_id]");
        List<Letter> page = new ArrayList<>();
        for (int i = letters.size() - 1; i >= 0 && page.size() < LETTER_PAGE; i--) {
            Letter l = letters.get(i);
            boolean between = (l.from.equals(me.id) && l.to.equals(withId)) || (l.from.equals(withId) && l.to.equals(me.id));
            if (between && (before == null || l.id.compareTo(before) < 0)) page.add(l);
        }
        JsonArray list = new JsonArray();
        page.forEach(l -> list.add(letter(l)));
        JsonObject d = obj("messages", list);
        if (!page.isEmpty()) d.add("page_info", pageInfo(page.get(page.size() - 1).id, page.get(page.size() - 1).time));
        return d;
    }

    private Letter newLetter(Member from, String to, String content, String type) {
        if (to == null || !members.containsKey(to) || to.equals(from.id)) throw new ApiError(404, "no such receiver: " + to);
        if (content == null || content.isEmpty()) throw new ApiError(409, "letter is empty");
        Letter l = new Letter();
        l.id = nextId();
        l.from = from.id;
        l.to = to;
        l.content = content;
        l.contentType = type;
        l.time = now();
        letters.add(l);
        return l;
    }

    private JsonObject letter(Letter l) {
        return obj("_id", l.id, "sender_id", l.from, "receiver_id", l.to, "content", l.content, "content_type", l.contentType,
                "created_time", l.time, "is_read", l.read, "is_artist", members.get(l.from).artist);
    }

    // ---- model helpers ----

    private Member newMember(String phone) {
        Member m = new Member();
        m.id = nextId();
        m.phone = phone;
        m.nickname = "user" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        members.put(m.id, m);
        return m;
    }

    private Article newArticle(String kind, String authorId) {
        Article a = new Article();
        a.id = nextId();
        a.kind = kind;
        a.authorId = authorId;
        a.time = now();
        articles.put(a.id, a);
        return a;
    }

    private Article newPost(Member author, String text, List<String> images) {
        Article a = newArticle("posts", author.id);
        a.content = text;
        a.images.addAll(images);
        return a;
    }

    private Member byPhone(String phone) {
        return members.values().stream().filter(m -> m.phone.equals(phone)).findFirst().orElse(null);
    }

    private Member memberOrFail(String id) {
        Member m = members.get(id);
        if (m == null) throw new ApiError(404, "no such member: " + id);
        return m;
    }

    private String nextId() { return String.format("%024x", ++seq); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    // ---- small utilities ----

    private static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static int intParam(Map<String, String> q, String key, int dflt) {
        try {
            return q.containsKey(key) ? Integer.parseInt(q.get(key)) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A JSON object from key, value pairs; values are JSON elements, numbers, booleans, strings or null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) s.append(String.format("%02X", x));
            return s.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
