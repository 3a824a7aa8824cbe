/*
 * Stand-in for the app's music service: the catalogue endpoints under /BoomPlayer/item/ (home
 * pages, collections, videos, search, comments, blogs, lyrics info, play and ad reports).
 * Every answer is computed from the Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import static stubserver.Store.arr;
import static stubserver.Store.matches;
import static stubserver.Store.page;
import static stubserver.Store.str;
import static stubserver.Store.strs;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.obj;

class ItemEndpoints {

    static final String[] PLACEMENTS = {"startup", "discover-video-more", "comment-list", "discover-video-detail",
            "library-playhome-1", "discover-music-1", "discover-music-more", "daily-lucky-draw", "library",
            "discover-video-1", "discover-buzz-1"};

    static void register(StubServer s) {
        Store st = s.store;

        // ItemSetting: media and covers come from this server.
        s.api("item/startup1", r -> {
            JsonArray placements = new JsonArray();
            for (String p : PLACEMENTS) {
                JsonArray prority = new JsonArray();
                prority.add("BP");
                placements.add(obj("name", p, "prority", prority, "bpPlacementID", "bp-" + p));
            }
            // NewClientVersionInfo: the catalogue's offered version, its APK on this server.
            JsonObject version = st.cat.getAsJsonObject("versionInfo").deepCopy();
            version.addProperty("downloadUrl", s.url() + "apk/BoomPlay_" + version.get("versionCode").getAsInt() + ".apk");
            return obj("sourceUrl", s.url(), "coverUrl", s.url(), "channel", str(st.cat, "countryCode"),
                    "searchKey", str(st.cat, "searchKey"), "minVersion", 0, "layoutVersion", 1, "tabs", new JsonArray(),
                    "placements", placements, "versionInfo", version);
        });

        // GetMusicHomeBean: full groups when the client's version or country is stale or on a pull.
        s.api("item/getMusicHome", r -> {
            int version = st.cat.get("dataVersion").getAsInt();
            String country = str(st.cat, "countryCode");
            boolean stale = "true".equals(r.s("isDragDown")) || r.i("dataVersion", 0) < version
                    || !country.equals(r.s("cacheCountryCode"));
            JsonArray grps = new JsonArray();
            if (stale) for (JsonObject g : st.list("musicGroups")) grps.add(musicGroup(st, g, r.i("colPageSize", 18)));
            return obj("grps", grps, "mutableGrps", new JsonArray(), "nowDataVersion", version, "cacheCountryCode", country);
        });

        // VideoGroupListBean.
        s.api("item/getVideoHome", r -> {
            int size = r.i("pageSize", 18);
            JsonArray grps = new JsonArray();
            for (JsonObject g : st.list("videoGroups")) {
                JsonObject o = obj("countryGrpID", g.get("countryGrpID").getAsInt(), "name", str(g, "name"),
                        "value", str(g, "value"), "layout", g.get("layout").getAsInt());
                o.add("videos", arr(page(st.videoList(strs(g, "videoIDs")), 0, size)));
                if (g.has("playlistID")) {   // a playlist group carries that playlist's videos
                    o.addProperty("playlistID", g.get("playlistID").getAsInt());
                    o.add("videos", arr(page(st.videoList(strs(st.videoPlaylists.get(str(g, "playlistID")), "videoIDs")), 0, size)));
                }
                List<JsonObject> pls = new ArrayList<>();
                for (String id : strs(g, "playlistIDs")) pls.add(st.videoPlaylist(st.videoPlaylists.get(id)));
                o.add("playlists", arr(page(pls, 0, size)));
                List<JsonObject> chs = new ArrayList<>();
                for (String id : strs(g, "channelIDs")) chs.add(st.channel(st.channels.get(id)));
                o.add("channels", arr(chs));
                if (g.has("channelID")) {
                    JsonObject ch = st.channels.get(str(g, "channelID"));
                    o.addProperty("channelID", g.get("channelID").getAsInt());
                    for (String id : strs(ch, "playlistIDs")) pls.add(st.videoPlaylist(st.videoPlaylists.get(id)));
                    o.add("playlists", arr(page(pls, 0, size)));
                }
                List<JsonObject> cates = new ArrayList<>();
                for (JsonObject c : st.list("videoCates")) {
                    cates.add(obj("cateID", str(c, "cateID"), "cateName", str(c, "cateName"), "img", "img/vc" + str(c, "cateID") + ".png"));
                }
                o.add("cates", arr(cates));
                grps.add(o);
            }
            return obj("grps", grps);
        });

        // DetailColBean: the collection, a page of its songs, and for an artist its albums and videos.
        s.api("item/getMusics", r -> {
            JsonObject c = st.cols.get(r.s("colID", ""));
            if (c == null) throw new ApiError(1, "Collection not found");
            int pi = r.i("pageIndex", 0), ps = r.i("pageSize", 30);
            JsonObject detail = st.colDetail(c);
            if (c.has("availableTime")) detail.add("availableTime", c.get("availableTime")); // a pre-order's release day
            JsonObject o = obj("detailCol", detail, "musics", arr(page(st.musics(st.colMusicIDs(c)), pi, ps)));
            if (c.get("colType").getAsInt() == 2) {
                o.add("albums", arr(page(st.colList(st.artistAlbums(str(c, "colID"))), pi, ps)));
                o.add("videos", arr(page(st.artistVideos(str(c, "colID")), pi, ps)));
            }
            for (String k : new String[]{"streamCount", "collectCount", "commentCount", "shareCount", "preOrderCount"}) {
                o.add(k, detail.get(k));
            }
            return o;
        });

        // VideoDetailBean.
        s.api("item/getVideo", r -> {
            JsonObject v = st.videos.get(r.s("videoID", ""));
            if (v == null) throw new ApiError(1, "Video not found");
            JsonObject d = st.videoDetail(v);
            return obj("video", d, "viewCount", d.get("viewCount"), "shareCount", 0, "collectCount", d.get("collectCount"),
                    "downloadCount", 0, "commentCount", d.get("commentCount"), "isDownloaded", "F");
        });

        // SearchResultBean: the keyword against names; itemType picks one list (none = all lists).
        s.api("item/search", r -> {
            String kw = r.s("content", "");
            String type = r.s("itemType");
            int pi = r.i("pageIndex", 0), ps = r.i("pageSize", 18);
            JsonObject viewer = r.userOrNull();
            JsonObject o = new JsonObject();
            if (type == null || "MUSIC".equals(type)) {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject m : st.songs.values()) if (matches(str(m, "name"), kw)) hits.add(st.music(m));
                o.add("musics", arr(page(hits, pi, ps)));
            }
            if (type == null || "VIDEO".equals(type)) {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject v : st.videos.values()) if (matches(str(v, "name"), kw)) hits.add(st.video(v));
                o.add("videos", arr(page(hits, pi, ps)));
            }
            String[][] colTypes = {{"ALBUM", "albums", "5"}, {"ARTIST", "artists", "2"}, {"PLAYLIST", "playlists", "1"}};
            for (String[] ct : colTypes) {
                if (type != null && !ct[0].equals(type)) continue;
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject c : st.cols.values()) {
                    if (ct[2].equals(c.get("colType").getAsString()) && !"T".equals(str(c, "isPrivate"))
                            && matches(str(c, "name"), kw)) hits.add(st.col(c));
                }
                o.add(ct[1], arr(page(hits, pi, ps)));
                // the singer card: the first artist with its song, album and video counts
                if ("2".equals(ct[2]) && pi == 0 && !hits.isEmpty()) o.add("artist", st.colDetail(st.cols.get(str(hits.get(0), "colID"))));
            }
            if (type == null || "USER".equals(type)) {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject u : st.users.values()) if (matches(str(u, "name"), kw)) hits.add(st.people(u, viewer));
                o.add("users", arr(page(hits, pi, ps)));
                if (pi == 0 && !hits.isEmpty()) o.add("userInfo", hits.get(0));
            }
            if (type == null || "BUZZ".equals(type)) {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject b : st.list("blogs")) if (matches(str(b, "title"), kw)) hits.add(st.blog(b));
                o.add("buzzs", arr(page(hits, pi, ps)));
            }
            return o;
        });

        // ArtistsBean: artists whose name starts with firstAlpha ("#" or empty = all).
        s.api("item/getArtists", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.cols.values()) {
                if (c.get("colType").getAsInt() == 2 && alpha(str(c, "name"), r.s("firstAlpha"))) out.add(st.col(c));
            }
            return obj("artists", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });

        // ColMoreBean (cols) or GetColBean (peoples, for a Peoples group): the group's items, filtered.
        s.api("item/getCols", r -> {
            JsonObject g = musicGroupById(st, r.s("countryGrpID"));
            int pi = r.i("pageIndex", 0), ps = r.i("pageSize", 18);
            if (g != null && "Peoples".equals(str(g, "value"))) {
                List<JsonObject> out = new ArrayList<>();
                boolean verified = "V".equals(r.s("userType"));
                for (JsonObject u : st.users.values()) {
                    if (verified == !Store.str(u, "verifiedInfo").isEmpty()) out.add(st.people(u, r.userOrNull()));
                }
                return obj("peoples", arr(page(out, pi, ps)));
            }
            Integer category = r.s("categoryID") == null ? null : r.i("categoryID", -1);
            List<JsonObject> out = new ArrayList<>();
            List<String> ids = g != null ? strs(g, "colIDs") : new ArrayList<>(st.cols.keySet());
            if (category != null && g != null && "Genres".equals(str(g, "value"))) ids = new ArrayList<>(st.cols.keySet());
            for (String id : ids) {
                JsonObject c = st.cols.get(id);
                if (c == null || "T".equals(str(c, "isPrivate")) || !alpha(str(c, "name"), r.s("firstAlpha"))) continue;
                if (category != null && (!c.has("categoryID") || c.get("categoryID").getAsInt() != category)) continue;
                JsonObject o = st.col(c);
                if (g != null && "Charts".equals(str(g, "value"))) o.add("musics", arr(page(st.musics(st.colMusicIDs(c)), 0, 3)));  // a chart shows its top three
                out.add(o);
            }
            return obj("cols", arr(page(out, pi, ps)));
        });

        // GenresBean: the genres and the Genres group they belong to.
        s.api("item/getGenres", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : st.list("genres")) {
                String id = str(g, "categoryID");
                out.add(obj("categoryID", g.get("categoryID").getAsInt(), "category", str(g, "category"),
                        "iconID", "img/g" + id + ".png", "bannerID", "img/g" + id + ".png"));
            }
            JsonObject grp = null;
            for (JsonObject g : st.list("musicGroups")) {
                if ("Genres".equals(str(g, "value"))) grp = obj("countryGrpID", str(g, "countryGrpID"), "name", str(g, "name"), "value", "Genres");
            }
            return obj("genres", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))), "colgrpDetail", grp);
        });

        // CollistBean: more albums by the same artist for an album, otherwise other playlists.
        s.api("item/getRecommendCols", r -> {
            JsonObject c = st.cols.get(r.s("colID", ""));
            List<JsonObject> out = new ArrayList<>();
            int type = c == null ? 1 : c.get("colType").getAsInt();
            for (JsonObject o : st.cols.values()) {
                if (o == c || "T".equals(str(o, "isPrivate")) || !alpha(str(o, "name"), r.s("firstAlpha"))) continue;
                if (type == 5 ? o.get("colType").getAsInt() == 5 && str(o, "artistID").equals(str(c, "artistID"))
                        : o.get("colType").getAsInt() == 1) out.add(st.col(o));
            }
            return obj("cols", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });

        // CollistBean: public playlists holding the song.
        s.api("item/getPlaylistsByMusicID", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.cols.values()) {
                if (c.get("colType").getAsInt() == 1 && !"T".equals(str(c, "isPrivate"))
                        && strs(c, "musicIDs").contains(r.s("musicID"))) out.add(st.col(c));
            }
            return obj("cols", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });

        // JsonObject: the song plus genre, publicYear and recordLabel.
        s.api("item/getMusicInfo", r -> {
            JsonObject m = song(st, r.s("musicID"));
            JsonObject o = st.music(m);
            JsonObject album = st.cols.get(str(m, "albumID"));
            o.addProperty("genre", str(m, "genre"));
            o.addProperty("publicYear", album == null ? "" : str(album, "publicYear"));
            o.addProperty("recordLabel", album == null ? "" : str(album, "recordLabel"));
            return o;
        });

        // MusicMutableBean.
        s.api("item/getMusicMutableData", r -> {
            String id = str(song(st, r.s("musicID")), "musicID");
            return obj("commentCount", st.commentCount("MUSIC", id), "collectCount", st.collectCount("MUSIC", id),
                    "streamCount", st.count("stream_MUSIC_" + id));
        });

        // LycisInfo: the song's lyric file on the source host.
        s.api("item/getLyricID", r -> {
            JsonObject m = song(st, r.s("musicID"));
            JsonObject music = st.music(m);
            if (!music.has("lyricID")) throw new ApiError(1, "No lyrics for this song");
            String id = str(m, "musicID");
            return lyricInfo(st, m, music.get("lyricID").getAsString(), id, r.userOrNull());
        });

        // KeywordsBean.
        s.api("item/getKeywords", r -> obj("keywords", st.cat.getAsJsonArray("keywords")));

        // BlogHomeBean and BlogBean.
        s.api("item/getBlogs", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : st.list("blogs")) out.add(st.blog(b));
            return obj("blogs", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });
        s.api("item/getBlog", r -> {
            JsonObject b = st.blogById(r.s("exID", ""));
            if (b == null) throw new ApiError(1, "Blog not found");
            return obj("blog", st.blog(b));
        });

        // CommentsBean: comments on a target, newest first, with the most liked as hot comments.
        s.api("item/getTargetComments", r -> {
            String targetID = r.s("targetID", ""), targetType = r.s("targetType", "");
            JsonObject viewer = r.userOrNull();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject c : st.comments) {
                if (targetID.equals(str(c, "targetID")) && targetType.equals(str(c, "targetType"))) all.add(0, st.comment(c, viewer));
            }
            List<JsonObject> hot = new ArrayList<>(all);
            hot.removeIf(c -> c.get("likeCount").getAsInt() == 0);
            hot.sort((a, b) -> b.get("likeCount").getAsInt() - a.get("likeCount").getAsInt());
            // commentCount counts this page's comments: the app adds the counts of the pages it loads.
            List<JsonObject> pg = page(all, r.i("pageIndex", 0), r.i("pageSize", 18));
            JsonObject o = obj("comments", arr(pg),
                    "hotComments", arr(page(hot, 0, 3)), "commentCount", pg.size(), "itemDetail", itemDetail(st, targetType, targetID));
            for (JsonObject c : st.comments) {
                if (str(c, "commentID").equals(r.s("currentCommentID"))) o.add("currentComment", st.comment(c, viewer));
            }
            return o;
        });

        // CommentHistory: the replies to a comment.
        s.api("item/getHistoryComments", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.comments) {
                if (str(c, "beCommentID") != null && str(c, "beCommentID").equals(r.s("commentID"))) out.add(st.comment(c, r.userOrNull()));
            }
            List<JsonObject> pg = page(out, r.i("pageIndex", 0), r.i("pageSize", 18));
            return obj("historyComments", arr(pg), "commentCount", pg.size());
        });

        // VideoListBean endpoints.
        s.api("item/getRecommendVideos", r -> {
            JsonObject v = st.videos.get(r.s("videoID", ""));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.videos.values()) {
                if (v != null && o != v && (str(o, "artistID").equals(str(v, "artistID")) || str(o, "cateID").equals(str(v, "cateID")))) {
                    out.add(st.video(o));
                }
            }
            return obj("videos", arr(out));
        });
        s.api("item/getVideosByCate", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject v : st.videos.values()) if (str(v, "cateID").equals(r.s("cateID"))) out.add(st.video(v));
            return obj("videos", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });
        s.api("item/getVideoPlaylist", r -> {
            JsonObject p = st.videoPlaylists.get(r.s("playlistID", ""));
            if (p == null) throw new ApiError(1, "Playlist not found");
            return obj("videos", arr(page(st.videoList(strs(p, "videoIDs")), r.i("pageIndex", 0), r.i("pageSize", 18))));
        });

        // ChannelBean: channel (VideoChannelInfo: channelDetail and a page of playlists).
        s.api("item/getChannel", r -> {
            JsonObject c = st.channels.get(r.s("channelID", ""));
            if (c == null) throw new ApiError(1, "Channel not found");
            List<JsonObject> pls = new ArrayList<>();
            for (String id : strs(c, "playlistIDs")) pls.add(st.videoPlaylist(st.videoPlaylists.get(id)));
            return obj("channel", obj("channelDetail", st.channel(c), "playlists", arr(page(pls, r.i("pageIndex", 0), r.i("pageSize", 18)))));
        });

        // ChannelListBean: the channels of a video group (all channels for an unknown group).
        s.api("item/getCategory", r -> {
            List<JsonObject> out = new ArrayList<>();
            List<String> ids = new ArrayList<>(st.channels.keySet());
            for (JsonObject g : st.list("videoGroups")) {
                if (str(g, "countryGrpID").equals(r.s("countryGrpID")) && g.has("channelIDs")) ids = strs(g, "channelIDs");
            }
            for (String id : ids) out.add(st.channel(st.channels.get(id)));
            return obj("channels", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });

        // UserPlaylistBean: a user's public playlists.
        s.api("item/getPeopleInfo", r -> {
            JsonObject u = person(st, r.s("afid"));
            JsonObject viewer = r.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.cols.values()) {
                if (c.has("ownerID") && c.get("ownerID").getAsLong() == Store.afid(u) && !"T".equals(str(c, "isPrivate"))) out.add(st.col(c));
            }
            JsonObject user = st.user(u);
            for (String k : new String[]{"phone", "phoneCountryCode", "tmpPw", "coin", "coupons"}) user.remove(k);
            return obj("colCount", out.size(), "isVip", "F", "user", user,
                    "isFollowed", st.people(u, viewer).get("isFollowed"), "cols", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });

        // FollowListBean / FollowingListBean.
        s.api("item/followers", r -> obj("followers", arr(followList(st, r, false))));
        s.api("item/following", r -> obj("following", arr(followList(st, r, true))));

        // JsonObject with users.
        s.api("item/searchUser", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : st.users.values()) if (matches(str(u, "name"), r.s("content", ""))) out.add(st.people(u, r.userOrNull()));
            return obj("users", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });

        // BpAdBean. Ads stand-in: one plain house ad from the catalogue, for any placement.
        s.api("item/getAd", r -> {
            JsonObject ad = st.cat.getAsJsonObject("ad");
            String id = str(ad, "adID");
            return obj("adID", id, "descr", str(ad, "descr"), "type", str(ad, "type"), "extend", str(ad, "extend"),
                    "transID", st.newId(), "bannerID1", "img/" + id + "_1.png", "bannerID2", "img/" + id + "_2.png",
                    "bannerID3", "img/" + id + "_3.png", "bannerID4", "img/" + id + "_4.png");
        });
        s.api("item/adVisit", r -> {
            st.bump("ad_" + r.s("adID") + "_" + r.s("usageType"), 1);
            return new JsonObject();
        });
        // The stand-in's own hook: how many shows (S) and clicks (C) of an ad were reported.
        s.route("/stub/adVisits", r -> obj("S", st.count("ad_" + r.s("adID") + "_S"), "C", st.count("ad_" + r.s("adID") + "_C")));
        // Ads stand-in: a watched reward video is counted; it grants nothing.
        s.api("item/adVideoPlay", r -> {
            st.bump("adVideo_" + r.s("placementID"), 1);
            return new JsonObject();
        });

        // SubBean: the plans on offer and the user's coins.
        s.api("item/getSub", r -> {
            JsonObject u = r.userOrNull();
            return obj("subProducts", st.cat.getAsJsonArray("subProducts"), "remainCoin", u == null ? 0 : u.get("coin").getAsInt(),
                    "subInfo", new JsonObject(), "subMenu", new JsonObject());
        });

        // CouponsListBean: the exchange menu and the user's coupons.
        s.api("item/getCouponsList", r -> obj("coupons", r.user().get("coupons").getAsInt(),
                "couponsList", st.cat.getAsJsonArray("couponsMenu")));

        // LuckDrawBean: the wheel, the time to the next free draw, coupons.
        s.api("item/getLuckyDraw", r -> UserEndpoints.drawState(st, r.user()));

        // Play and download reports (all return code 0 JSON; streams are counted).
        s.api("item/playItem", r -> {
            st.bump("stream_" + r.s("itemType", "MUSIC") + "_" + r.s("itemID"), 1);
            if (r.s("colID") != null) st.bump("stream_COL_" + r.s("colID"), 1);
            return new JsonObject();
        });
        s.api("item/preDownloadItem", r -> {
            String type = r.s("itemType", "MUSIC");
            String id = r.s("itemID", "");
            JsonObject u = r.userOrNull();
            String addr = "VIDEO".equals(type) ? "video/" + id + ".avi" : "audio/" + id + ".wav";
            return obj("downloadID", r.s("downloadID"), "downloadAddr", s.url() + addr, "coin", "1",
                    "remainCoin", u == null ? "0" : u.get("coin").getAsString());
        });
        s.api("item/downloadSuccessItem", r -> {
            st.bump("download_" + r.s("downloadID"), 1);
            return new JsonObject();
        });
        s.api("item/transferDownloadItem", r -> {
            st.bump("transfer_" + r.s("itemType") + "_" + r.s("itemID"), 1);
            return new JsonObject();
        });
        // Billing stand-in: activation by coins needs coins the user does not have (2001).
        s.api("item/transferPayItem", r -> UserEndpoints.spend(st, r.user(), 1, "Activate " + r.s("itemType") + " " + r.s("itemID")));
        s.api("item/batchActivateItems", r -> {
            JsonArray items = JsonParser.parseString(r.s("items", "[]")).getAsJsonArray();
            return UserEndpoints.spend(st, r.user(), items.size(), "Activate " + items.size() + " items");
        });

        // JsonObject with musics: local tracks matched to catalogue songs by name.
        s.api("item/syncTracks", r -> {
            JsonArray in = JsonParser.parseString(gunzip(r.s("musics", ""))).getAsJsonArray();
            JsonArray out = new JsonArray();
            for (JsonElement e : in) {
                JsonObject t = e.getAsJsonObject();
                for (JsonObject m : st.songs.values()) {
                    if (t.has("name") && str(m, "name").equalsIgnoreCase(t.get("name").getAsString().trim())) {
                        JsonObject o = st.music(m);
                        o.add("localMusicID", t.get("localMusicID"));
                        out.add(o);
                        break;
                    }
                }
            }
            return obj("musics", out);
        });
    }

    /** Group: its cols (or none for Genres/Peoples, whose items come from their own endpoints). */
    static JsonObject musicGroup(Store st, JsonObject g, int colPageSize) {
        List<JsonObject> cs = page(st.colList(strs(g, "colIDs")), 0, colPageSize);
        if ("Slides".equals(str(g, "value"))) for (JsonObject c : cs) c.addProperty("adImgID", "img/b" + str(c, "colID") + ".png");
        JsonObject o = obj("countryGrpID", str(g, "countryGrpID"), "name", str(g, "name"), "value", str(g, "value"),
                "layout", g.get("layout").getAsInt(), "grpImg", "img/grp" + str(g, "countryGrpID") + ".png", "cols", arr(cs));
        if ("Peoples".equals(str(g, "value"))) {
            List<JsonObject> ps = new ArrayList<>();
            for (JsonObject u : st.users.values()) ps.add(st.people(u, null));
            o.add("peoples", arr(page(ps, 0, colPageSize)));
        }
        return o;
    }

    static JsonObject musicGroupById(Store st, String id) {
        for (JsonObject g : st.list("musicGroups")) if (str(g, "countryGrpID").equals(id)) return g;
        return null;
    }

    static boolean alpha(String name, String firstAlpha) {
        if (firstAlpha == null || firstAlpha.isEmpty() || "ALL".equalsIgnoreCase(firstAlpha)) return true;
        char c = Character.toUpperCase(name.charAt(0));
        return "#".equals(firstAlpha) ? !Character.isLetter(c) : firstAlpha.toUpperCase().charAt(0) == c;
    }

    static JsonObject song(Store st, String id) {
        JsonObject m = id == null ? null : st.songs.get(id);
        if (m == null) throw new ApiError(1, "Song not found");
        return m;
    }

    static JsonObject person(Store st, String afid) {
        try {
            JsonObject u = st.users.get(Long.parseLong(afid));
            if (u != null) return u;
        } catch (RuntimeException ignored) {
        }
        throw new ApiError(1, "User not found");
    }

    /**
     * newmodel.LycisInfo for a song's lyric file, as viewer (may be null) sees it. The song's lyric state:
     * lyricStatus (0 awaiting review, 1 approved, 2 rejected), syncStatus (0 plain text, 1 timed),
     * lyricBy / syncBy (who added the text / the timing); catalogue lyrics without them are approved and timed.
     */
    static JsonObject lyricInfo(Store st, JsonObject m, String lyricID, String id, JsonObject viewer) {
        JsonObject o = obj("lyricID", lyricID, "name", str(m, "name"), "musicID", Integer.parseInt(id),
                "lyricStatus", m.has("lyricStatus") ? m.get("lyricStatus").getAsInt() : 1,
                "fileName", lyricID.substring(lyricID.lastIndexOf('/') + 1),
                "isOwner", viewer != null && m.has("lyricBy") && m.get("lyricBy").getAsLong() == Store.afid(viewer) ? "T" : "F",
                "syncStatus", m.has("syncStatus") ? m.get("syncStatus").getAsInt() : 1,
                "agreeCount", st.count("lyricAgree_" + id), "againstCount", st.count("lyricAgainst_" + id));
        if (m.has("lyricBy")) o.add("createUser", st.people(st.users.get(m.get("lyricBy").getAsLong()), viewer));
        if (m.has("syncBy")) o.add("syncUser", st.people(st.users.get(m.get("syncBy").getAsLong()), viewer));
        return o;
    }

    static JsonObject itemDetail(Store st, String type, String id) {
        if ("MUSIC".equals(type) && st.songs.containsKey(id)) return st.music(st.songs.get(id));
        if ("VIDEO".equals(type) && st.videos.containsKey(id)) return st.video(st.videos.get(id));
        if ("COL".equals(type) && st.cols.containsKey(id)) return st.col(st.cols.get(id));
        if ("EXCLUSIVE".equals(type) && st.blogById(id) != null) return st.blog(st.blogById(id));
        return null;
    }

    static List<JsonObject> followList(Store st, StubServer.Req r, boolean following) {
        long afid = Store.afid(person(st, r.s("afid")));
        List<JsonObject> out = new ArrayList<>();
        for (String f : st.follows) {
            String[] p = f.split(">");
            if (following ? p[0].equals(afid + "") : p[1].equals(afid + "")) {
                out.add(st.people(st.users.get(Long.parseLong(following ? p[1] : p[0])), r.userOrNull()));
            }
        }
        return page(out, r.i("pageIndex", 0), r.i("pageSize", 18));
    }

    /** Undoes the app's gzip + Base64 packing of bulk parameters. */
    static String gunzip(String b64) {
        try {
            byte[] zipped = Base64.getMimeDecoder().decode(b64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (java.io.IOException | IllegalArgumentException e) {
            throw new ApiError(1, "Bad packed parameter");
        }
    }
}
