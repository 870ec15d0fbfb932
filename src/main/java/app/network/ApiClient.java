/*
 * Wraps a Retrofit service in a lazily created singleton. The first getInstance call builds the
 * holder's ApiClient, whose constructor runs initService and stores the generated ApiService in a
 * static field that every fetch method uses. Fixed-path requests resolve against the service base
 * URL. The music-portal and audio-upload calls build absolute URLs per request and pass them
 * through @Url. Each method returns a cold RxJava Observable, so no request is sent until a caller
 * subscribes.
 */
package app.network;

import com.dalmeren.func.entity.AudioConvertResult;
import com.dalmeren.func.entity.BackgroundListResult;
import com.dalmeren.func.entity.RecommendMusicResult;
import com.dalmeren.func.entity.SearchMusicResult;
import com.dalmeren.func.entity.SearchMusicUrlResult;
import com.dalmeren.func.entity.StringResult;
import com.dalmeren.func.entity.TextFontListResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public class ApiClient {
    private static ApiService service;


    /**
     * Holder idiom: the JVM initializes this class, and so builds the client, on the first
     * getInstance call, and class-initialization locking makes that happen once.
     */
    private static class InstanceHolder {
        private static final ApiClient instance = new ApiClient();

        private InstanceHolder() {
        }
    }

    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    private static synchronized void initService() {
        // Timeouts are 15 seconds to connect and 20 seconds for each read and write.
        // RequestInterceptor is added as a network interceptor, so it runs for each request
        // actually sent on a connection rather than once per call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.addNetworkInterceptor(new RequestInterceptor());
        OkHttpClient okHttpClient = builder.build();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Dates in request and response JSON go through DateJsonAdapter instead of Gson's default
        // date handling.
        gsonBuilder.registerTypeAdapter(Date.class, new DateJsonAdapter());
        Gson gson = gsonBuilder.create();
        // The base URL is read once, here. Every fixed path in ApiService starts with a slash, so
        // Retrofit resolves it against the host root, and any path given in the base URL is
        // dropped.
        service = new Retrofit.Builder().baseUrl(serviceUrl()).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(ApiService.class);
    }

    /** The system properties dalmeren.service.baseUrl / dalmeren.portal.baseUrl point the client at another server. */
    private static String serviceUrl() {
        // This is read again on every call, so a changed property affects the upload URLs built
        // per request but not the base URL already fixed into the service.
        return System.getProperty("dalmeren.service.baseUrl", "https://service.example");
    }

    /**
     * Base for the music URL and search requests, which are sent as absolute URLs, so it may name
     * a different host from the service base.
     */
    private static String portalUrl() {
        return System.getProperty("dalmeren.portal.baseUrl", "https://portal.example");
    }

    private ApiClient() {
        initService();
    }

    public Observable<RecommendMusicResult> fetchRecommendMusic(String category, int page, int size) {
        return service.getRecommendMusic(category, page, size);
    }

    public Observable<BackgroundListResult> fetchPictures(String category, int page, int size) {
        return service.getPictures(category, page, size);
    }

    /**
     * fetchPictures and fetchBackgrounds send the same GET with the same query parameters; only
     * the method names differ.
     */
    public Observable<BackgroundListResult> fetchBackgrounds(String category, int page, int size) {
        return service.getBackgrounds(category, page, size);
    }

    public Observable<TextFontListResult> fetchFonts(int page, int size) {
        return service.getFonts(page, size);
    }

    public Observable<AudioConvertResult> queryAudioConvert(String taskId) {
        return service.getAudioConvertResult(taskId);
    }

    public Observable<StringResult> uploadAudio(boolean needCut, File file) {
        // The file is sent as one form part named file, carrying its own file name; OkHttp reads
        // it from disk only when the body is written.
        RequestBody part = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder mbuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        mbuilder.addFormDataPart("file", file.getName(), part);
        // needCut picks the endpoint: true posts to the listen path and false to listenWithoutCut,
        // both under the service base URL read at call time.
        String url = serviceUrl() + "/api/v1/alivoice/listenWithoutCut";
        if (needCut) {
            url = serviceUrl() + "/api/v1/alivoice/listen";
        }
        return service.uploadAudio(url, mbuilder.build());
    }

    public Observable<SearchMusicUrlResult> fetchMusicUrl(String id) {
        return service.getMusicUrl(portalUrl() + "/music/music/url", id);
    }

    public Observable<SearchMusicResult> searchMusic(String keyword, int offset) {
        // The limit is fixed at 30, so offset counts items, not pages: offset 60 asks for the
        // third page.
        return service.searchMusic(portalUrl() + "/music/search", keyword, 30, offset);
    }

    interface ApiService {
        @GET("/api/v1/music")
        Observable<RecommendMusicResult> getRecommendMusic(@Query("category") String category, @Query("page") Integer page, @Query("size") Integer size);

        @GET("/api/v1/picture")
        Observable<BackgroundListResult> getPictures(@Query("category") String category, @Query("page") Integer page, @Query("size") Integer size);

        @GET("/api/v1/picture")
        Observable<BackgroundListResult> getBackgrounds(@Query("category") String category, @Query("page") Integer page, @Query("size") Integer size);

        @GET
        Observable<SearchMusicUrlResult> getMusicUrl(@Url String url, @Query("id") String id);

        @GET
        Observable<SearchMusicResult> searchMusic(@Url String url, @Query("keywords") String keyword, @Query("limit") int limit, @Query("offset") int offset);

        @GET("/api/v1/newfont")
        Observable<TextFontListResult> getFonts(@Query("page") Integer page, @Query("size") Integer size);

        @GET("/api/v1/alivoice/result1")
        Observable<AudioConvertResult> getAudioConvertResult(@Query("taskId") String taskId);

        @POST
        Observable<StringResult> uploadAudio(@Url String url, @Body RequestBody requestBody);
    }
}
