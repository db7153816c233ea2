/*
 * Declares the channel-scoped HTTP endpoints as a Retrofit interface. Each method returns an
 * RxJava 1 Observable of an HttpResponse envelope. Listing calls take page and size query
 * parameters and yield a ListBean page of emoticons or packs. Favorite, share, download and
 * feedback calls send form-encoded POST fields. Unfavorite calls use DELETE with the id as a query
 * parameter. Several methods add a Cache-Control request header to tell HTTP caches how long a
 * reply may be reused.
 */
package com.velsania.person.emoticon;

import com.velsania.person.emoticon.main.MainBean;
import com.velsania.person.emoticon.main.person.UpdateEvent;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EmoticonApi {
    /**
     * max-age=300 lets a cache reuse channel info for up to 300 seconds, whereas the favorites
     * calls below send max-age=0.
     */
    @Headers("Cache-Control: public, max-age=300")
    @GET("/api/v1/channels/{channelId}")
    rx.Observable<HttpResponse<MainBean>> getChannelInfo(@Path("channelId") String channel);


    /**
     * Carries no Cache-Control header, unlike the favorites listing, so caching follows whatever
     * the server sends.
     */
    @GET("/api/v1/channels/{channelId}/emoticons")
    rx.Observable<HttpResponse<ListBean<MainBean.EmoticonsBean>>> getEmoticons(
            @Path("channelId") String channelId,
            @Query("page")int page,
            @Query("size")int size);
    /**
     * Form-encoded, so the emoticon id goes in the request body as field "id" rather than in the
     * URL.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=0")
    @POST("/api/v1/channels/{channelId}/emoticons/favorites")
    rx.Observable<HttpResponse<Void>> favoriteEmoticon(
            @Path("channelId") String channelId,
            @Field("id")String emoticonId);
    /**
     * Both content and contact are sent as form fields in a single POST to the channel's feedback
     * path.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=0")
    @POST("/api/v1/channels/{channelId}/feedback")
    rx.Observable<HttpResponse<Void>> submitFeedback(
            @Path("channelId") String channelId,
            @Field("content")String content,
            @Field("contact")String contact);
    /**
     * Needs two path ids; the pack id narrows the paged emoticon listing to one pack.
     */
    @GET("/api/v1/channels/{channelId}/emoticon-packs/{emoticonPackId}/emoticons")
    rx.Observable<HttpResponse<ListBean<MainBean.EmoticonsBean>>> getPackEmoticons(
            @Path("channelId") String channelId,
            @Path("emoticonPackId") String emoticonPackId,
            @Query("page")int page,
            @Query("size")int size);

    /**
     * max-age=0 asks caches not to serve a stored copy, so a freshly changed favorites list is
     * fetched again.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("/api/v1/channels/{channelId}/emoticon-packs/favorites")
    rx.Observable<HttpResponse<ListBean<MainBean.EmotionPackBean>>> getFavoritePacks(
            @Path("channelId") String channelId,
            @Query("page")int page,
            @Query("size")int size);
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=0")
    @POST("/api/v1/channels/{channelId}/emoticon-packs/favorites")
    rx.Observable<HttpResponse<Void>> favoritePack(
            @Path("channelId") String channelId,
            @Field("id")String emoticionPackId);
    /**
     * DELETE carries no form body here, so the pack id travels as the "id" query parameter,
     * matching the field name used by favoritePack.
     */
    @Headers("Cache-Control: public, max-age=0")
    @DELETE("/api/v1/channels/{channelId}/emoticon-packs/favorites")
    rx.Observable<HttpResponse<Void>> unfavoritePack(
            @Path("channelId") String channelId,
            @Query("id")String emoticionPackId);
    @Headers("Cache-Control: public, max-age=0")
    @DELETE("/api/v1/channels/{channelId}/emoticons/favorites")
    rx.Observable<HttpResponse<Void>> unfavoriteEmoticon(
            @Path("channelId") String channelId,
            @Query("id")String emoticionId);
    @Headers("Cache-Control: public, max-age=0")
    @GET("/api/v1/channels/{channelId}/emoticons/favorites")
    rx.Observable<HttpResponse<ListBean<MainBean.EmoticonsBean>>> getFavoriteEmoticons(
            @Path("channelId") String channelId,
            @Query("page")int page,
            @Query("size")int size);

    /**
     * Returns an UpdateEvent payload describing the channel's Android version.
     */
    @GET("/api/v1/channels/{channelId}/android-version")
    rx.Observable<HttpResponse<UpdateEvent>> getAndroidVersion(@Path("channelId") String channel);


    /**
     * Reports a share of one emoticon by id; the reply body is Void, so only the envelope's code
     * and msg are meaningful.
     */
    @FormUrlEncoded
    @POST("/api/v1/channels/{channelId}/emoticons/shares")
    rx.Observable<HttpResponse<Void>> shareEmoticon(
            @Path("channelId") String channelId,
            @Field("id") String emotionId);

    @FormUrlEncoded
    @POST("/api/v1/channels/{channelId}/emoticons/downloads")
    rx.Observable<HttpResponse<Void>> downloadEmoticon(
            @Path("channelId") String channelId,
            @Field("id") String emotionId);


    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path instead of from the host root.
     */
    @GET("api/v1/channels/{channelId}/emoticon-packs")
    rx.Observable<HttpResponse<ListBean<MainBean.EmotionPackBean>>> getEmoticonPacks(
            @Path("channelId") String channelId,
            @Query("page")int page,
            @Query("size")int size);
}
