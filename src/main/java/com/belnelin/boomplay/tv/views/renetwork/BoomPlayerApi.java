/*
 * Declares the service endpoints that the app consumes as RxJava Observables through Retrofit.
 * Each method maps to one HTTP request whose parameters travel in the URL query string; the
 * multipart uploads also carry a file part. Relative paths resolve against the Retrofit instance's
 * base URL, a path starting with a slash replaces the base URL's path, and a full URL replaces the
 * base URL entirely. Nothing is sent until the Observable is subscribed, and each subscription
 * issues its own request. The Observable emits the decoded body once and completes, or emits an
 * error for a failed request or a non-2xx status.
 */
package com.belnelin.boomplay.tv.views.renetwork;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.views.cache.ItemSetting;
import com.belnelin.boomplay.tv.views.newmodel.LycisInfo;
import com.belnelin.boomplay.tv.views.newmodel.PreDownloadInfo;
import com.belnelin.boomplay.tv.views.newmodel.ResponseLycisnfo;
import com.belnelin.boomplay.tv.views.renetwork.bean.ArtistsBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.BlogBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.BlogHomeBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.BpAdBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.ChannelBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.ChannelListBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.CoinHistory;
import com.belnelin.boomplay.tv.views.renetwork.bean.ColMoreBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.CollistBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommentHistory;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommentsBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.CommonCode;
import com.belnelin.boomplay.tv.views.renetwork.bean.CouponsExchangeBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.CouponsExchangeCoinBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.CouponsListBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.DetailColBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.FollowListBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.FollowingListBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.GenresBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.GetBirthdayBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.GetColBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.GetMusicHomeBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.KeywordsBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.LuckDrawBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.MusicMutableBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.MutabUserInfoBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.PlaylistOnlineImageBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.PreOrderBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.PrizeRollBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.RechargeHistoryBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.RechargeKey;
import com.belnelin.boomplay.tv.views.renetwork.bean.SearchResultBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.SubBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.TokenBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.TransferCoinBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.TudcAuthBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.TvTokenAuth;
import com.belnelin.boomplay.tv.views.renetwork.bean.UpdateColPermissionBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.UploadColBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.UserPlaylistBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoDetailBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoGroupListBean;
import com.belnelin.boomplay.tv.views.renetwork.bean.VideoListBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface BoomPlayerApi {

    /**
     * 获取重置支付密码短信验证码
     *
     * @param phone            手机号码
     * @param phoneCountryCode 手机国家码
     * @param check            校验码
     * @return Json
     */
    @GET("BoomPlayer/user/getResetPayPwVerifyCode")
    Observable<JsonObject> getResetPayPwVerifyCode(@Query("phone") String phone,
                                                               @Query("phoneCountryCode") String phoneCountryCode,
                                                               @Query("check") String check);

    @GET("BoomPlayer/user/getOnlineImages")
    Observable<PlaylistOnlineImageBean> getOnlineImages();

    /**
     * 通过token绑定手机
     *
     * @param token  token
     * @param verifyCode  验证码
     * @param pw  密码
     * @return Json
     */
    @GET("BoomPlayer/user/bindPhoneByToken")
    Observable<JsonObject> bindPhoneByToken(@Query("token") String token,
                                            @Query("verifyCode") String verifyCode,
                                            @Query("pw") String pw
    );

    /**
     * This is not the same path as getUserSub, which calls user/sub with a subType; this one calls
     * item/getSub with no parameters.
     */
    @GET("BoomPlayer/item/getSub")
    Observable<SubBean> getSub();

    /**
     * toAfids is a single string, so several recipients must already be joined by the caller in
     * the form the server expects. amount is a primitive int and is always sent.
     */
    @GET("BoomPlayer/user/batchCoinTrans")
    Observable<TransferCoinBean> batchTransferCoins(@Query("toAfids") String toAfids,
                                                            @Query("amount") int amount,
                                                            @Query("payPw") String payPw,
                                                            @Query("message") String message,
                                                            @Query("check") String check);

    /**
     * 获取绑定手机验证码
     *
     * @param phone            手机号码
     * @param phoneCountryCode 手机国家码
     * @return TokenBean
     */
    @GET("BoomPlayer/user/getBindPhoneVerifyCode")
    Observable<TokenBean> getBindPhoneVerifyCode(@Query("phone") String phone,
                                                           @Query("phoneCountryCode") String phoneCountryCode,
                                                           @Query("oldPhone") String oldPhone,
                                                           @Query("oldPhoneCountryCode") String oldPhoneCountryCode);

    /**
     * Paged by pageIndex then pageSize, both always sent, with afid choosing whose followers are
     * listed. getFollowing takes the same three arguments in the same order.
     */
    @GET("BoomPlayer/item/followers")
    Observable<FollowListBean> getFollowers(@Query("pageIndex") int pageIndex,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("afid") String afid);

    @GET("BoomPlayer/user/getCouponHistory")
    Observable<CouponsExchangeCoinBean> getCouponHistory();

    /**
     * channelID comes first, before the page arguments, unlike getChannelCategories, where the
     * country group leads.
     */
    @GET("BoomPlayer/item/getChannel")
    Observable<ChannelBean> getChannel(@Query("channelID") String channelID,
                                           @Query("pageIndex") int pageIndex,
                                           @Query("pageSize") int pageSize);

    @GET("BoomPlayer/item/getKeywords")
    Observable<KeywordsBean> getKeywords();

    /**
     * isDragDown is written into the query as the text true or false. colPageSize and dataVersion
     * are always sent, while a null cacheCountryCode is dropped.
     */
    @GET("BoomPlayer/item/getMusicHome")
    Observable<GetMusicHomeBean> getMusicHome(@Query("isDragDown") boolean isDragDown,
                                                      @Query("colPageSize") int colPageSize,
                                                      @Query("dataVersion") int dataVersion,
                                                      @Query("cacheCountryCode") String cacheCountryCode);

    /**
     * The answer stays a raw JsonObject, so callers read its fields by name with no typed model.
     */
    @GET("BoomPlayer/item/getMusicInfo")
    Observable<JsonObject> getMusicInfo(
        @Query("musicID") String musicID);

    /**
     * 更新歌单权限
     *
     * @param isPrivate  是否隐私
     * @param localColID local Collection ID
     * @param colID      service Collection ID
     * @return UpdateColPermissionBean
     */
    @GET("BoomPlayer/user/updateColPermission")
    Observable<UpdateColPermissionBean> updateColPermission(@Query("isPrivate") String isPrivate,
                                                                    @Query("localColID") String localColID,
                                                                    @Query("colID") String colID);

    /**
     * Same endpoint as getColsPaged, but with the arguments in a different order and the body
     * decoded as GetColBean. categoryID is boxed, so passing null omits it.
     */
    @GET("BoomPlayer/item/getCols")
    Observable<GetColBean> getCols(@Query("countryGrpID") String countryGrpID,
                                           @Query("userType") String userType,
                                           @Query("pageIndex") int pageIndex,
                                           @Query("pageSize") int pageSize,
                                           @Query("categoryID") Integer categoryID,
                                           @Query("firstAlpha") String firstAlpha
    );

    /**
     * The body is decoded straight into the cache package's ItemSetting rather than a bean from
     * this package.
     */
    @GET("BoomPlayer/item/startup1")
    Observable<ItemSetting> getStartupConfig(@Query("skinName") String skinName);

    /**
     * Takes the token and the new pay password npw, and the body is decoded as a String rather
     * than a bean.
     */
    @GET("BoomPlayer/user/resetPayPw")
    Observable<String> resetPayPassword(@Query("token") String token,
                                                @Query("npw")
                                                String npw);

    /**
     * Argument order here is itemID, itemType, activateType, check. The Call version in
     * BoomPlayerCallApi puts check before activateType, so moving a caller between the two
     * interfaces means reordering its arguments.
     */
    @GET("BoomPlayer/item/transferPayItem")
    Observable<JsonObject> transferPayItem(@Query("itemID") String itemID,
                                                @Query("itemType") String itemType,
                                                @Query("activateType") String activateType,
                                                @Query("check") String check);

    @GET("BoomPlayer/item/following")
    Observable<FollowingListBean> getFollowing(@Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("afid") String afid);

    /**
     * Upload Collection Picture
     *
     * @param file Collection Picture File
     * @return UploadColBean
     */
    @Multipart
    @POST("https://upload.music.example/BoomPlayerUGC/upload/uploadColPic")
    Observable<UploadColBean> uploadColPic(@Query("sessionID") String sessionID,
                                                       @Part MultipartBody.Part file);

    /**
     * 验证短信验证码是否正确
     *
     * @param phone            手机号码
     * @param phoneCountryCode 手机国家码
     * @param verifyCode       短信验证码
     * @return Json
     */
    @GET("BoomPlayer/user/checkRPPwVerifyCode")
    Observable<JsonObject> checkResetPayPwVerifyCode(@Query("phone") String phone,
                                                           @Query("phoneCountryCode") String phoneCountryCode,
                                                           @Query("verifyCode") String verifyCode
    );

    /** Log-in password, as the pay-PIN ones: the SMS code for a forgotten password (no session needed). */
    @GET("BoomPlayer/user/getResetPwVerifyCode")
    Observable<JsonObject> getResetPwVerifyCode(@Query("phone") String phone,
                                                @Query("phoneCountryCode") String phoneCountryCode);

    /** Checks the SMS code; the answer carries the token for resetPw. */
    @GET("BoomPlayer/user/checkRPwVerifyCode")
    Observable<JsonObject> checkResetPwVerifyCode(@Query("phone") String phone,
                                                  @Query("phoneCountryCode") String phoneCountryCode,
                                                  @Query("verifyCode") String verifyCode);

    /**
     * Needs no session, only the token returned by checkResetPwVerifyCode, with the new password
     * passed as npw.
     */
    @GET("BoomPlayer/user/resetPw")
    Observable<JsonObject> resetPassword(@Query("token") String token,
                                         @Query("npw") String npw);

    /** Changes the signed-in user's password; a wrong old one is refused. */
    @GET("BoomPlayer/user/changePw")
    Observable<JsonObject> changePassword(@Query("opw") String opw,
                                          @Query("npw") String npw);

    /**
     * verifyLyric and submitLyricFeedback send the same musicID and usageType pair to different
     * paths and decode different result types.
     */
    @GET("BoomPlayer/user/verifyLyric")
    Observable<ResponseLycisnfo> verifyLyric(@Query("musicID") String musicID,
                                                     @Query("usageType")String usageType);

    /**
     * exID is a primitive int, so it is always present in the query.
     */
    @GET("BoomPlayer/item/getBlog")
    Observable<BlogBean> getBlog(@Query("exID") int exID);

    @GET("BoomPlayer/item/getVideosByCate")
    Observable<VideoListBean> getVideosByCategory(@Query("cateID") String cateID,
                                                          @Query("pageIndex") int pageIndex,
                                                          @Query("pageSize") int pageSize);

    @GET("BoomPlayer/user/lyricFeedback")
    Observable<CommonCode> submitLyricFeedback(@Query("musicID") String musicID,
                                                    @Query("usageType")String usageType);

    /**
     * subType is a primitive int and is always sent.
     */
    @GET("BoomPlayer/user/sub")
    Observable<SubBean> getUserSub(@Query("subType") int subType);

    /**
     * Decoded as CollistBean, the same type that getPlaylistsByMusicId and getRecommendCols
     * return. afid picks the user whose pre-orders are listed.
     */
    @GET("BoomPlayer/user/preOrderList")
    Observable<CollistBean> getPreOrderList(@Query("pageIndex") int pageIndex,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("afid") String afid);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. getRechargeKeys, syncLyric, preDownloadItem, getCoinTransHistory and getAd do
     * the same.
     */
    @GET("/BoomPlayer/user/getCoinTrans")
    Observable<CoinHistory> getCoinTrans(@Query("key") String key,
                                             @Query("beginDate") String beginDate,
                                             @Query("endDate") String endDate,
                                             @Query("pageIndex") int pageIndex,
                                             @Query("pageSize") int pageSize);

    @GET("BoomPlayer/item/getCouponsList")
    Observable<CouponsListBean> getCouponsList();


    /**
     * preOrder and cancelPreOrder share the colID argument and the PreOrderBean result.
     */
    @GET("BoomPlayer/user/preOrder")
    Observable<PreOrderBean> preOrder(@Query("colID") String colID);

    /**
     * pageSize comes before pageIndex here, and both are int, so swapped arguments still compile.
     */
    @GET("BoomPlayer/item/getBlogs")
    Observable<BlogHomeBean> getBlogs(@Query("pageSize") int pageSize,
                                              @Query("pageIndex") int pageIndex);

    /**
     * A POST whose parameters all travel in the query string. With no body declared, Retrofit
     * sends an empty request body.
     */
    @POST("/BoomPlayer/user/syncLyric")
    Observable<ResponseLycisnfo> syncLyric(@Query("musicID") String musicID,
                                                 @Query("lyricID")String lyricID);

    @GET("BoomPlayer/item/getVideoPlaylist")
    Observable<VideoListBean> getVideoPlaylist(@Query("playlistID") String playlistID,
                                                       @Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize);

    /**
     * All six profile fields go as separate query parameters, and any passed as null is left out
     * of the request.
     */
    @GET("BoomPlayer/user/updateUserInfo")
    Observable<CommonCode> updateUserInfo(@Query("name") String name,
                                                            @Query("birthday") String birthday,
                                                            @Query("sex") String sex,
                                                            @Query("country") String country,
                                                            @Query("region") String region,
                                                            @Query("sign") String sign);

    @GET("/BoomPlayer/user/getRechargeKeys")
    Observable<RechargeKey> getRechargeKeys();

    /**
     * The two comment IDs and the target are strings here, while getHistoryComments takes targetID
     * as an int.
     */
    @GET("BoomPlayer/item/getTargetComments")
    Observable<CommentsBean> getTargetComments(@Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("commentID0") String commentID0,
                                                       @Query("targetID") String targetID,
                                                       @Query("targetType") String targetType,
                                                       @Query("currentCommentID") String currentCommentID
    );

    /** Posts a comment (a reply when beCommentID is set) on a target; the comment lists then hold it. */
    @POST("BoomPlayer/user/addComment")
    Observable<JsonObject> addComment(@Query("targetID") String targetID,
                                      @Query("targetType") String targetType,
                                      @Query("comment") String comment,
                                      @Query("beCommentID") String beCommentID);

    /**
     * cacheColVersionCode is boxed, so null leaves it out. cacheCountryCode is dropped the same
     * way when null.
     */
    @GET("BoomPlayer/item/getMusics")
    Observable<DetailColBean> getMusics(@Query("pageIndex") int pageIndex,
                                                @Query("pageSize") int pageSize,
                                                @Query("colID") String colID,
                                                @Query("itemType") String itemType,
                                                @Query("cacheColVersionCode") Integer cacheColVersionCode,
                                                @Query("cacheCountryCode")String cacheCountryCode);

    /**
     * Upload File
     *
     * @param file Upload File
     * @return Json
     */
    @Multipart
    @POST("http://upload.music.example/BoomPlayerUGC/upload/uploadFile")
    Observable<JsonObject> uploadFile(@Part MultipartBody.Part file);

    /**
     * 设置支付密码短信验证
     *
     * @param phone            手机号码
     * @param phoneCountryCode 手机国家码
     * @param check            校验码
     * @return Json
     */
    @GET("BoomPlayer/user/getSetPayPwVerifyCode")
    Observable<JsonObject> getSetPayPwVerifyCode(@Query("phone") String phone,
                                                          @Query("phoneCountryCode") String phoneCountryCode,
                                                          @Query("check") String check);

    /**
     * pageSize and dataVersion are both int and adjacent, so a swap between them compiles
     * unnoticed.
     */
    @GET("BoomPlayer/item/getVideoHome")
    Observable<VideoGroupListBean> getVideoHome(@Query("pageSize") int pageSize,
                                                        @Query("dataVersion") int dataVersion,
                                                        @Query("cacheCountryCode") String cacheCountryCode);

    /**
     * Same endpoint as autoLogin, but it adds a name parameter and puts pw before
     * phoneCountryCode, so the argument order differs between the two methods.
     */
    @POST("BoomPlayer/auth/autoLogin")
    Observable<TudcAuthBean> autoLoginWithProfile(@Query("phone") String phone,
                                                        @Query("account") String account,
                                                        @Query("accountType") String accountType,
                                                        @Query("pw") String pw,
                                                        @Query("phoneCountryCode") String phoneCountryCode,
                                                        @Query("name") String name);

    /**
     * Paged user search that returns raw JsonObject. search covers items instead and adds an
     * itemType filter.
     */
    @GET("BoomPlayer/item/searchUser")
    Observable<JsonObject> searchUsers(@Query("content") String content,
                                               @Query("pageIndex") int pageIndex,
                                               @Query("pageSize") int pageSize);

    @GET("BoomPlayer/user/feedback")
    Observable<JsonObject> submitFeedback(@Query("feedbackType") String feedbackType,
                                              @Query("content") String content);

    @GET("BoomPlayer/user/unPreOrder")
    Observable<PreOrderBean> cancelPreOrder(@Query("colID") String colID);

    /**
     * Takes no arguments and answers with a CommonCode. showBirthdayGift also takes none but
     * returns GetBirthdayBean.
     */
    @GET("BoomPlayer/user/getBirthdayGift")
    Observable<CommonCode> getBirthdayGift();

    /**
     * A POST with only a query parameter, so the request body is empty.
     */
    @POST("BoomPlayer/user/requestLyric")
    Observable<CommonCode> requestLyric(@Query("musicID") String musicID);

    /**
     * coupons and coins are both int and adjacent, so their order must match what the server
     * expects; transID is a string.
     */
    @GET("BoomPlayer/user/exchangeCoupons")
    Observable<CouponsExchangeBean> exchangeCoupons(@Query("coupons") int coupons,
                                                            @Query("coins") int coins,
                                                            @Query("transID") String transID);

    /**
     * A POST with no declared parameters, for which Retrofit still sends an empty body.
     */
    @POST("BoomPlayer/user/getMutabUserInfo")
    Observable<MutabUserInfoBean> getMutableUserInfo();


    @GET("BoomPlayer/item/getRecommendVideos")
    Observable<VideoListBean> getRecommendVideos(@Query("videoID") String videoID,
                                                         @Query("type") String type);

    /**
     * Paged by pageIndex then pageSize for the playlists that contain the given musicID.
     */
    @GET("BoomPlayer/item/getPlaylistsByMusicID")
    Observable<CollistBean> getPlaylistsByMusicId(@Query("pageIndex") int pageIndex,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("musicID") String musicID);

    /**
     * Eight string parameters in a fixed order. The Call version in BoomPlayerCallApi uses the
     * same names in another order and has no leading slash, so it resolves against the base URL's
     * path instead.
     */
    @GET("/BoomPlayer/item/preDownloadItem")
    Observable<PreDownloadInfo> preDownloadItem(@Query("downloadID") String downloadID,
                                                        @Query("itemID") String itemID,
                                                        @Query("itemType") String itemType,
                                                        @Query("isSub") String isSub,
                                                        @Query("isTry") String isTry,
                                                        @Query("check") String check,
                                                        @Query("quality") String quality,
                                                        @Query("colID") String colID);

    @GET("BoomPlayer/item/getMusicMutableData")
    Observable<MusicMutableBean> getMusicMutableData(@Query("musicID") String musicID);

    /**
     * The path is item/getCategory. countryGrpID leads, then the page arguments.
     */
    @GET("BoomPlayer/item/getCategory")
    Observable<ChannelListBean> getChannelCategories(@Query("countryGrpID") String countryGrpID,
                                                             @Query("pageIndex") int pageIndex,
                                                             @Query("pageSize") int pageSize);

    /**
     * firstAlpha comes first, and a null value omits it from the query.
     */
    @GET("BoomPlayer/item/getArtists")
    Observable<ArtistsBean> getArtists(@Query("firstAlpha") String firstAlpha,
                                               @Query("pageIndex") int pageIndex,
                                               @Query("pageSize") int pageSize);

    /**
     * cacheVideoVersionCode is boxed, so it may be null, and it is then omitted.
     */
    @GET("BoomPlayer/item/getVideo")
    Observable<VideoDetailBean> getVideo(@Query("videoID") String videoID,
                                                 @Query("cacheVideoVersionCode") Integer cacheVideoVersionCode,
                                                 @Query("cacheCountryCode") String cacheCountryCode);

    /**
     * Starts with the page pair and ends with userType, a different order from getCols on the same
     * endpoint.
     */
    @GET("BoomPlayer/item/getCols")
    Observable<ColMoreBean> getColsPaged(@Query("pageIndex") int pageIndex,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("countryGrpID") String countryGrpID,
                                                 @Query("firstAlpha") String firstAlpha,
                                                 @Query("categoryID") Integer categoryID,
                                                 @Query("userType") String userType);

    /**
     * 获取用户信息
     *
     * @param pageIndex 页码
     * @param pageSize  page size
     * @param afid      用户ID
     * @return UserPlaylistBean
     */
    @GET("BoomPlayer/item/getPeopleInfo")
    Observable<UserPlaylistBean> getPeopleInfo(@Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("afid") String afid);

    /**
     * Same five parameters as getCoinTrans in the same order, but a different path and a
     * RechargeHistoryBean result.
     */
    @GET("/BoomPlayer/user/coinTransHistory")
    Observable<RechargeHistoryBean> getCoinTransHistory(@Query("key") String key,
                                                            @Query("beginDate") String beginDate,
                                                            @Query("endDate") String endDate,
                                                            @Query("pageIndex") int pageIndex,
                                                            @Query("pageSize") int pageSize);

    /**
     * The body is decoded as a bare Integer. id is an int and always sent.
     */
    @GET("BoomPlayer/user/smsRecharge")
    Observable<Integer> smsRecharge(@Query("id") int id,
                                        @Query("transID") String transID,
                                        @Query("check") String check);

    /**
     * itemType narrows the result kind, and a null itemType is dropped from the query.
     */
    @GET("BoomPlayer/item/search")
    Observable<SearchResultBean> search(@Query("content") String content,
                                                @Query("pageIndex") int pageIndex,
                                                @Query("pageSize") int pageSize,
                                                @Query("itemType") String itemType);

    /**
     * targetID is an int here, unlike the String targetID of getTargetComments.
     */
    @GET("BoomPlayer/item/getHistoryComments")
    Observable<CommentHistory> getHistoryComments(@Query("pageIndex") int pageIndex,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("targetID") int targetID,
                                                          @Query("commentID") String commentID);

    /**
     * The five-argument form of the autoLogin endpoint, with phoneCountryCode before pw, the
     * opposite of autoLoginWithProfile.
     */
    @POST("BoomPlayer/auth/autoLogin")
    Observable<TudcAuthBean> autoLogin(@Query("phone") String phone,
                                                @Query("account") String account,
                                                @Query("accountType") String accountType,
                                                @Query("phoneCountryCode") String phoneCountryCode,
                                                @Query("pw") String pw);

    @GET("BoomPlayer/item/getGenres")
    Observable<GenresBean> getGenres(@Query("pageIndex") int pageIndex,
                                             @Query("pageSize") int pageSize);

    /**
     * Takes the same phone and country code as getSetPayPwVerifyCode, plus the verifyCode and the
     * new pw.
     */
    @GET("BoomPlayer/user/setPayPw")
    Observable<CommonCode> setPayPassword(@Query("phone") String phone,
                                                   @Query("phoneCountryCode") String phoneCountryCode,
                                                   @Query("verifyCode") String verifyCode,
                                                   @Query("pw") String pw);

    /**
     * pageSize comes before pageIndex, as in getBlogs. Any of the three string filters may be null
     * and then omitted.
     */
    @GET("BoomPlayer/item/getRecommendCols")
    Observable<CollistBean> getRecommendCols(@Query("pageSize") int pageSize,
                                                     @Query("pageIndex") int pageIndex,
                                                     @Query("itemType") String itemType,
                                                     @Query("colID") String colID,
                                                     @Query("firstAlpha") String firstAlpha);

    /**
     * prize is an int and always sent; check is a string.
     */
    @GET("BoomPlayer/activity/rollPrize")
    Observable<PrizeRollBean> rollPrize(@Query("prize") int prize,
                                                @Query("check") String check);

    @GET("BoomPlayer/user/showBirthdayGift")
    Observable<GetBirthdayBean> showBirthdayGift();
    /**
     * 上传用户头像
     *
     * @param sessionID sessionID
     * @param file      avatar file
     * @return Json
     */
    @Multipart
    @POST("https://upload.music.example/BoomPlayerUGC/upload/uploadAvatar")
    Observable<JsonObject> uploadAvatar(@Query("sessionID") String sessionID,
                                             @Part MultipartBody.Part file);

    @GET("BoomPlayer/item/getLuckyDraw")
    Observable<LuckDrawBean> getLuckyDraw();

    /**
     * Looks the lyric up by musicID together with a name string, both sent as query parameters.
     */
    @GET("BoomPlayer/item/getLyricID")
    Observable<LycisInfo> getLyricId(
        @Query("musicID") String musicID,
        @Query("name") String name);

    /**
     * Only placementID is sent; the leading slash resolves the path from the host root.
     */
    @GET("/BoomPlayer/item/getAd")
    Observable<BpAdBean> getAd(@Query("placementID") String placementID);


    /**
     * A POST whose single token parameter goes in the query string, with the answer decoded into
     * TvTokenAuth.
     */
    @POST("BoomPlayer/auth/tvTokenAuth")
    Observable<TvTokenAuth> verifyTvToken(@Query("token")String token);


}
