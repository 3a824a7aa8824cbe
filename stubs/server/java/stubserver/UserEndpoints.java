/*
 * Stand-in for the app's music service: sign-in (/BoomPlayer/auth/), the per-user endpoints
 * (/BoomPlayer/user/, /BoomPlayer/activity/), the upload host (/BoomPlayerUGC/upload/) and the
 * stand-in's own /stub/ hooks. Every answer is computed from the Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import static stubserver.Store.afid;
import static stubserver.Store.arr;
import static stubserver.Store.page;
import static stubserver.Store.str;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.obj;

class UserEndpoints {

    static final long DAY = 24L * 3600 * 1000;

    static void register(StubServer s) {
        Store st = s.store;

        // ---- Sign-in stand-in ----
        // The TV screen shows a QR code for a token it made itself and polls auth/tvTokenAuth with it.
        // A held user confirms the token with GET /stub/confirmToken?token=..&phone=..&password=..;
        // the next poll then answers that user's phone and a fresh one-time password (tmpPw), which
        // the app exchanges at auth/autoLogin. Until then the poll answers code 1.
        s.route("/stub/confirmToken", r -> {
            JsonObject u = st.userByPhone(r.s("phone"));
            if (u == null || !str(u, "password").equals(r.s("password")) || r.s("token", "").isEmpty()) {
                throw new ApiError(1, "Unknown phone or wrong password");
            }
            st.confirmedTokens.put(r.s("token"), afid(u));
            return new JsonObject();
        });
        // GET /stub/signInElsewhere?phone=.. : that user signs in on another device, which ends the
        // sessions held here; their next request is answered 2005.
        s.route("/stub/signInElsewhere", r -> {
            Long id = afid(st.userByPhone(r.s("phone")));
            st.sessions.entrySet().removeIf(e -> id.equals(e.getValue()) && st.replacedSessions.add(e.getKey()));
            return new JsonObject();
        });
        s.api("auth/tvTokenAuth", r -> {
            Long id = st.confirmedTokens.remove(r.s("token", ""));
            if (id == null) throw new ApiError(1, "Waiting for confirmation");
            JsonObject u = st.users.get(id);
            u.addProperty("tmpPw", st.newId() + Long.toHexString(System.nanoTime()));
            return obj("phone", str(u, "phone"), "account", str(u, "phone"), "accountType", "PHONE",
                    "phoneCountryCode", str(u, "phoneCountryCode"), "pw", str(u, "tmpPw"));
        });
        // TudcAuthBean: checks phone and password (or the one-time password) of a held user.
        s.api("auth/autoLogin", r -> {
            String phone = r.s("phone") != null ? r.s("phone") : r.s("account");
            JsonObject u = st.userByPhone(phone);
            String pw = r.s("pw", "");
            // Without phone or account, the one-time password alone names its user (the library's auto sign-in).
            if ((phone == null || phone.isEmpty()) && !pw.isEmpty()) {
                for (JsonObject v : st.users.values()) if (pw.equals(str(v, "tmpPw"))) u = v;
            }
            if (u == null || !(pw.equals(str(u, "password")) || pw.equals(str(u, "tmpPw")))) {
                throw new ApiError(1, "Wrong phone number or password");
            }
            // Every sign-in hands the app a one-time password for its later silent re-login.
            if (str(u, "tmpPw") == null) u.addProperty("tmpPw", st.newId() + Long.toHexString(System.nanoTime()));
            String session = st.openSession(u);
            return obj("sessionID", session, "user", st.user(u), "isVip", "F", "subInfo", new JsonObject(),
                    "searchkey", str(st.cat, "searchKey"), "playVideoCoin", 1, "tabs", new JsonArray());
        });

        // ---- Favourites ----
        s.api("user/collect", r -> {
            st.favs(afid(r.user()), r.s("itemType", "MUSIC")).add(r.s("itemID", ""));
            return new JsonObject();
        });
        s.api("user/delCollect", r -> {
            st.favs(afid(r.user()), r.s("itemType", "MUSIC")).remove(r.s("itemID", ""));
            return new JsonObject();
        });
        s.api("user/delCollects", r -> {
            Set<String> f = st.favs(afid(r.user()), r.s("itemType", "MUSIC"));
            for (JsonElement e : JsonParser.parseString(r.s("itemIDs", "[]")).getAsJsonArray()) f.remove(e.getAsString());
            return new JsonObject();
        });
        s.api("user/getCollects", r -> {
            long id = afid(r.user());
            JsonArray musics = new JsonArray(), videos = new JsonArray(), cols = new JsonArray(), blogs = new JsonArray();
            for (String m : st.favs(id, "MUSIC")) if (st.songs.containsKey(m)) musics.add(st.music(st.songs.get(m)));
            for (String v : st.favs(id, "VIDEO")) if (st.videos.containsKey(v)) videos.add(st.video(st.videos.get(v)));
            for (String c : st.favs(id, "COL")) if (st.cols.containsKey(c)) cols.add(st.col(st.cols.get(c)));
            for (String b : st.favs(id, "EXCLUSIVE")) if (st.blogById(b) != null) blogs.add(st.blog(st.blogById(b)));
            return obj("musics", musics, "videos", videos, "cols", cols, "exclusives", blogs);
        });

        // ---- Follows ----
        s.api("user/follow", r -> {
            long to = afid(ItemEndpoints.person(st, r.s("afid")));
            if (to == afid(r.user())) throw new ApiError(1, "You cannot follow yourself");
            st.follows.add(afid(r.user()) + ">" + to);
            return new JsonObject();
        });
        s.api("user/unFollow", r -> {
            st.follows.remove(afid(r.user()) + ">" + r.s("afid"));
            return new JsonObject();
        });
        s.api("user/followerUids", r -> {
            JsonArray uids = new JsonArray();
            String prefix = afid(r.user()) + ">";
            for (String f : st.follows) if (f.startsWith(prefix)) uids.add(f.substring(prefix.length()));
            return obj("followingUids", uids);
        });

        // ---- User playlists ----
        s.api("user/publishCol", r -> {
            JsonObject u = r.user();
            JsonObject c = userCol(st, u, r.s("localColID", ""), r.s("colID"));
            if (c == null) {
                c = obj("colID", st.newId(), "localColID", r.s("localColID", ""), "ownerID", afid(u), "colType", 1, "version", 0);
                st.cols.put(str(c, "colID"), c);
            }
            for (String k : new String[]{"name", "descr", "smIconID", "bigIconID", "bannerID1"}) {
                if (r.s(k) != null) c.addProperty(k, r.s(k));
            }
            c.addProperty("isPrivate", "T".equals(r.s("isPrivate")) ? "T" : "F");
            c.addProperty("version", (c.has("version") ? c.get("version").getAsInt() : 1) + 1);  // catalogue playlists start at 1, as Store.col shows them
            if (r.s("musics") != null) {
                JsonArray ids = new JsonArray();
                for (JsonElement e : JsonParser.parseString(ItemEndpoints.gunzip(r.s("musics"))).getAsJsonArray()) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.has("musicID") && st.songs.containsKey(t.get("musicID").getAsString())) ids.add(t.get("musicID"));
                }
                c.add("musicIDs", ids);
            }
            JsonObject out = st.col(c);
            return obj("colID", str(out, "colID"), "smIconID", str(out, "smIconID"), "bigIconID", str(out, "bigIconID"),
                    "bannerID1", str(out, "bannerID1"));
        });
        s.api("user/getPublishCols", r -> {
            long id = afid(r.user());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.cols.values()) if (c.has("localColID") && c.get("ownerID").getAsLong() == id) out.add(st.col(c));
            return obj("cols", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });
        s.api("user/batchDelCol", r -> {
            JsonObject u = r.user();
            String ids = ItemEndpoints.gunzip(r.s("localColIDs", ""));
            JsonArray deleted = new JsonArray();
            for (String local : ids.replaceAll("[\\[\\]\" ]", "").split(",")) {
                JsonObject c = userCol(st, u, local, null);
                if (c != null) {
                    st.cols.remove(str(c, "colID"));
                    deleted.add(local);
                }
            }
            return obj("localColIDs", deleted);
        });
        s.api("user/updateColPermission", r -> {
            JsonObject c = userCol(st, r.user(), r.s("localColID", ""), r.s("colID"));
            if (c == null) throw new ApiError(1, "Playlist not found");
            c.addProperty("isPrivate", "T".equals(r.s("isPrivate")) ? "T" : "F");
            return obj("desc", "SUCCESS", "col", st.col(c));
        });

        // ---- Comments ----
        s.api("user/likeComment", r -> {
            st.commentLikes.computeIfAbsent(r.s("commentID", ""), k -> new java.util.HashSet<>()).add(afid(r.user()));
            return new JsonObject();
        });
        // A new comment (a reply when beCommentID names one) on a target, by the signed-in user.
        s.api("user/addComment", r -> {
            JsonObject u = r.user();
            String text = r.s("comment", "").trim();
            if (text.isEmpty()) throw new ApiError(1, "Empty comment");
            JsonObject c = obj("commentID", st.newId(), "afid", afid(u), "targetID", Integer.parseInt(r.s("targetID", "0")),
                    "targetType", r.s("targetType", ""), "comment", text, "addDate", System.currentTimeMillis());
            if (r.s("beCommentID") != null) c.addProperty("beCommentID", r.s("beCommentID"));
            st.comments.add(c);
            return obj("comment", st.comment(c, u));
        });
        s.api("user/unlikeComment", r -> {
            st.commentLikes.computeIfAbsent(r.s("commentID", ""), k -> new java.util.HashSet<>()).remove(afid(r.user()));
            return new JsonObject();
        });

        // ---- Profile ----
        s.api("user/getMutabUserInfo", r -> {
            JsonObject u = r.user();
            JsonObject full = st.user(u);
            return obj("coin", full.get("coin"), "score", 0, "grade", Store.grade(u),
                    "followingCount", full.get("followingCount").getAsString(), "followerCount", full.get("followerCount").getAsString(),
                    "remainTotalTimes", 0, "vipType", "N", "verifiedInfo", str(u, "verifiedInfo"), "coupons", full.get("coupons"));
        });
        s.api("user/updateUserInfo", r -> {
            JsonObject u = r.user();
            for (String k : new String[]{"name", "birthday", "sex", "country", "region", "sign"}) {
                if (r.s(k) != null) u.addProperty(k, r.s(k));
            }
            return obj("desc", "SUCCESS");
        });
        s.api("user/feedback", r -> {
            JsonObject u = r.user();
            if (r.s("content", "").trim().isEmpty()) throw new ApiError(1, "Feedback is empty");
            st.feedback.add(obj("afid", afid(u), "feedbackType", r.s("feedbackType"), "content", r.s("content"),
                    "ddate", System.currentTimeMillis()));
            return obj("desc", "SUCCESS", "count", st.feedback.size());
        });
        s.api("user/getOnlineImages", r -> {
            r.user();
            JsonArray images = new JsonArray();
            for (int i = 1; i <= st.cat.get("onlineImages").getAsInt(); i++) {
                String p = "img/online" + i;
                images.add(obj("smIconID", p + "_s.png", "bigIconID", p + "_b.png", "bannerID", p + "_w.png"));
            }
            return obj("images", images);
        });

        // ---- Lyrics ----
        s.api("user/verifyLyric", r -> {
            JsonObject u = r.user();
            JsonObject m = ItemEndpoints.song(st, r.s("musicID"));
            String id = str(m, "musicID");
            boolean approve = "APPROVE".equals(r.s("usageType"));
            st.bump((approve ? "lyricAgree_" : "lyricAgainst_") + id, 1);
            m.addProperty("lyricStatus", approve ? 1 : 2);
            return obj("desc", "SUCCESS", "lyricInfo", ItemEndpoints.lyricInfo(st, m, st.music(m).has("lyricID")
                    ? st.music(m).get("lyricID").getAsString() : "lrc/" + id + ".lrc", id, u));
        });
        // An uploaded file becomes the song's lyrics: timed lines ("[mm:ss.xx]") add the timing to the
        // text, plain text is new lyrics from this user, awaiting review.
        s.api("user/syncLyric", r -> {
            JsonObject u = r.user();
            JsonObject m = ItemEndpoints.song(st, r.s("musicID"));
            String lyricID = r.s("lyricID", "");
            if (!st.uploads.containsKey(lyricID) && !lyricID.equals("lrc/" + str(m, "musicID") + ".lrc")) {
                throw new ApiError(1, "Lyric file not found");
            }
            byte[] file = st.uploads.get(lyricID);
            boolean timed = file != null && Pattern.compile("\\[\\d+:\\d+").matcher(new String(file, StandardCharsets.UTF_8)).find();
            if (timed) {
                m.addProperty("syncStatus", 1);
                m.addProperty("syncBy", afid(u));
            } else if (file != null) {
                m.addProperty("lyricStatus", 0);
                m.addProperty("syncStatus", 0);
                m.addProperty("lyricBy", afid(u));
                m.remove("syncBy");
            }
            m.addProperty("lyricID", lyricID);
            return obj("desc", timed ? "Your synced lyrics were submitted" : "Your lyrics were submitted for review",
                    "lyricInfo", ItemEndpoints.lyricInfo(st, m, lyricID, str(m, "musicID"), u));
        });
        s.api("user/lyricFeedback", r -> {
            r.user();
            JsonObject m = ItemEndpoints.song(st, r.s("musicID"));
            st.bump("lyricFeedback_" + str(m, "musicID"), 1);
            return obj("desc", "Thanks for your feedback on the lyrics of " + str(m, "name"));
        });
        s.api("user/requestLyric", r -> {
            r.user();
            JsonObject m = ItemEndpoints.song(st, r.s("musicID"));
            st.bump("lyricRequest_" + str(m, "musicID"), 1);
            return obj("desc", "Lyrics requested for " + str(m, "name"));
        });

        // ---- Pre-orders ----
        s.api("user/preOrder", r -> {
            JsonObject u = r.user();
            JsonObject c = st.cols.get(r.s("colID", ""));
            if (c == null || !"T".equals(str(c, "isPreOrder"))) throw new ApiError(1, "This album cannot be pre-ordered");
            int price = c.has("colPrice") ? c.get("colPrice").getAsInt() : 0;
            if (u.get("coin").getAsInt() < price) throw new ApiError(2001, "Not enough coins");
            if (st.preOrders.computeIfAbsent(afid(u), k -> new java.util.LinkedHashSet<>()).add(str(c, "colID"))) {
                st.bump("preOrder_" + str(c, "colID"), 1);
                if (price > 0) st.addCoinTrans(u, "CONSUME", price, "Pre-order " + str(c, "name"), "PREORDER");
            }
            return obj("desc", "SUCCESS");
        });
        s.api("user/unPreOrder", r -> {
            JsonObject u = r.user();
            if (!st.preOrders.computeIfAbsent(afid(u), k -> new java.util.LinkedHashSet<>()).remove(r.s("colID", ""))) {
                throw new ApiError(1, "Not pre-ordered");
            }
            st.bump("preOrder_" + r.s("colID"), -1);
            return obj("desc", "SUCCESS");
        });
        s.api("user/preOrderList", r -> {
            JsonObject u = r.s("afid") != null ? ItemEndpoints.person(st, r.s("afid")) : r.user();
            List<String> ids = new ArrayList<>(st.preOrders.getOrDefault(afid(u), new java.util.LinkedHashSet<>()));
            List<JsonObject> cols = st.colList(ids);
            for (JsonObject c : cols) {  // every listed album is this user's order, with its expected date
                c.addProperty("orderStatus", 1);
                if (st.cols.get(str(c, "colID")).has("availableTime")) c.add("availableTime", st.cols.get(str(c, "colID")).get("availableTime"));
            }
            return obj("cols", arr(page(cols, r.i("pageIndex", 0), r.i("pageSize", 18))));
        });

        // ---- Coins (billing stand-in: nothing ever pays; coins come only from draws and coupons) ----
        s.api("user/getRechargeKeys", r -> obj("keys", st.cat.getAsJsonArray("rechargeKeys")));
        s.api("user/getCoinTrans", r -> {
            List<JsonObject> out = new ArrayList<>();
            int recharge = 0, consume = 0;
            String key = r.s("key", "ALL");
            for (JsonObject t : st.coinTrans.getOrDefault(afid(r.user()), new ArrayList<>())) {
                if (!inDates(r, t)) continue;
                boolean c = "CONSUME".equals(str(t, "transType"));
                if (c) consume += t.get("coin").getAsInt();
                else recharge += t.get("coin").getAsInt();
                if ("ALL".equals(key) || key.equals(str(t, "transType"))) out.add(t);
            }
            return obj("historys", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))),
                    "rechargeTotal", recharge, "consumeTotal", consume);
        });
        s.api("user/coinTransHistory", r -> {
            List<JsonObject> out = new ArrayList<>();
            int recharge = 0, consume = 0;
            String key = r.s("key", "ALL");
            for (JsonObject t : st.coinTrans.getOrDefault(afid(r.user()), new ArrayList<>())) {
                if (!"TRANSFER".equals(str(t, "extend")) || !inDates(r, t)) continue;
                if ("ALL".equals(key) || key.equals(str(t, "transType"))) out.add(t);
                if ("CONSUME".equals(str(t, "transType"))) consume += t.get("coin").getAsInt();
                else recharge += t.get("coin").getAsInt();
            }
            return obj("history", arr(page(out, r.i("pageIndex", 0), r.i("pageSize", 18))),
                    "rechargeTotal", recharge, "consumeTotal", consume);
        });
        s.api("user/batchCoinTrans", r -> {
            JsonObject u = r.user();
            if (!u.has("payPw") || !str(u, "payPw").equals(r.s("payPw"))) throw new ApiError(1, "Wrong payment password");
            String ids = new String(java.util.Base64.getMimeDecoder().decode(r.s("toAfids", "")), java.nio.charset.StandardCharsets.UTF_8);
            JsonArray to = JsonParser.parseString(ids).getAsJsonArray();
            int amount = r.i("amount", 0);
            if (amount <= 0 || to.size() == 0) throw new ApiError(1, "Nothing to transfer");
            if (u.get("coin").getAsInt() < amount * to.size()) throw new ApiError(2001, "Not enough coins");
            JsonArray infos = new JsonArray();
            for (JsonElement e : to) {
                JsonObject t = ItemEndpoints.person(st, e.getAsString());
                st.addCoinTrans(u, "CONSUME", amount, "Transfer to " + str(t, "name"), "TRANSFER");
                st.addCoinTrans(t, "RECHARGE", amount, "Transfer from " + str(u, "name"), "TRANSFER");
                infos.add(st.people(t, u));
            }
            return obj("remainCoin", u.get("coin").getAsInt(), "totalCoins", amount * to.size(), "userInfos", infos);
        });
        // SMS stand-in: codes are not sent; the last code per phone is readable at /stub/smsCode?phone=..
        s.route("/stub/smsCode", r -> obj("verifyCode", st.smsCodes.get(r.s("phone", ""))));
        s.api("user/getSetPayPwVerifyCode", r -> sendCode(st, r.user(), r.s("phone")));
        s.api("user/getResetPayPwVerifyCode", r -> sendCode(st, r.user(), r.s("phone")));
        s.api("user/setPayPw", r -> {
            JsonObject u = r.user();
            checkCode(st, r.s("phone"), r.s("verifyCode"));
            if (r.s("pw", "").isEmpty()) throw new ApiError(1, "Empty password");
            u.addProperty("payPw", r.s("pw"));
            return obj("desc", "SUCCESS");
        });
        s.api("user/checkRPPwVerifyCode", r -> {
            JsonObject u = r.user();
            checkCode(st, r.s("phone"), r.s("verifyCode"));
            u.addProperty("resetToken", st.newId());
            return obj("token", str(u, "resetToken"));
        });
        s.api("user/resetPayPw", r -> {
            JsonObject u = r.user();
            if (!u.has("resetToken") || !str(u, "resetToken").equals(r.s("token"))) throw new ApiError(1, "Invalid token");
            u.remove("resetToken");
            u.addProperty("payPw", r.s("npw", ""));
            return obj("desc", "SUCCESS");
        });
        // Log-in password. Forgotten: no session; the phone names a held user, its checked code answers a token for resetPw.
        s.api("user/getResetPwVerifyCode", r -> sendCode(st, heldPhone(st, r.s("phone")), r.s("phone")));
        s.api("user/checkRPwVerifyCode", r -> {
            JsonObject u = heldPhone(st, r.s("phone"));
            checkCode(st, r.s("phone"), r.s("verifyCode"));
            u.addProperty("pwResetToken", st.newId());
            return obj("token", str(u, "pwResetToken"));
        });
        s.api("user/resetPw", r -> {
            for (JsonObject u : st.users.values()) {
                if (!r.s("token", "").equals(str(u, "pwResetToken"))) continue;
                u.remove("pwResetToken");
                u.addProperty("password", r.s("npw", ""));
                return obj("desc", "SUCCESS");
            }
            throw new ApiError(1, "Invalid token");
        });
        s.api("user/changePw", r -> {
            JsonObject u = r.user();
            if (!str(u, "password").equals(r.s("opw"))) throw new ApiError(1, "Wrong current password");
            u.addProperty("password", r.s("npw", ""));
            return obj("desc", "SUCCESS");
        });
        s.api("user/getBindPhoneVerifyCode", r -> {
            JsonObject u = r.user();
            if (st.userByPhone(r.s("phone")) != null) throw new ApiError(10, "This phone number is already bound");
            sendCode(st, u, r.s("phone"));
            u.addProperty("bindToken", st.newId());
            u.addProperty("bindPhone", r.s("phone"));
            u.addProperty("bindCountryCode", r.s("phoneCountryCode"));
            return obj("token", str(u, "bindToken"));
        });
        s.api("user/bindPhoneByToken", r -> {
            JsonObject u = r.user();
            if (!u.has("bindToken") || !str(u, "bindToken").equals(r.s("token"))) throw new ApiError(1, "Invalid token");
            checkCode(st, str(u, "bindPhone"), r.s("verifyCode"));
            u.addProperty("phone", str(u, "bindPhone"));
            u.addProperty("phoneCountryCode", str(u, "bindCountryCode"));
            if (!r.s("pw", "").isEmpty()) u.addProperty("password", r.s("pw"));
            u.remove("bindToken");
            return obj("user", st.user(u));
        });
        // Billing stand-in: subscriptions and recharges are never paid.
        s.api("user/sub", r -> {
            JsonObject u = r.user();
            for (JsonElement e : st.cat.getAsJsonArray("subProducts")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("subType").getAsInt() == r.i("subType", -1) && u.get("coin").getAsInt() < p.get("coin").getAsInt()) {
                    throw new ApiError(2001, "Not enough coins");
                }
            }
            throw new ApiError(1, "Subscription is not available");
        });
        s.api("user/fortumoRecharge", r -> {
            r.user();
            throw new ApiError(1, "Payment not completed");
        });
        s.api("user/smsRecharge", r -> {
            r.user();
            throw new ApiError(1, "Payment not completed");
        });

        // ---- Coupons, birthday gift, lucky draw ----
        s.api("user/exchangeCoupons", r -> {
            JsonObject u = r.user();
            JsonObject item = null;
            for (JsonElement e : st.cat.getAsJsonArray("couponsMenu")) {
                if (str(e.getAsJsonObject(), "transID").equals(r.s("transID"))) item = e.getAsJsonObject();
            }
            if (item == null) throw new ApiError(-1, "Unknown exchange");
            int coupons = item.get("coupons").getAsInt(), coins = item.get("coins").getAsInt();
            if (u.get("coupons").getAsInt() < coupons) throw new ApiError(1, "Not enough coupons");
            u.addProperty("coupons", u.get("coupons").getAsInt() - coupons);
            st.addCoinTrans(u, "RECHARGE", coins, "Coupon exchange", "COUPON");
            st.couponHistory.computeIfAbsent(afid(u), k -> new ArrayList<>()).add(0, obj("transType", "CONSUME",
                    "coupon", coupons, "ddate", System.currentTimeMillis(), "afid", afid(u), "taskName", coins + " coins"));
            return obj("desc", "Exchanged " + coupons + " coupons for " + coins + " coins", "remainCoupons", u.get("coupons").getAsInt());
        });
        s.api("user/getCouponHistory", r -> obj("historys",
                arr(st.couponHistory.getOrDefault(afid(r.user()), new ArrayList<>()))));
        s.api("user/showBirthdayGift", r -> {
            r.user();
            JsonObject b = st.cat.getAsJsonObject("birthday");
            return obj("title", str(b, "title"), "content", str(b, "content"));
        });
        s.api("user/getBirthdayGift", r -> {
            JsonObject u = r.user();
            String birthday = str(u, "birthday");
            int month = birthday == null ? -1 : Integer.parseInt(birthday.substring(5, 7));
            if (month != Calendar.getInstance().get(Calendar.MONTH) + 1) throw new ApiError(1, "It is not your birthday month");
            if (!st.birthdayClaimed.add(afid(u))) throw new ApiError(1, "Gift already claimed");
            int coupons = st.cat.getAsJsonObject("birthday").get("coupons").getAsInt();
            u.addProperty("coupons", u.get("coupons").getAsInt() + coupons);
            st.couponHistory.computeIfAbsent(afid(u), k -> new ArrayList<>()).add(0, obj("transType", "GAIN",
                    "coupon", coupons, "ddate", System.currentTimeMillis(), "afid", afid(u), "taskName", "Birthday gift"));
            return obj("desc", "SUCCESS");
        });
        // PrizeRollBean: one free draw a day, then 20 coupons a draw; the prize must be on the wheel.
        s.api("activity/rollPrize", r -> {
            JsonObject u = r.user();
            int prize = r.i("prize", -1);
            boolean onWheel = false;
            for (JsonElement e : st.cat.getAsJsonArray("luckyDraw")) onWheel |= e.getAsJsonObject().get("coin").getAsInt() == prize;
            if (!onWheel) throw new ApiError(1, "Unknown prize");
            long last = st.lastDraw.getOrDefault(afid(u), 0L);
            if (System.currentTimeMillis() - last < DAY) {
                if (u.get("coupons").getAsInt() < 20) throw new ApiError(1, "Not enough coupons");
                u.addProperty("coupons", u.get("coupons").getAsInt() - 20);
            } else {
                st.lastDraw.put(afid(u), System.currentTimeMillis());
            }
            st.addCoinTrans(u, "RECHARGE", prize, "Lucky draw", "LUCKY_DRAW");
            JsonObject o = drawState(st, u);
            o.addProperty("prize", prize);
            o.addProperty("coin", u.get("coin").getAsInt());
            return o;
        });

        // ---- Upload host ----
        s.route("/BoomPlayerUGC/upload/uploadColPic", r -> {
            r.user();
            String p = store(st, r, "png");
            return obj("smIconID", p, "bigIconID", p, "bannerID1", p);
        });
        s.route("/BoomPlayerUGC/upload/uploadAvatar", r -> {
            JsonObject u = r.user();
            String p = store(st, r, "png");
            u.addProperty("avatar", p);
            return obj("avatar", p, "bigAvatar", p);
        });
        s.route("/BoomPlayerUGC/upload/uploadFile", r -> {
            String p = store(st, r, "lrc");
            return obj("fileID", p, "sourceID", p, "lyricID", p, "fileName", p.substring(p.lastIndexOf('/') + 1));
        });
    }

    /** LuckDrawBean: the wheel, ms to the next free draw, the hint and the user's coupons. */
    static JsonObject drawState(Store st, JsonObject u) {
        long last = st.lastDraw.getOrDefault(afid(u), 0L);
        long remain = Math.max(0, last + DAY - System.currentTimeMillis());
        return obj("luckyDrawMenu", st.cat.getAsJsonArray("luckyDraw"), "remainTime", remain,
                "couponsChangeContent", "Use 20 coupons for another draw?", "remainCoupon", u.get("coupons").getAsInt());
    }

    /** Whether a history entry's day lies in the request's beginDate..endDate (yyyy-M-d; a missing bound is open). */
    static boolean inDates(StubServer.Req r, JsonObject t) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-M-d");
        long at = t.get("ddate").getAsLong();
        try {
            if (r.s("beginDate") != null && at < f.parse(r.s("beginDate").trim()).getTime()) return false;
            if (r.s("endDate") != null && at >= f.parse(r.s("endDate").trim()).getTime() + DAY) return false;
        } catch (java.text.ParseException e) {
            throw new ApiError(1, "Bad date");
        }
        return true;
    }

    /** Billing stand-in: spending coins the user does not hold fails with 2001. */
    static JsonObject spend(Store st, JsonObject u, int coins, String title) {
        if (u.get("coin").getAsInt() < coins) throw new ApiError(2001, "Not enough coins");
        st.addCoinTrans(u, "CONSUME", coins, title, "DOWNLOAD");
        return obj("remainCoin", u.get("coin").getAsInt());
    }

    static JsonObject userCol(Store st, JsonObject u, String localColID, String colID) {
        for (JsonObject c : st.cols.values()) {
            if (!c.has("localColID") || c.get("ownerID").getAsLong() != afid(u)) continue;
            if (localColID.equals(str(c, "localColID")) || (colID != null && colID.equals(str(c, "colID")))) return c;
        }
        return null;
    }

    static JsonObject sendCode(Store st, JsonObject u, String phone) {
        if (phone == null || phone.isEmpty()) throw new ApiError(1, "Phone number is required");
        String code = String.format("%04d", (int) (Math.random() * 10000));
        st.smsCodes.put(phone, code);
        return obj("desc", "SUCCESS");
    }

    static JsonObject heldPhone(Store st, String phone) {
        JsonObject u = st.userByPhone(phone);
        if (u == null) throw new ApiError(1, "Unknown phone number");
        return u;
    }

    static void checkCode(Store st, String phone, String code) {
        if (code == null || !code.equals(st.smsCodes.get(phone))) throw new ApiError(1, "Wrong verification code");
        st.smsCodes.remove(phone);
    }

    /** Keeps an uploaded file under a new source path and returns the path. */
    static String store(Store st, StubServer.Req r, String ext) {
        byte[] data = r.files.get("file");
        if (data == null || data.length == 0) throw new ApiError(1, "No file");
        String p = "ugc/" + st.newId() + "." + ext;
        st.uploads.put(p, data);
        return p;
    }
}
