/*
 * Declares service endpoints as Retrofit Call objects instead of Observables. The caller chooses
 * execute(), which blocks and must stay off Android's main thread, or enqueue(), which runs the
 * request in the background and reports to a Callback. A Call can run only once, and clone() gives
 * a fresh one for a retry. Several paths also appear in BoomPlayerApi with different argument
 * orders or result types.
 */
package com.belnelin.boomplay.tv.views.renetwork;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommonCode;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BoomPlayerCallApi {
    /**
     * The result type is org.json's JSONObject, while the other raw-JSON methods here use Gson's
     * JsonObject.
     */
    @GET("BoomPlayer/user/fortumoRecharge")
    Call<JSONObject> rechargeFortumo(@Query("transID") String transId,
                                     @Query("coins") int coins,
                                     @Query("service_id") String serviceId,
                                     @Query("user_id") String userId,
                                     @Query("message_id") String messageId,
                                     @Query("check") String check);

    /**
     * A POST carrying all nine collection fields in the query string. musics is one string, so the
     * caller joins the track list first.
     */
    @POST("BoomPlayer/user/publishCol")
    Call<String> publishCollection(@Query("localColID") String localColID,
                                   @Query("colID") String colID,
                                   @Query("name") String name,
                                   @Query("isPrivate") String isPrivate,
                                   @Query("descr") String descr,
                                   @Query("smIconID") String smIconID,
                                   @Query("bigIconID") String bigIconID,
                                   @Query("bannerID1") String bannerID1,
                                   @Query("musics") String musics);

    @GET("BoomPlayer/item/adVideoPlay")
    Call<JsonObject> reportAdVideoPlay(@Query("transID") String transId,
                                       @Query("placementID") String placementId,
                                       @Query("placementName") String placementName);

    /**
     * Same endpoint as BoomPlayerApi.preDownloadItem, but itemID comes first and isTry precedes
     * isSub. Since every argument is a String, mixing the two orders compiles and sends values
     * under the wrong names.
     */
    @GET("BoomPlayer/item/preDownloadItem")
    Call<String> preDownloadItem(
        @Query("itemID") String itemID,
        @Query("downloadID") String downloadID,
        @Query("itemType") String itemType,
        @Query("isTry") String isTry,
        @Query("isSub") String isSub,
        @Query("quality") String quality,
        @Query("colID") String colID,
        @Query("check") String check);

    /**
     * follow and unfollow take only afid and return the body as text.
     */
    @GET("BoomPlayer/user/unFollow")
    Call<String> unfollow(
        @Query("afid") String afid);

    @GET("BoomPlayer/item/adVisit")
    Call<CommonCode> reportAdVisit(
        @Query("adID") String adID,
        @Query("placementID") String placementID,
        @Query("usageType") String usageType,
        @Query("transID") String transID,
        @Query("placementName") String placementName);

    /**
     * check comes before activateType here, the reverse of the Observable version.
     */
    @GET("BoomPlayer/item/transferPayItem")
    Call<CommonCode> transferPayItem(@Query("itemID") String itemID,
                                                   @Query("itemType") String itemType,
                                                   @Query("check") String check,
                                                   @Query("activateType") String activateType);

    /**
     * Ten string arguments in a fixed order, and any left null is dropped from the query.
     */
    @GET("BoomPlayer/item/playItem")
    Call<String> playItem(@Query("downloadID") String downloadID,
                                       @Query("playType") String playType,
                                       @Query("itemID") String itemID,
                                       @Query("itemType") String itemType,
                                       @Query("check") String check,
                                       @Query("localMusicName") String localMusicName,
                                       @Query("localMusicArtist") String localMusicArtist,
                                       @Query("localVideoName") String localVideoName,
                                       @Query("quality") String quality,
                                       @Query("colID") String colID);

    @GET("BoomPlayer/user/followerUids")
    Call<JsonObject> getFollowerUids();

    /**
     * Reports a finished download by downloadID, along with isSub, check and quality.
     */
    @GET("BoomPlayer/item/downloadSuccessItem")
    Call<String> reportDownloadSuccess(
        @Query("isSub") String isSub,
        @Query("downloadID") String downloadID,
        @Query("check") String check,
        @Query("quality") String quality);

    /**
     * Paged by pageIndex then pageSize, both always sent.
     */
    @GET("BoomPlayer/user/getPublishCols")
    Call<JsonObject> getPublishedCollections(
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    @GET("BoomPlayer/user/follow")
    Call<String> follow(
        @Query("afid") String afid);



    /**
     * 用户收藏
     *
     * @param itemID   itemID
     * @param itemType itemType
     * @return CommonCode
     */
    @GET("BoomPlayer/user/collect")
    Call<CommonCode> collect(@Query("itemID") String itemID,
                                           @Query("itemType") String itemType);

    @GET("BoomPlayer/user/getCollects")
    Call<JsonObject> getCollects();

    /**
     * 删除收藏
     *
     * @param itemIDs  collect Item IDs
     * @param itemType itemType
     * @return CommonCode
     */
    @GET("BoomPlayer/user/delCollects")
    Call<CommonCode> deleteCollects(@Query("itemIDs") String itemIDs,
                                                  @Query("itemType") String itemType);

    /**
     * items is one string, so several item IDs must be joined by the caller.
     */
    @GET("BoomPlayer/item/batchActivateItems")
    Call<CommonCode> batchActivateItems(@Query("items") String items,
                                                      @Query("itemType") String itemType,
                                                      @Query("activateType") String activateType);

    @POST("BoomPlayer/item/syncTracks")
    Call<JsonObject> syncTracks(@Query("musics") String musics);

    /**
     * unlikeComment and likeComment differ only in their path.
     */
    @GET("BoomPlayer/user/unlikeComment")
    Call<String> unlikeComment(
        @Query("commentID") String commentID);

    @GET("BoomPlayer/user/likeComment")
    Call<String> likeComment(
        @Query("commentID") String commentID);

    /**
     * Removes one item. deleteCollects removes several, given as one itemIDs string.
     */
    @GET("BoomPlayer/user/delCollect")
    Call<CommonCode> deleteCollect(@Query("itemID") String itemID,
                                                 @Query("itemType") String itemType);

    /**
     * downloadType and check share a source line but are separate query parameters, following
     * itemType in that order.
     */
    @GET("BoomPlayer/item/transferDownloadItem")
    Call<String> transferDownloadItem(@Query("itemID") String itemID,
                                       @Query("itemType") String itemType,
                                       @Query("downloadType") String downloadType, @Query("check") String check,
                                       @Query("localMusicName") String localMusicName,
                                       @Query("localMusicArtist") String localMusicArtist,
                                       @Query("localVideoName") String localVideoName);

    /**
     * batch delete collection
     *
     * @param localColIDs IDs of the Collections to be Delete
     * @return String
     */
    @GET("BoomPlayer/user/batchDelCol")
    Call<String> batchDeleteCollections(@Query("localColIDs") String localColIDs);

}
