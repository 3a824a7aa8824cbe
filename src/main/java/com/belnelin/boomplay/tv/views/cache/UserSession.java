/*
 * Holds the process-wide login state behind a lazily created singleton: the current and last known
 * user, session id, temporary password, login type and per-user caches. startSession and
 * restoreSession both fill this state and build the favorite, local collection and follower caches
 * for the current uid over a fresh DataCache. startSession also writes the password, user JSON and
 * session id to preferences, and restoreSession reads them back. logout clears the live session
 * and, when anonymous, also forgets the last user and drops the caches. Some setters rewrite the
 * stored user JSON after changing the user in place; others change only memory.
 */
package com.belnelin.boomplay.tv.views.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.custom.RemainTimeManager;
import com.belnelin.boomplay.tv.views.download.DownloadManager2;
import com.belnelin.boomplay.tv.views.download.LocalMediaManager;
import com.belnelin.boomplay.tv.views.task.MessageQueueManager;
import com.belnelin.boomplay.tv.views.newmodel.User;

import java.io.File;

public class UserSession {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UserSession instance;
    private static final Object lock = new Object();
    private String sessionId;
    private DataCache sessionStore = new DataCache();
    /**
     * Null until startSession, restoreSession or logout assigns it; the setters and getUserCopy's
     * clone dereference it, so one of those must run first.
     */
    private User user;
    private FavoriteCache favoriteCache;
    private FollowManager followerCache;
    private LocalColCache localColCache;
    private RemainTimeManager userDirectory;
    /**
     * Survives a non-anonymous logout, so getCurrentUid and getLoginState can still report the
     * previous user.
     */
    private User lastUser;
    private String tmpPassword;
    /**
     * When false, getUid and getPayPassword return null even if user holds data.
     */
    private boolean loggedIn;
    /**
     * Only startSession changes this; logout and restoreSession leave it as it was.
     */
    private int loginType;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    // Creates the user's cache folder when it is missing; returns whether it already existed
    private boolean isLocalFileValid(String uid){
        String userCache= FileStorage.getUserCachePath(uid);
        if (!new File(userCache).exists()){
            FileStorage.createDirectories(userCache);
            return false;
        }
        return true;
    }

    /**
     * Setters that write LAST_AUTH_USER_INFO_1 keep the stored JSON in step, so restoreSession
     * rebuilds the user with the new value; setCountry, setPhone, setBirthday and the others
     * without that write lose their change on restart.
     */
    public void setCoin(long coin) {
        user.setCoin(coin);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
    }

    public void setCountry(String country) {
        user.setCountry(country);
    }

    public void setCoupons(int coupons) {
        user.setCoupons(coupons);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
    }

    public void setFollowerCount(int followerCount) {
        user.setFollowerCount(followerCount);
    }

    public void setFollowingCount(int followingCount) {
        user.setFollowingCount(followingCount);
    }

    public void setGrade(int grade) {
        user.setGrade(grade);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
    }

    public void setName(String name) {
        user.setName(name);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
    }

    public void setPayPw(String payPw) {
        user.setPayPw(payPw);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
    }

    public void setPhone(String phone) {
        user.setPhone(phone);
    }

    public void setRegion(String region) {
        user.setRegion(region);
    }

    public void setScore(long score) {
        user.setScore(score);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
    }

    public void setSex(String sex) {
        user.setSex(sex);
    }

    public void setSign(String sign) {
        user.setSign(sign);
    }

    public void setVerifiedInfo(String verifiedInfo) {
        user.setVerifiedInfo(verifiedInfo);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
    }

    public void setVipType(String vipType) {
        user.setVipType(vipType);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
    }

    public void startSession(String sessionId, User user, int loginType) {
        if (user == null) {
            return;
        }
        this.sessionId = sessionId;
        this.user = user;
        lastUser = user;

        // Taken from the User itself, so LAST_AUTH_PW stores whatever temporary password that
        // object carries, including null.
        tmpPassword=lastUser.getTmpPw();
        // 0 keeps the previous login type
        if (loginType!=0){
            this.loginType=loginType;
        }

        loggedIn = true;
        // Each session gets a new DataCache, which the three caches built below share.
        sessionStore = new DataCache();

        PreferenceUtils.putString("LAST_AUTH_PW", tmpPassword);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
        PreferenceUtils.putString("SESSION_ID", sessionId);

        // The RemainTimeManager is kept when the same uid starts a session again; for a different
        // uid the old one is paused before being replaced.
        if (userDirectory == null) {
            userDirectory = new RemainTimeManager(user.getUid());
        } else if (!userDirectory.getUserKey().equals(user.getUid())) {
            userDirectory.pause();
            userDirectory = new RemainTimeManager(user.getUid());
        }

        // loggedIn is already true, so getCurrentUid returns the new user's uid here.
        MessageQueueManager.getInstance().onUserChanged(getCurrentUid());
        favoriteCache = new FavoriteCache(getCurrentUid(), sessionStore, true);
        localColCache = new LocalColCache(getCurrentUid(), sessionStore, true);
        followerCache = new FollowManager(getCurrentUid(), sessionStore, true);
        DownloadManager2.getInstance().rebuildQueues();
        LocalMediaManager.getInstance().loadMusicAsync();
        LocalMediaManager.getInstance().loadVideosAsync();
        com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext().sendBroadcast(new Intent("mymusic.broadcast.filter.login.success"));
    }

    /**
     * name, birthday, sex and vipType are not used; only sessionId, user and loginType reach
     * startSession.
     */
    public void startSessionWithDetails(String sessionId, User user, String name, String birthday, String sex, String vipType, int loginType) {
        startSession(sessionId, user, loginType);
    }

    public FavoriteCache getFavoriteCache() {
        return favoriteCache;
    }

    /**
     * Example: for itemType "music" the result is the user cache path followed by favorite and
     * music, joined with the platform separator.
     */
    public String getFavoritePath(String uid, String itemType) {
        return FileStorage.getUserCachePath(uid) + File.separator + "favorite" + File.separator + itemType;
    }

    public String getFollowerPath(String uid) {
        return FileStorage.getUserCachePath(uid) + File.separator + "follower";
    }

    public FollowManager getFollowerCache() {
        return followerCache;
    }

    public String getTmpPassword() {
        return tmpPassword;
    }

    public User getLastUser() {
        return lastUser;
    }

    public LocalColCache getLocalColCache() {
        return localColCache;
    }

    public String getLocalCollectionPath(String uid) {
        return FileStorage.getUserCachePath(uid) + File.separator + "local_col";
    }

    // 1: logged in, 2: a previous user is known, 3: no user
    public int getLoginState() {
        if (loggedIn) {
            return 1;
        } else if (lastUser != null) {
            return  2;
        }
        return  3;
    }

    public String getUid() {
        return loggedIn ? user.getUid() : null;
    }

    public String getPayPassword() {
        return loggedIn ? user.getPayPw() : null;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public RemainTimeManager getUserDirectory() {
        return userDirectory;
    }

    /**
     * Unlike getUid, falls back to lastUser's uid when logged out, unless that uid is empty;
     * restoreSession relies on this to build caches for a user whose session was not resumed.
     */
    public String getCurrentUid() {
        if (loggedIn) {
            return user.getUid();
        } else if (lastUser != null && !TextUtils.isEmpty(lastUser.getUid())) {
            return lastUser.getUid();
        }
        return null;
    }

    /**
     * Callers get a clone rather than the live object; an empty User comes back when there is no
     * user or cloning throws.
     */
    public User getUserCopy() {
        if (user == null) {
            return new User();
        }
        try {
            return (User) user.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new User();
    }

    public void restoreSession() {
        tmpPassword = PreferenceUtils.getString("LAST_AUTH_PW");
        String userJson = PreferenceUtils.getString("LAST_AUTH_USER_INFO_1");
        sessionId = PreferenceUtils.getString("SESSION_ID");
        if (!TextUtils.isEmpty(userJson)) {
            lastUser = new Gson().fromJson(userJson, User.class);
            sessionStore = new DataCache();
            // A stored session is resumed only when the session id is non-empty and the user's
            // cache folder already exists; a missing folder is created, but that run still falls
            // into the logged-out branch.
            if (!TextUtils.isEmpty(sessionId) && lastUser != null&&isLocalFileValid(lastUser.getUid())) {
                    user = lastUser;
                    loggedIn = true;
                    userDirectory = new RemainTimeManager(user.getUid());
            } else {
                sessionId = null;
                // lastUser keeps the stored user while user is emptied, so getLoginState reports 2
                // and the caches below use lastUser's uid.
                user = new User();
            }
            MessageQueueManager.getInstance().onUserChanged(getCurrentUid());
            // These caches get false where startSession passes true; that flag is the only
            // difference in how they are built.
            favoriteCache = new FavoriteCache(getCurrentUid(), sessionStore, false);
            localColCache = new LocalColCache(getCurrentUid(), sessionStore, false);
            followerCache = new FollowManager(getCurrentUid(), sessionStore, false);
        } else {
            // With no stored user JSON, no caches are built and any existing ones are kept as they
            // were.
            user = new User();
            MessageQueueManager.getInstance().onUserChanged(null);
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isUserDirectoryReady() {
        return userDirectory != null && userDirectory.hasRemainTime();
    }

    /**
     * Without anonymous, only the live session ends: lastUser, the stored user JSON and the caches
     * remain, so getLoginState becomes 2. With anonymous, the previous user is forgotten and the
     * cache getters return null until the next session.
     */
    public void logout(boolean anonymous, boolean fromOffline) {
        user = new User();
        loggedIn = false;
        sessionId = null;
        PreferenceUtils.getInstance().remove("SESSION_ID");

        if (anonymous) {
            // fromOffline keeps the stored account, account type and phone country code.
            if (!fromOffline) {
                PreferenceUtils.getInstance().remove("LAST_AUTH_ACCOUNT");
                PreferenceUtils.getInstance().remove("LAST_AUTH_ACCOUNT_TYPE");
                PreferenceUtils.getInstance().remove("LAST_AUTH_PHONE_COUNTRY_CODE");

            }
            tmpPassword=null;
            lastUser=null;

            PreferenceUtils.getInstance().remove("LAST_AUTH_PW");
            PreferenceUtils.getInstance().remove("LAST_AUTH_USER_INFO_1");

            sessionStore = null;
            favoriteCache = null;
            localColCache = null;
            followerCache = null;
        }

        // Done in both modes, so isUserDirectoryReady is false after any logout.
        if (userDirectory != null) {
            userDirectory.pause();
            userDirectory = null;
        }
        MessageQueueManager.getInstance().onUserChanged(null);
        DownloadManager2.getInstance().rebuildQueues();

        LocalMediaManager.getInstance().loadMusicAsync();
        LocalMediaManager.getInstance().loadVideosAsync();
        com.belnelin.boomplay.tv.util.AppContextManager.getInstance().getContext().sendBroadcast(new Intent("mymusic.broadcast.filter.user.log.out"));
    }

    public void setAvatar(String avatar) {
        user.setAvatar(avatar);
        PreferenceUtils.putString("LAST_AUTH_USER_INFO_1", new Gson().toJson(user));
    }

    public void setBirthday(String birthday) {
        user.setBirthday(birthday);
    }


}
