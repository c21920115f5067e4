/*
 * Builds a Retrofit client for the backend's three GET endpoints. Gson maps
 * lower_case_with_underscores JSON keys onto camelCase fields, so stream_url fills
 * Track.streamUrl. The base URL is read from the system property each time getService runs, so the
 * property must be set before that call to take effect. Every call builds a new Retrofit instance
 * and a new main-looper Handler.
 */
package com.dorvilix.binhtd.musicplayer.Api;

import android.os.Handler;
import android.os.Looper;

import com.dorvilix.binhtd.musicplayer.model.App;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's client. Its address is the system property musicplayer.api.url, by default the
 * backend on this machine.
 */
public class ApiBuilder {
    public static final String BASE_URL_PROPERTY = "musicplayer.api.url";

    /**
     * Callers can enqueue calls from any thread; their Callback methods are posted through the
     * handler, so it is safe to touch views from them.
     */
    public static Service getService() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                // Callbacks reach the screens on the main thread.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting rather than running in place defers the callback to a later turn
                        // of the main looper, even when the response arrives on the main thread.
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(Service.class);
    }

    /**
     * Every endpoint takes the access token as a query parameter, and the two playlist calls page
     * their tracks by limit and offset.
     */
    public interface Service {
        @GET("apps/{appId}")
        Call<App> getApp(@Path("appId") int appId, @Query("access_token") String accessToken);

        @GET("apps/{appId}/best")
        Call<Playlist> getBestPlaylist(@Path("appId") int appId, @Query("limit") int limit,
                                       @Query("offset") int offset, @Query("access_token") String accessToken);

        @GET("playlists/{playlistId}")
        Call<Playlist> getPlaylist(@Path("playlistId") int playlistId, @Query("limit") int limit,
                                   @Query("offset") int offset, @Query("access_token") String accessToken);
    }
}
