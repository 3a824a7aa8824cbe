/*
 * Serializable record that derives state from its raw fields: permission bits, a preorder state
 * string, whether it is synced, and whether the logged-in user owns it. Identity rests on colID,
 * falling back to localColID when both sides have an empty colID, and hashCode follows colID.
 * Copies are made through a Gson JSON round trip, either into a new Col or into the ColDetail
 * subclass. The constructor taking a localColID and status reads UserSession to set the owner, so
 * it needs a session in place.
 */
package com.belnelin.boomplay.tv.views.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belnelin.boomplay.tv.views.cache.UserSession;

import java.io.Serializable;
import java.util.List;

public class Col extends Item implements Serializable {
    /**
     * Returned by getPreOrderType; ERROR_9 is returned for a null argument and for any preorder
     * combination the method does not map.
     */
    public static final String PREORDER_TYPE_NO_PREORDER_0 = "PREORDER_TYPE_NO_PREORDER_0";
    public static final String PREORDER_TYPE_NO_AVAILABLE_NO_PREORDER_1 = "PREORDER_TYPE_NO_AVAILABLE_NO_PREORDER_1";
    public static final String PREORDER_TYPE_NO_AVAILABLE_PREORDER_2 = "PREORDER_TYPE_NO_AVAILABLE_PREORDER_2";
    public static final String PREORDER_TYPE_AVAILABLE_NO_PREORDER_3 = "PREORDER_TYPE_AVAILABLE_NO_PREORDER_3";
    public static final String PREORDER_TYPE_AVAILABLE_PREORDER_4 = "PREORDER_TYPE_AVAILABLE_PREORDER_4";
    public static final String PREORDER_TYPE_AVAILABLE_DOWNLOADED_5 = "PREORDER_TYPE_AVAILABLE_DOWNLOADED_5";

    public static final String PREORDER_TYPE_ERROR_9 = "PREORDER_TYPE_ERROR_9";

    public static final String EXCLUSION_T = "T";
    // 专辑类型 ALBUM/EP/SINGLE
    public static final String ALBUM_TYPE_ALBUM = "ALBUM";
    public static final String ALBUM_TYPE_EP = "EP";
    public static final String ALBUM_TYPE_SINGLE = "SINGLE";
    /**
     * Values for colType; only the localColID constructor defaults it, to COL_TYPE_COMMEN, and the
     * no-argument constructor leaves it at 0, which matches none of these.
     */
    public static final int COL_TYPE_COMMEN = 1;// 普通列表
    public static final int COL_TYPE_SINGER = 2;// 歌手列表
    public static final int COL_TYPE_AD = 3;// 广告
    public static final int COL_TYPE_BRAND = 4;// 品牌
    public static final int COL_TYPE_ALBUM = 5;// 专辑

    public static final int COL_TYPE_LOCAL_MY_MUSIC = 6; // 本地“我的音乐”
    public static final int COL_TYPE_LOCAL_FAVOURITE_MUSIC = 7;// 本地“我所喜爱的音乐”
    public static final int COL_TYPE_HISTORY = -1; //播放列表历史
    public static final int COL_TYPE_THIRD_PARTY = 8; //第三方播放列表
    private String name;
    private String descr;
    /**
     * Default to empty so isSynced, equals and hashCode can read colID on a Col built through a
     * constructor; Gson uses the no-argument constructor, so it keeps these defaults for keys
     * missing from the JSON.
     */
    private String colID = "";
    private String smIconID = "";
    private String bigIconID = "";
    private String bannerID1 = "";
    private String adImgID;
    private int colType;

    /**
     * album
     * single
     * EP
     */
    private String albumType;

    /**
     * orderStatus values read by getPreOrderType; there is no value 2, so an orderStatus of 2
     * inside the preorder branch ends in PREORDER_TYPE_ERROR_9.
     */
    public static final int ALBUM_ORDER_STATUS_CANCELLED = 0;
    public static final int ALBUM_ORDER_STATUS_PREORDERED = 1;
    public static final int ALBUM_ORDER_STATUS_DOWNED = 3;

    /**
     * T:可以预购
     **/
    private String isPreOrder;
    /***T:目前可以收听**/
    private String isAvailable;
    private String exclusion;
    private String exID;
    private String localColID;
    /**
     * Holds the list passed to setMusics as the same reference; Gson fills it from a JSON array.
     */
    private List<Music> musics;
    private String publicYear;
    private boolean isSynDownload = false;
    private long availableTime;
    private long ddate;
    private String downloadAfid;

    private int collectCount;
    private int commentCount;
    private int orderStatus;
    private int preOrderCount;
    private int shareCount;
    private int streamCount;
    private String isTop;
    private int version;
    /**
     * Bit set read by the three isCan methods: bit 1 is online listening, bit 2 is buy-download
     * and bit 4 is subscribe-download. For example, 5 allows online listening and
     * subscribe-download but not buying.
     */
    private int permission;
    /**
     * 是否可以在线收听
     */
    public boolean isCanOnlineListen() {
        return (permission & 1) == 1;
    }
    /**
     * 是否可以购买下载
     */
    public boolean isCanBuyDownload() {
        return (permission & 2) == 2;
    }
    /**
     * 是否可以订阅下载
     */
    public boolean isCanSubscribleDownload() {
        return (permission & 4) == 4;
    }
    private Ower owner;
    private int status;

    /**
     * Owner is taken from a copy of the session user only when someone is logged in; otherwise it
     * stays null and isLocalCol returns false.
     */
    public Col(String localColID, String name,int status) {
        this.localColID = localColID;
        this.name = name;
        this.status = status;
        if (UserSession.getInstance().isLoggedIn()) {
            setOwner(new Ower(UserSession.getInstance().getUserCopy()));
        }
        this.colType = Col.COL_TYPE_COMMEN;
    }

    /**
     * Gson calls this constructor, so the field defaults above apply before the JSON values are
     * set.
     */
    public Col() {

    }

    /**
     * Leaves the ID and icon fields at their empty defaults and owner null, so such a Col is
     * unsynced and not local.
     */
    public Col(String name, int colType) {
        this.colType = colType;
        this.name = name;
    }

    /**
     * Deep copy made by serializing to JSON and back; static and transient fields are not carried
     * over, and every reachable object, such as musics and owner, is rebuilt rather than shared.
     */
    public Col cloneObject() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return gson.fromJson(json, Col.class);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Col)) return false;

        Col other = (Col) obj;
        // Two unsynced collections (empty colID) match on localColID; otherwise they match on
        // colID. The other Col's ID used here must be non-null.
        if(TextUtils.isEmpty(colID) && TextUtils.isEmpty(other.getColID())){
            return other.getLocalColID().equals(this.localColID);
        }
        return other.getColID().equals(this.colID);
    }

    public String getAdImgID() {
        return adImgID;
    }

    public String getAlbumType() {
        return albumType;
    }

    public Artist getArtist() {
        return artist;
    }

    private Artist artist;

    public long getAvailableTime() {
        return availableTime;
    }

    public String getBannerID1() {
        return bannerID1;
    }

    public String getBigIconID() {
        return bigIconID;
    }

    public String getColID() {
        return colID;
    }

    /**
     * getColPublicStatus and setColPublicStatus read and write the status field set by the
     * localColID constructor.
     */
    public int getColPublicStatus() {
        return status;
    }

    public int getColType() {
        return colType;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public long getDdate() {
        return ddate;
    }

    public String getDescr() {
        // Returns "" for a null or empty descr, so callers can display it without a null check.
        return TextUtils.isEmpty(descr) ? "" : descr;
    }

    public String getDownloadAfid() {
        return downloadAfid;
    }

    public String getExID() {
        return exID;
    }

    public String getExclusion() {
        return exclusion;
    }

    public String getIsAvailable() {
        return isAvailable;
    }

    public String getIsPreOrder() {
        return isPreOrder;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getLocalColID() {
        return localColID;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public String getName() {
        return name;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public Ower getOwner() {
        return owner;
    }

    public int getPermission() {
        return permission;
    }

    public int getPreOrderCount() {
        return preOrderCount;
    }

    /**
     * Reads only the argument, not this. If isPreOrder is not "T" (null included), the result is
     * NO_PREORDER_0; otherwise isAvailable "F" or "T" is paired with orderStatus. For example,
     * "T", "F" and orderStatus 1 give NO_AVAILABLE_PREORDER_2, while "T", "F" and orderStatus 3
     * match no branch and give ERROR_9.
     */
    public String getPreOrderType(Col colGson) {
        if (colGson == null) {
            return PREORDER_TYPE_ERROR_9;
        }
        if (colGson.getIsPreOrder() != null && colGson.getIsPreOrder().equals("T")) {
            if (colGson.getIsAvailable() != null && "F".equals(colGson.getIsAvailable()) && colGson.getOrderStatus() == Col.ALBUM_ORDER_STATUS_CANCELLED) {
                return PREORDER_TYPE_NO_AVAILABLE_NO_PREORDER_1;
            } else if (colGson.getIsAvailable() != null && "F".equals(colGson.getIsAvailable()) && colGson.getOrderStatus() == Col.ALBUM_ORDER_STATUS_PREORDERED) {
                return PREORDER_TYPE_NO_AVAILABLE_PREORDER_2;
            } else if (colGson.getIsAvailable() != null && colGson.getIsAvailable().equals("T") && colGson.getOrderStatus() == Col.ALBUM_ORDER_STATUS_CANCELLED) {
                return PREORDER_TYPE_AVAILABLE_NO_PREORDER_3;
            } else if (colGson.getIsAvailable() != null && colGson.getIsAvailable().equals("T") && colGson.getOrderStatus() == Col.ALBUM_ORDER_STATUS_PREORDERED) {
                return PREORDER_TYPE_AVAILABLE_PREORDER_4;
            } else if (colGson.getIsAvailable() != null && colGson.getIsAvailable().equals("T") && colGson.getOrderStatus() == Col.ALBUM_ORDER_STATUS_DOWNED) {
                return PREORDER_TYPE_AVAILABLE_DOWNLOADED_5;
            }
            return PREORDER_TYPE_ERROR_9;
        }
        return PREORDER_TYPE_NO_PREORDER_0;
    }

    public String getPublicYear() {
        return publicYear;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getSmIconID() {
        return smIconID;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Equal Cols share the same colID (both empty in the unsynced case), so hashing colID
        // agrees with equals; every unsynced Col lands in one hash bucket.
        return this.getColID().hashCode();
    }

    public boolean isCompleteEdit() {
        return isCompleteEdit;
    }

    public boolean isLocalCol() {
        String currentUID = UserSession.getInstance().getCurrentUid();
        // Compares the current uid with the owner's afid turned into a string, e.g. afid 123
        // matches uid "123"; a missing session uid or a null owner gives false.
        return owner != null && !TextUtils.isEmpty(currentUID) && currentUID.equals(owner.getAfid() + "");
    }

    /***是否是预售专辑**/
    public boolean isPreOrderCol(Col colGson) {
        if (colGson == null) {
            return false;
        }
        // True only for a preorder that is not yet available, which getPreOrderType maps to 1, 2
        // or, for other orderStatus values, 9.
        if (colGson.getIsPreOrder() != null && colGson.getIsPreOrder().equals("T") && colGson.getIsAvailable() != null && colGson.getIsAvailable().equals("F")) {
            return true;
        }
        return false;
    }

    public boolean isSynDownload() {
        return isSynDownload;
    }

    public boolean isSynced() {
        // A Col counts as synced once it has a non-empty colID; one without it is matched on
        // localColID instead.
        return !TextUtils.isEmpty(colID);
    }

    /**
     * Copies this Col's fields into a ColDetail by a Gson round trip; fields that only ColDetail
     * declares keep their defaults.
     */
    public ColDetail newColDetail() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return gson.fromJson(json, ColDetail.class);
    }

    public void setAdImgID(String adImgID) {
        this.adImgID = adImgID;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public void setAvailableTime(long availableTime) {
        this.availableTime = availableTime;
    }

    public void setBannerID1(String bannerID1) {
        this.bannerID1 = bannerID1;
    }

    public void setBigIconID(String bigIconID) {
        this.bigIconID = bigIconID;
    }

    public void setColID(String colID) {
        this.colID = colID;
    }

    public void setColPublicStatus(int colPublicStatus) {
        this.status = colPublicStatus;
    }

    public void setColType(int colType) {
        this.colType = colType;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCompleteEdit(boolean isCompleteEdit) {
        this.isCompleteEdit = isCompleteEdit;
    }

    public void setDdate(long ddate) {
        this.ddate = ddate;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setDownloadAfid(String downloadAfid) {
        this.downloadAfid = downloadAfid;
    }

    public void setExclusion(String exclusion) {
        this.exclusion = exclusion;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setIsPreOrder(String isPreOrder) {
        this.isPreOrder = isPreOrder;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setLocalColID(String localColID) {
        this.localColID = localColID;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOwner(Ower owner) {
        this.owner = owner;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setPreOrderCount(int preOrderCount) {
        this.preOrderCount = preOrderCount;
    }

    public void setPublicYear(String publicYear) {
        this.publicYear = publicYear;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setSmIconID(String smIconID) {
        this.smIconID = smIconID;
    }

    public void setStreamCount(int streamCount) {
        this.streamCount = streamCount;
    }

    public void setSynDownload(boolean isSynDownload) {
        this.isSynDownload = isSynDownload;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Static form of newColDetail that returns null for a null Col.
     */
    public static ColDetail newColDetail(Col col) {
        if (col == null) {
            return null;
        }
        Gson gson = new Gson();
        String json = gson.toJson(col);
        return gson.fromJson(json, ColDetail.class);
    }

    /**
     * Plain flag read by isCompleteEdit; it starts false and is carried through Gson copies like
     * any other field.
     */
    private boolean isCompleteEdit;
}
