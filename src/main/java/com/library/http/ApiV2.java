/*
 * Declares the Retrofit calls for accounts, user profile, payment, configuration and resources,
 * each returning an RxJava Observable of the server's wrapper reply. POST calls take a ready
 * RequestBody, so callers build the JSON themselves, for instance with JsonUtils.createJsonStr;
 * GET calls pass their inputs as query parameters. Most replies are BaseResponse with a data type
 * per call, while getBanner uses BaseListResponse. Headers and converters come from whichever
 * Retrofit instance creates this interface.
 */
package com.library.http;

import com.beldarex.loveeditor.data.DetailUserInfo;
import com.beldarex.loveeditor.data.NewVersion;
import com.beldarex.loveeditor.data.PriceInfo;
import com.beldarex.loveeditor.db.entity.BannerInfo;
import com.library.common.data.AEBean;
import com.library.common.data.Advertisement;
import com.library.common.data.AppShare;
import com.library.common.data.LotteryInfo;
import com.library.common.data.PageInfo;
import com.library.common.data.ShareInfo;
import com.library.common.data.ThemeWrapper;
import com.library.common.data.UserInfo;
import com.library.common.data.UserLoginInfo;
import com.library.common.data.WechatUserInfo;
import com.library.http.response.BaseListResponse;
import com.library.http.response.BaseResponse;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The older app's server API (base HttpConstants.BASE_URL). Bodies are JSON.
 */
public interface ApiV2 {

    @POST("Account/AddUser")
    Observable<BaseResponse<String>> addUser(@Body RequestBody body);

    /**
     * The token comes back as the reply's plain string data.
     */
    @POST("Account/GetToken")
    Observable<BaseResponse<String>> getToken(@Body RequestBody body);

    @POST("Account/UserLogin")
    Observable<BaseResponse<UserLoginInfo>> userLogin(@Body RequestBody body);

    @POST("Account/WechatLogin")
    Observable<BaseResponse<WechatUserInfo>> wechatLoginServer(@Body RequestBody body);

    /**
     * Replies with the same WechatUserInfo type as the WeChat login, so both logins can share one
     * result path.
     */
    @POST("Account/HuaweiLogin")
    Observable<BaseResponse<WechatUserInfo>> huawWeiLogin(@Body RequestBody body);

    @GET("User/IsFreeUser")
    Observable<BaseResponse<Boolean>> isFreeUser(@Query("appId") String appId);

    @GET("User/GetUserInfo")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Query("appId") String appId);

    /**
     * Takes no query or body, unlike getUserInfo, which sends an appId.
     */
    @GET("User/GetClientUserDetail")
    Observable<BaseResponse<DetailUserInfo>> getClientUserDetail();

    @POST("User/ChangeArea")
    Observable<BaseResponse<Boolean>> changeArea(@Body RequestBody body);

    @POST("User/ChangeGender")
    Observable<BaseResponse<Boolean>> changeGender(@Body RequestBody body);

    @POST("User/SendSms")
    Observable<BaseResponse<Boolean>> sendSms(@Body RequestBody body);

    @POST("User/CheckSms")
    Observable<BaseResponse<Boolean>> checkSms(@Body RequestBody body);

    @POST("User/BindPhone")
    Observable<BaseResponse<Boolean>> bindPhone(@Body RequestBody body);

    /**
     * The data is typed as Object, so only the reply's state and message are of use to callers.
     */
    @GET("User/UpdateActivity")
    Observable<BaseResponse<Object>> updateActivity(@Query("appId") String appId);

    /**
     * The price kind is an int query parameter, not a JSON body.
     */
    @GET("Payment/GetPrice")
    Observable<BaseResponse<PriceInfo>> getPrice(@Query("type") int type);

    @POST("Payment/AddBuyRecord")
    Observable<BaseResponse<Object>> addBuyRecord(@Body RequestBody body);

    @POST("Configs/GetVipTurntable")
    Observable<BaseResponse<LotteryInfo>> getVipTurntable(@Body RequestBody body);

    @POST("Configs/GetAdvertisement")
    Observable<BaseResponse<List<Advertisement>>> getAdvertisement(@Body RequestBody body);

    /**
     * The only call here that uses BaseListResponse, whose total sits beside the data list.
     */
    @GET("Configs/GetBanner")
    Observable<BaseListResponse<BannerInfo>> getBanner(@Query("type") int type);

    @POST("Configs/CheckNewVersion")
    Observable<BaseResponse<NewVersion>> checkNewVersion(@Body RequestBody body);

    @POST("Configs/GetShareInfo")
    Observable<BaseResponse<ShareInfo>> getShareInfo(@Body RequestBody body);

    @POST("Configs/GetAppShare")
    Observable<BaseResponse<AppShare>> getAppShare(@Body RequestBody body);

    /**
     * ThemeWrapper carries a total and items but no page index or size, unlike the PageInfo of
     * getJianyingList.
     */
    @POST("Resource/GetThemeWithPage")
    Observable<BaseResponse<ThemeWrapper>> getThemeWithPage(@Body RequestBody body);

    /**
     * The data is a PageInfo, so the reply brings the page index, size and total along with the
     * AEBean items.
     */
    @POST("Resource/GetJianyingList")
    Observable<BaseResponse<PageInfo<AEBean>>> getJianyingList(@Body RequestBody body);
}
