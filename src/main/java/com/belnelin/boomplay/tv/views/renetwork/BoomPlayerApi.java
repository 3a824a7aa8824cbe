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

import io.reactivex.k;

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
    k<JsonObject> getResetPayPwVerifyCode(@Query("phone") String phone,
                                                               @Query("phoneCountryCode") String phoneCountryCode,
                                                               @Query("check") String check);

    @GET("BoomPlayer/user/getOnlineImages")
    k<PlaylistOnlineImageBean> getOnlineImages();

    /**
     * 通过token绑定手机
     *
     * @param token  token
     * @param verifyCode  验证码
     * @param pw  密码
     * @return Json
     */
    @GET("BoomPlayer/user/bindPhoneByToken")
    k<JsonObject> bindPhoneByToken(@Query("token") String token,
                                            @Query("verifyCode") String verifyCode,
                                            @Query("pw") String pw
    );

    @GET("BoomPlayer/item/getSub")
    k<SubBean> getSub();

    @GET("BoomPlayer/user/batchCoinTrans")
    k<TransferCoinBean> batchTransferCoins(@Query("toAfids") String toAfids,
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
    k<TokenBean> getBindPhoneVerifyCode(@Query("phone") String phone,
                                                           @Query("phoneCountryCode") String phoneCountryCode,
                                                           @Query("oldPhone") String oldPhone,
                                                           @Query("oldPhoneCountryCode") String oldPhoneCountryCode);

    @GET("BoomPlayer/item/followers")
    k<FollowListBean> getFollowers(@Query("pageIndex") int pageIndex,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("afid") String afid);

    @GET("BoomPlayer/user/getCouponHistory")
    k<CouponsExchangeCoinBean> getCouponHistory();

    @GET("BoomPlayer/item/getChannel")
    k<ChannelBean> getChannel(@Query("channelID") String channelID,
                                           @Query("pageIndex") int pageIndex,
                                           @Query("pageSize") int pageSize);

    @GET("BoomPlayer/item/getKeywords")
    k<KeywordsBean> getKeywords();

    @GET("BoomPlayer/item/getMusicHome")
    k<GetMusicHomeBean> getMusicHome(@Query("isDragDown") boolean isDragDown,
                                                      @Query("colPageSize") int colPageSize,
                                                      @Query("dataVersion") int dataVersion,
                                                      @Query("cacheCountryCode") String cacheCountryCode);

    @GET("BoomPlayer/item/getMusicInfo")
    k<JsonObject> getMusicInfo(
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
    k<UpdateColPermissionBean> updateColPermission(@Query("isPrivate") String isPrivate,
                                                                    @Query("localColID") String localColID,
                                                                    @Query("colID") String colID);

    @GET("BoomPlayer/item/getCols")
    k<GetColBean> getCols(@Query("countryGrpID") String countryGrpID,
                                           @Query("userType") String userType,
                                           @Query("pageIndex") int pageIndex,
                                           @Query("pageSize") int pageSize,
                                           @Query("categoryID") Integer categoryID,
                                           @Query("firstAlpha") String firstAlpha
    );

    @GET("BoomPlayer/item/startup1")
    k<ItemSetting> getStartupConfig(@Query("skinName") String skinName);

    @GET("BoomPlayer/user/resetPayPw")
    k<String> resetPayPassword(@Query("token") String token,
                                                @Query("npw")
                                                String npw);

    @GET("BoomPlayer/item/transferPayItem")
    k<JsonObject> transferPayItem(@Query("itemID") String itemID,
                                                @Query("itemType") String itemType,
                                                @Query("activateType") String activateType,
                                                @Query("check") String check);

    @GET("BoomPlayer/item/following")
    k<FollowingListBean> getFollowing(@Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("afid") String afid);

    /**
     * Upload Collection Picture
     *
     * @param file Collection Picture File
     * @return UploadColBean
     */
    @Multipart
    @POST("http://upload.music.example/BoomPlayerUGC/upload/uploadColPic")
    k<UploadColBean> uploadColPic(@Query("sessionID") String sessionID,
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
    k<JsonObject> checkResetPayPwVerifyCode(@Query("phone") String phone,
                                                           @Query("phoneCountryCode") String phoneCountryCode,
                                                           @Query("verifyCode") String verifyCode
    );

    @GET("BoomPlayer/user/verifyLyric")
    k<ResponseLycisnfo> verifyLyric(@Query("musicID") String musicID,
                                                     @Query("usageType")String usageType);

    @GET("BoomPlayer/item/getBlog")
    k<BlogBean> getBlog(@Query("exID") int exID);

    @GET("BoomPlayer/item/getVideosByCate")
    k<VideoListBean> getVideosByCategory(@Query("cateID") String cateID,
                                                          @Query("pageIndex") int pageIndex,
                                                          @Query("pageSize") int pageSize);

    @GET("BoomPlayer/user/lyricFeedback")
    k<CommonCode> submitLyricFeedback(@Query("musicID") String musicID,
                                                    @Query("usageType")String usageType);

    @GET("BoomPlayer/user/sub")
    k<SubBean> getUserSub(@Query("subType") int subType);

    @GET("BoomPlayer/user/preOrderList")
    k<CollistBean> getPreOrderList(@Query("pageIndex") int pageIndex,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("afid") String afid);

    @GET("/BoomPlayer/user/getCoinTrans")
    k<CoinHistory> getCoinTrans(@Query("key") String key,
                                             @Query("beginDate") String beginDate,
                                             @Query("endDate") String endDate,
                                             @Query("pageIndex") int pageIndex,
                                             @Query("pageSize") int pageSize);

    @GET("BoomPlayer/item/getCouponsList")
    k<CouponsListBean> getCouponsList();


    @GET("BoomPlayer/user/preOrder")
    k<PreOrderBean> preOrder(@Query("colID") String colID);

    @GET("BoomPlayer/item/getBlogs")
    k<BlogHomeBean> getBlogs(@Query("pageSize") int pageSize,
                                              @Query("pageIndex") int pageIndex);

    @POST("/BoomPlayer/user/syncLyric")
    k<ResponseLycisnfo> syncLyric(@Query("musicID") String musicID,
                                                 @Query("lyricID")String lyricID);

    @GET("BoomPlayer/item/getVideoPlaylist")
    k<VideoListBean> getVideoPlaylist(@Query("playlistID") String playlistID,
                                                       @Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize);

    @GET("BoomPlayer/user/updateUserInfo")
    k<ResultException> updateUserInfo(@Query("name") String name,
                                                            @Query("birthday") String birthday,
                                                            @Query("sex") String sex,
                                                            @Query("country") String country,
                                                            @Query("region") String region,
                                                            @Query("sign") String sign);

    @GET("/BoomPlayer/user/getRechargeKeys")
    k<RechargeKey> getRechargeKeys();

    @GET("BoomPlayer/item/getTargetComments")
    k<CommentsBean> getTargetComments(@Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("commentID0") String commentID0,
                                                       @Query("targetID") String targetID,
                                                       @Query("targetType") String targetType,
                                                       @Query("currentCommentID") String currentCommentID
    );

    @GET("BoomPlayer/item/getMusics")
    k<DetailColBean> getMusics(@Query("pageIndex") int pageIndex,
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
    k<JsonObject> uploadFile(@Part MultipartBody.Part file);

    /**
     * 设置支付密码短信验证
     *
     * @param phone            手机号码
     * @param phoneCountryCode 手机国家码
     * @param check            校验码
     * @return Json
     */
    @GET("BoomPlayer/user/getSetPayPwVerifyCode")
    k<JsonObject> getSetPayPwVerifyCode(@Query("phone") String phone,
                                                          @Query("phoneCountryCode") String phoneCountryCode,
                                                          @Query("check") String check);

    @GET("BoomPlayer/item/getVideoHome")
    k<VideoGroupListBean> getVideoHome(@Query("pageSize") int pageSize,
                                                        @Query("dataVersion") int dataVersion,
                                                        @Query("cacheCountryCode") String cacheCountryCode);

    @POST("BoomPlayer/auth/autoLogin")
    k<TudcAuthBean> autoLoginWithProfile(@Query("phone") String phone,
                                                        @Query("account") String account,
                                                        @Query("accountType") String accountType,
                                                        @Query("pw") String pw,
                                                        @Query("phoneCountryCode") String phoneCountryCode,
                                                        @Query("name") String name);

    @GET("BoomPlayer/item/searchUser")
    k<JsonObject> searchUsers(@Query("content") String content,
                                               @Query("pageIndex") int pageIndex,
                                               @Query("pageSize") int pageSize);

    @GET("BoomPlayer/user/feedback")
    k<JsonObject> submitFeedback(@Query("feedbackType") String feedbackType,
                                              @Query("content") String content);

    @GET("BoomPlayer/user/unPreOrder")
    k<PreOrderBean> cancelPreOrder(@Query("colID") String colID);

    @GET("BoomPlayer/user/getBirthdayGift")
    k<ResultException> getBirthdayGift();

    @POST("BoomPlayer/user/requestLyric")
    k<CommonCode> requestLyric(@Query("musicID") String musicID);

    @GET("BoomPlayer/user/exchangeCoupons")
    k<CouponsExchangeBean> exchangeCoupons(@Query("coupons") int coupons,
                                                            @Query("coins") int coins,
                                                            @Query("transID") String transID);

    @POST("BoomPlayer/user/getMutabUserInfo")
    k<MutabUserInfoBean> getMutableUserInfo();


    @GET("BoomPlayer/item/getRecommendVideos")
    k<VideoListBean> getRecommendVideos(@Query("videoID") String videoID,
                                                         @Query("type") String type);

    @GET("BoomPlayer/item/getPlaylistsByMusicID")
    k<CollistBean> getPlaylistsByMusicId(@Query("pageIndex") int pageIndex,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("musicID") String musicID);

    @GET("/BoomPlayer/item/preDownloadItem")
    k<PreDownloadInfo> preDownloadItem(@Query("downloadID") String downloadID,
                                                        @Query("itemID") String itemID,
                                                        @Query("itemType") String itemType,
                                                        @Query("isSub") String isSub,
                                                        @Query("isTry") String isTry,
                                                        @Query("check") String check,
                                                        @Query("quality") String quality,
                                                        @Query("colID") String colID);

    @GET("BoomPlayer/item/getMusicMutableData")
    k<MusicMutableBean> getMusicMutableData(@Query("musicID") String musicID);

    @GET("BoomPlayer/item/getCategory")
    k<ChannelListBean> getChannelCategories(@Query("countryGrpID") String countryGrpID,
                                                             @Query("pageIndex") int pageIndex,
                                                             @Query("pageSize") int pageSize);

    @GET("BoomPlayer/item/getArtists")
    k<ArtistsBean> getArtists(@Query("firstAlpha") String firstAlpha,
                                               @Query("pageIndex") int pageIndex,
                                               @Query("pageSize") int pageSize);

    @GET("BoomPlayer/item/getVideo")
    k<VideoDetailBean> getVideo(@Query("videoID") String videoID,
                                                 @Query("cacheVideoVersionCode") Integer cacheVideoVersionCode,
                                                 @Query("cacheCountryCode") String cacheCountryCode);

    @GET("BoomPlayer/item/getCols")
    k<ColMoreBean> getColsPaged(@Query("pageIndex") int pageIndex,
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
    k<UserPlaylistBean> getPeopleInfo(@Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("afid") String afid);

    @GET("/BoomPlayer/user/coinTransHistory")
    k<RechargeHistoryBean> getCoinTransHistory(@Query("key") String key,
                                                            @Query("beginDate") String beginDate,
                                                            @Query("endDate") String endDate,
                                                            @Query("pageIndex") int pageIndex,
                                                            @Query("pageSize") int pageSize);

    @GET("BoomPlayer/user/smsRecharge")
    k<Integer> smsRecharge(@Query("id") int id,
                                        @Query("transID") String transID,
                                        @Query("check") String check);

    @GET("BoomPlayer/item/search")
    k<SearchResultBean> search(@Query("content") String content,
                                                @Query("pageIndex") int pageIndex,
                                                @Query("pageSize") int pageSize,
                                                @Query("itemType") String itemType);

    @GET("BoomPlayer/item/getHistoryComments")
    k<CommentHistory> getHistoryComments(@Query("pageIndex") int pageIndex,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("targetID") int targetID,
                                                          @Query("commentID") String commentID);

    @POST("BoomPlayer/auth/autoLogin")
    k<TudcAuthBean> autoLogin(@Query("phone") String phone,
                                                @Query("account") String account,
                                                @Query("accountType") String accountType,
                                                @Query("phoneCountryCode") String phoneCountryCode,
                                                @Query("pw") String pw);

    @GET("BoomPlayer/item/getGenres")
    k<GenresBean> getGenres(@Query("pageIndex") int pageIndex,
                                             @Query("pageSize") int pageSize);

    @GET("BoomPlayer/user/setPayPw")
    k<CommonCode> setPayPassword(@Query("phone") String phone,
                                                   @Query("phoneCountryCode") String phoneCountryCode,
                                                   @Query("verifyCode") String verifyCode,
                                                   @Query("pw") String pw);

    @GET("BoomPlayer/item/getRecommendCols")
    k<CollistBean> getRecommendCols(@Query("pageSize") int pageSize,
                                                     @Query("pageIndex") int pageIndex,
                                                     @Query("itemType") String itemType,
                                                     @Query("colID") String colID,
                                                     @Query("firstAlpha") String firstAlpha);

    @GET("BoomPlayer/activity/rollPrize")
    k<PrizeRollBean> rollPrize(@Query("prize") int prize,
                                                @Query("check") String check);

    @GET("BoomPlayer/user/showBirthdayGift")
    k<GetBirthdayBean> showBirthdayGift();
    /**
     * 上传用户头像
     *
     * @param sessionID sessionID
     * @param file      avatar file
     * @return Json
     */
    @Multipart
    @POST("http://upload.music.example/BoomPlayerUGC/upload/uploadAvatar")
    k<JsonObject> uploadAvatar(@Query("sessionID") String sessionID,
                                             @Part MultipartBody.Part file);

    @GET("BoomPlayer/item/getLuckyDraw")
    k<LuckDrawBean> getLuckyDraw();

    @GET("BoomPlayer/item/getLyricID")
    k<LycisInfo> getLyricId(
        @Query("musicID") String musicID,
        @Query("name") String name);

    @GET("/BoomPlayer/item/getAd")
    k<BpAdBean> getAd(@Query("placementID") String placementID);


    @POST("BoomPlayer/auth/tvTokenAuth")
    k<TvTokenAuth> verifyTvToken(@Query("token")String verifyCode);


}
