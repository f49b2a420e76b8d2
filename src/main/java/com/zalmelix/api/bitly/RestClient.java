package com.zalmelix.api.bitly;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Client of the link shortener.
 */
public class RestClient {

    private static final String BASE_URL = "https://api-ssl.bitly.com/";
    private static final String ACCESS_TOKEN = "BITLY_ACCESS_TOKEN";

    private final Service service;

    interface Service {
        @GET("v3/shorten")
        Call<ResponseShorten> shorten(@Query("access_token") String accessToken, @Query("longUrl") String longUrl);
    }

    public RestClient() {
        service = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch the UI, so they run on the main thread.
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build()
                .create(Service.class);
    }

    /**
     * Shortens the link on the calling thread.
     *
     * @throws IOException when the request fails or the answer is not a 2xx with a body
     */
    public ResponseShorten shorten(String url) throws IOException {
        Response<ResponseShorten> response = service.shorten(ACCESS_TOKEN, url).execute();
        if (!response.isSuccessful() || response.body() == null) {
            if (response.errorBody() != null) {
                response.errorBody().close();
            }
            throw new IOException("Shortening failed: HTTP " + response.code());
        }
        return response.body();
    }

    /**
     * Shortens the link in the background; the callback runs on the main thread.
     */
    public void shorten(String url, Callback<ResponseShorten> callback) {
        service.shorten(ACCESS_TOKEN, url).enqueue(callback);
    }
}
