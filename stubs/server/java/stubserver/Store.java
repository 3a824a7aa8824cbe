/*
 * Stand-in for the app's music service: its catalogue (loaded from /stubserver/catalogue.json),
 * its in-memory state (sessions, favourites, user playlists, follows, comment likes, coins,
 * coupons, draws, pre-orders, feedback, uploads) and the builders that turn both into the JSON
 * shapes the app's beans read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.obj;

class Store {
    final StubServer server;
    final JsonObject cat;
    final Map<String, JsonObject> cols = new LinkedHashMap<>();      // artists, albums, playlists, user playlists
    final Map<String, JsonObject> songs = new LinkedHashMap<>();
    final Map<String, JsonObject> videos = new LinkedHashMap<>();
    final Map<String, JsonObject> videoPlaylists = new LinkedHashMap<>();
    final Map<String, JsonObject> channels = new LinkedHashMap<>();
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> comments = new ArrayList<>();

    final Map<String, Long> sessions = new HashMap<>();
    final Set<String> replacedSessions = new HashSet<>();             // ended by a sign-in elsewhere
    final Map<String, Long> confirmedTokens = new HashMap<>();
    final Map<String, Set<String>> favourites = new HashMap<>();      // afid_TYPE -> item ids
    final Set<String> follows = new LinkedHashSet<>();                // "from>to"
    final Map<String, Set<Long>> commentLikes = new HashMap<>();
    final Map<Long, List<JsonObject>> coinTrans = new HashMap<>();
    final Map<Long, List<JsonObject>> couponHistory = new HashMap<>();
    final Map<Long, Long> lastDraw = new HashMap<>();
    final Set<Long> birthdayClaimed = new HashSet<>();
    final Map<Long, Set<String>> preOrders = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, Integer> counts = new HashMap<>();             // e.g. "stream_MUSIC_1"
    final Map<String, byte[]> uploads = new HashMap<>();              // source path -> bytes
    final Map<String, String> smsCodes = new HashMap<>();             // phone -> last code
    int nextId = 10000;

    Store(StubServer server) {
        this.server = server;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/catalogue.json"), StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonObject a : list("artists")) {
            a.addProperty("colType", 2);
            cols.put(str(a, "colID"), a);
        }
        for (JsonObject a : list("albums")) {
            a.addProperty("colType", 5);
            cols.put(str(a, "colID"), a);
        }
        for (JsonObject p : list("playlists")) {
            p.addProperty("colType", 1);
            cols.put(str(p, "colID"), p);
        }
        for (JsonObject s : list("songs")) songs.put(str(s, "musicID"), s);
        for (JsonObject v : list("videos")) videos.put(str(v, "videoID"), v);
        for (JsonObject p : list("videoPlaylists")) videoPlaylists.put(str(p, "playlistID"), p);
        for (JsonObject c : list("channels")) channels.put(str(c, "channelID"), c);
        for (JsonObject u : list("users")) {
            u.addProperty("coin", 0);
            users.put(u.get("afid").getAsLong(), u);
            if (u.has("favourites")) for (String t : u.getAsJsonObject("favourites").keySet()) favs(u.get("afid").getAsLong(), t).addAll(strs(u.getAsJsonObject("favourites"), t));
        }
        for (JsonObject c : list("comments")) comments.add(c);
        for (JsonElement f : cat.getAsJsonArray("follows")) {
            follows.add(f.getAsJsonArray().get(0).getAsLong() + ">" + f.getAsJsonArray().get(1).getAsLong());
        }
    }

    // ---- small helpers ----

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsString());
        return out;
    }

    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, pageIndex) * Math.max(1, pageSize);
        if (from >= all.size() || pageSize <= 0) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    static boolean matches(String text, String keyword) {
        return text != null && keyword != null && text.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    int count(String key) {
        return counts.getOrDefault(key, 0);
    }

    void bump(String key, int by) {
        counts.put(key, count(key) + by);
    }

    Set<String> favs(long afid, String type) {
        return favourites.computeIfAbsent(afid + "_" + type, k -> new LinkedHashSet<>());
    }

    /** How many users hold the item among their favourites. */
    int collectCount(String type, String id) {
        int n = 0;
        for (Map.Entry<String, Set<String>> e : favourites.entrySet()) {
            if (e.getKey().endsWith("_" + type) && e.getValue().contains(id)) n++;
        }
        return n;
    }

    int commentCount(String type, String id) {
        int n = 0;
        for (JsonObject c : comments) if (type.equals(str(c, "targetType")) && id.equals(str(c, "targetID"))) n++;
        return n;
    }

    // ---- sessions ----

    JsonObject userBySession(String sessionID) {
        Long afid = sessionID == null ? null : sessions.get(sessionID);
        return afid == null ? null : users.get(afid);
    }

    String openSession(JsonObject user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user.get("afid").getAsLong());
        return id;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (phone != null && phone.equals(str(u, "phone"))) return u;
        return null;
    }

    static long afid(JsonObject u) {
        return u.get("afid").getAsLong();
    }

    // ---- builders of the app's shapes ----

    /** newmodel.Artist: colID (int), name, sex, smIconID. */
    JsonObject artistRef(String colID) {
        JsonObject c = cols.get(colID);
        if (c == null) return null;
        return obj("colID", Integer.valueOf(colID), "name", str(c, "name"), "sex", str(c, "sex"), "smIconID", icon(c));
    }

    String icon(JsonObject col) {
        return col.has("smIconID") ? str(col, "smIconID") : "img/c" + str(col, "colID") + ".png";
    }

    /** newmodel.Music. */
    JsonObject music(JsonObject s) {
        String id = str(s, "musicID");
        JsonObject album = cols.get(str(s, "albumID"));
        int size = SourceFiles.wavSize();
        JsonObject m = obj("musicID", id, "name", str(s, "name"),
                "beArtist", artistRef(str(s, "artistID")), "beAlbum", album == null ? null : artistRef(str(album, "colID")),
                "cover", album == null ? null : icon(album),
                "ldSourceID", "audio/" + id + ".wav", "mdSourceID", "audio/" + id + ".wav", "hdSourceID", "audio/" + id + ".wav",
                "ldSize", size, "mdSize", size, "hdSize", size,
                "permission", 7, "coin", s.has("coin") ? s.get("coin").getAsInt() : 1, "exclusion", "F",
                "isAvailable", album != null && "F".equals(str(album, "isAvailable")) ? "F" : "T", "isDownloaded", "F",
                "lyricID", s.has("lyricID") ? str(s, "lyricID") : s.has("lyric") ? "lrc/" + id + ".lrc" : null);
        for (JsonObject v : videos.values()) {
            if (id.equals(str(v, "musicID"))) {
                m.add("video", video(v));
                break;
            }
        }
        return m;
    }

    List<JsonObject> musics(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) if (songs.containsKey(id)) out.add(music(songs.get(id)));
        return out;
    }

    /** The ids of a collection's songs: an artist's songs, an album's tracks or a playlist's list. */
    List<String> colMusicIDs(JsonObject c) {
        int type = c.get("colType").getAsInt();
        if (type == 1) return strs(c, "musicIDs");
        List<String> out = new ArrayList<>();
        String key = type == 2 ? "artistID" : "albumID";
        for (JsonObject s : songs.values()) if (str(c, "colID").equals(str(s, key))) out.add(str(s, "musicID"));
        return out;
    }

    /** newmodel.Col (artist colType 2, album 5, playlist 1). */
    JsonObject col(JsonObject c) {
        String id = str(c, "colID");
        int type = c.get("colType").getAsInt();
        String artistID = type == 2 ? id : str(c, "artistID");
        JsonObject o = obj("colID", id, "localColID", str(c, "localColID"), "name", str(c, "name"), "descr", str(c, "descr"),
                "colType", type, "smIconID", icon(c), "bigIconID", c.has("bigIconID") ? str(c, "bigIconID") : icon(c),
                "bannerID1", c.has("bannerID1") ? str(c, "bannerID1") : icon(c),
                "albumType", str(c, "albumType"), "publicYear", str(c, "publicYear"),
                "isAvailable", c.has("isAvailable") ? str(c, "isAvailable") : "T",
                "isPreOrder", c.has("isPreOrder") ? str(c, "isPreOrder") : "F", "exclusion", "F",
                "version", c.has("version") ? c.get("version").getAsInt() : 1,
                "permission", 7, "status", "T".equals(str(c, "isPrivate")) ? 5 : 0,
                "collectCount", collectCount("COL", id), "commentCount", commentCount("COL", id),
                "streamCount", count("stream_COL_" + id), "shareCount", 0, "preOrderCount", count("preOrder_" + id),
                "artist", artistID == null ? null : artistRef(artistID));
        if (c.has("ownerID")) {
            JsonObject u = users.get(c.get("ownerID").getAsLong());
            o.add("owner", obj("afid", afid(u), "name", str(u, "name"), "sex", str(u, "sex"), "avatar", "img/u" + afid(u) + ".png"));
        }
        return o;
    }

    List<JsonObject> colList(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) if (cols.containsKey(id)) out.add(col(cols.get(id)));
        return out;
    }

    /** newmodel.ColDetail: a Col plus its counts and, for an artist, singers. */
    JsonObject colDetail(JsonObject c) {
        JsonObject o = col(c);
        o.addProperty("songCount", colMusicIDs(c).size());
        o.addProperty("colPrice", c.has("colPrice") ? c.get("colPrice").getAsInt() : 0);
        o.addProperty("isDownloaded", "F");
        if (c.get("colType").getAsInt() == 2) {
            o.addProperty("albumCount", artistAlbums(str(c, "colID")).size());
            o.addProperty("videoCount", artistVideos(str(c, "colID")).size());
        }
        if (c.has("ownerID")) o.add("userInfo", people(users.get(c.get("ownerID").getAsLong()), null));
        return o;
    }

    List<String> artistAlbums(String artistID) {
        List<String> out = new ArrayList<>();
        for (JsonObject c : cols.values()) {
            if (c.get("colType").getAsInt() == 5 && artistID.equals(str(c, "artistID"))) out.add(str(c, "colID"));
        }
        return out;
    }

    List<JsonObject> artistVideos(String artistID) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos.values()) if (artistID.equals(str(v, "artistID"))) out.add(video(v));
        return out;
    }

    /** newmodel.Video. */
    JsonObject video(JsonObject v) {
        String id = str(v, "videoID");
        return obj("videoID", id, "name", str(v, "name"), "iconID", "img/v" + id + ".png", "artist", artistRef(str(v, "artistID")),
                "videoSource", "BOOMPLAY", "sourceID", "video/" + id + ".avi", "isDownloaded", "F",
                "coin", v.has("coin") ? v.get("coin").getAsInt() : 1,
                "collectCount", collectCount("VIDEO", id), "commentCount", commentCount("VIDEO", id),
                "shareCount", 0, "downloadCount", 0);
    }

    /** newmodel.VideoDetail: a Video plus its play details. */
    JsonObject videoDetail(JsonObject v) {
        JsonObject o = video(v);
        String id = str(v, "videoID");
        o.addProperty("videoUrl", server.url() + "video/" + id + ".avi");
        o.addProperty("bannerID", "img/v" + id + ".png");
        o.addProperty("duration", "00:02");
        o.addProperty("descr", str(v, "name"));
        o.addProperty("viewCount", count("stream_VIDEO_" + id));
        o.addProperty("type", str(v, "cateID"));
        o.addProperty("versionCode", 1);
        return o;
    }

    List<JsonObject> videoList(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) if (videos.containsKey(id)) out.add(video(videos.get(id)));
        return out;
    }

    /** newmodel.VideoPlaylist. */
    JsonObject videoPlaylist(JsonObject p) {
        return obj("playlistID", str(p, "playlistID"), "name", str(p, "name"), "img", "img/p" + str(p, "playlistID") + ".png",
                "itemCount", strs(p, "videoIDs").size());
    }

    /** VideoChannel (missing bean): channelID, name, img, desc. */
    JsonObject channel(JsonObject c) {
        return obj("channelID", str(c, "channelID"), "name", str(c, "name"), "img", "img/ch" + str(c, "channelID") + ".png",
                "desc", str(c, "desc"));
    }

    int followerCount(long afid) {
        int n = 0;
        for (String f : follows) if (f.endsWith(">" + afid)) n++;
        return n;
    }

    int followingCount(long afid) {
        int n = 0;
        for (String f : follows) if (f.startsWith(afid + ">")) n++;
        return n;
    }

    /** newmodel.People as seen by viewer (may be null). */
    JsonObject people(JsonObject u, JsonObject viewer) {
        long id = afid(u);
        return obj("afid", id, "name", str(u, "name"), "avatar", "img/u" + id + ".png", "sex", str(u, "sex"),
                "countryCode", str(u, "countryCode"), "countryName", str(u, "country"), "sign", str(u, "sign"),
                "followingCount", followingCount(id), "followerCount", followerCount(id),
                "isFollowed", viewer != null && follows.contains(afid(viewer) + ">" + id) ? "T" : "F",
                "verifiedInfo", str(u, "verifiedInfo"), "vipType", "N");
    }

    /** The user's Boomclub grade (0 bronze .. 4 diamond) from the catalogue; 1 when it names none. */
    static int grade(JsonObject u) {
        return u.has("grade") ? u.get("grade").getAsInt() : 1;
    }

    /** newmodel.User, the signed-in user's own record (no password). */
    JsonObject user(JsonObject u) {
        long id = afid(u);
        return obj("afid", id, "name", str(u, "name"), "avatar", str(u, "avatar") != null ? str(u, "avatar") : "img/u" + id + ".png",
                "bigAvatar", "img/u" + id + ".png", "birthday", str(u, "birthday"), "sex", str(u, "sex"),
                "country", str(u, "country"), "countryCode", str(u, "countryCode"), "region", str(u, "region"),
                "phone", str(u, "phone"), "phoneCountryCode", str(u, "phoneCountryCode"), "sign", str(u, "sign"),
                "tmpPw", str(u, "tmpPw"), "coin", u.get("coin").getAsLong(), "score", 0, "grade", grade(u),
                "coupons", u.get("coupons").getAsInt(), "vipType", "N", "isVip", "F",
                "verifiedInfo", str(u, "verifiedInfo"), "followerCount", followerCount(id), "followingCount", followingCount(id));
    }

    /** newmodel.Comment as seen by viewer (may be null). */
    JsonObject comment(JsonObject c, JsonObject viewer) {
        String id = str(c, "commentID");
        JsonObject u = users.get(c.get("afid").getAsLong());
        Set<Long> likes = commentLikes.computeIfAbsent(id, k -> new HashSet<>());
        int replies = 0;
        for (JsonObject o : comments) if (id.equals(str(o, "beCommentID"))) replies++;
        JsonObject o = obj("commentID", id, "comment", str(c, "comment"), "addDate", c.get("addDate").getAsLong(),
                "afid", afid(u), "name", str(u, "name"), "avatar", "img/u" + afid(u) + ".png", "sex", str(u, "sex"),
                "country", str(u, "countryCode"), "vipType", "N", "targetID", c.get("targetID").getAsInt(),
                "targetType", str(c, "targetType"), "itemType", str(c, "targetType"),
                "likeCount", likes.size(), "isLike", viewer != null && likes.contains(afid(viewer)) ? "T" : "F", "chatCount", replies);
        for (JsonObject b : comments) {
            if (str(b, "commentID").equals(str(c, "beCommentID"))) o.add("beComment", comment(b, viewer));
        }
        return o;
    }

    /** newmodel.Blog. */
    JsonObject blog(JsonObject b) {
        String id = str(b, "exID");
        return obj("exID", b.get("exID").getAsInt(), "title", str(b, "title"), "reference", str(b, "reference"),
                "addDate", b.get("addDate").getAsLong(), "iconID", "img/e" + id + ".png",
                "blogUrl", server.url() + "blog/" + id + ".html", "isInner", "T", "commentCount", commentCount("EXCLUSIVE", id));
    }

    JsonObject blogById(String exID) {
        for (JsonObject b : list("blogs")) if (str(b, "exID").equals(exID)) return b;
        return null;
    }

    /** One entry of a user's coin history (CoinHistory.TransRecordHistory). */
    void addCoinTrans(JsonObject u, String transType, int coin, String title, String extend) {
        coinTrans.computeIfAbsent(afid(u), k -> new ArrayList<>()).add(0, obj("transType", transType, "coin", coin,
                "title", title, "message", title, "extend", extend, "ddate", System.currentTimeMillis(),
                "name", title, "icon", "img/coin.png"));
        u.addProperty("coin", u.get("coin").getAsLong() + ("CONSUME".equals(transType) ? -coin : coin));
    }
}
