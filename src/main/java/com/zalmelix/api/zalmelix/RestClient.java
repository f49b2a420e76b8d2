package com.zalmelix.api.zalmelix;

import com.zalmelix.api.zalmelix.model.Chant;
import com.zalmelix.api.zalmelix.model.Content;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Client of the chant API. Every request carries the device id in the Device-Id header.
 */
public class RestClient {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType AUDIO = MediaType.parse("audio/mp4");

    private final Service service;

    interface Service {
        @GET("teams/{teamId}/content/")
        Call<Content> getContent(@Path("teamId") int teamId);

        @FormUrlEncoded
        @POST("devices/")
        Call<ResponseBody> register(@Field("token") String token,
                                    @Field("team") String team,
                                    @Field("utc_offset") int utcOffset,
                                    @Field("model") String model,
                                    @Field("manufacturer") String manufacturer,
                                    @Field("account") String account,
                                    @Field("sdk") String sdk,
                                    @Field("language") String language);

        @Multipart
        @POST("chants/")
        Call<Chant> postChant(@Part("team") RequestBody team,
                              @Part("type") RequestBody type,
                              @Part("name") RequestBody name,
                              @Part("nameTr") RequestBody nameTr,
                              @Part("blurb") RequestBody blurb,
                              @Part("blurbTr") RequestBody blurbTr,
                              @Part("lyrics") RequestBody lyrics,
                              @Part("lyricsTr") RequestBody lyricsTr,
                              @Part("language") RequestBody language,
                              @Part("submitformNotes") RequestBody submitformNotes,
                              @Part MultipartBody.Part file);
    }

    /**
     * @param baseUrl  the API root, ending with '/'
     * @param deviceId sent with every request; no header is sent while it is null
     */
    public RestClient(String baseUrl, final String deviceId) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (deviceId != null) {
                            request = request.newBuilder().header("Device-Id", deviceId).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
    }

    /**
     * Downloads everything the API has for the team.
     *
     * @throws IOException when the request fails or the answer is not a 2xx with a body
     */
    public Content getContent(int teamId) throws IOException {
        Response<Content> response = service.getContent(teamId).execute();
        if (!response.isSuccessful() || response.body() == null) {
            closeError(response);
            throw new IOException("Content download failed: HTTP " + response.code());
        }
        return response.body();
    }

    /**
     * Registers the device's push token. A null value is left out of the form.
     *
     * @throws IOException when the request fails or the answer is not a 2xx
     */
    public void register(String token, String team, int utcOffset, String model, String manufacturer,
                         String account, String sdk, String language) throws IOException {
        Response<ResponseBody> response = service
                .register(token, team, utcOffset, model, manufacturer, account, sdk, language)
                .execute();
        if (response.body() != null) {
            response.body().close();
        }
        if (!response.isSuccessful()) {
            closeError(response);
            throw new IOException("Device registration failed: HTTP " + response.code());
        }
    }

    /**
     * Builds the upload of a recorded chant as a multipart form; the recording goes in the part
     * "file". A null value is left out of the form. The server answers 201 with the created chant.
     */
    public Call<Chant> postChant(Long team, Long type, String name, String nameTr, String blurb,
                                 String blurbTr, String lyrics, String lyricsTr, String language,
                                 String submitformNotes, String filePath) {
        MultipartBody.Part file = null;
        if (filePath != null) {
            File recording = new File(filePath);
            file = MultipartBody.Part.createFormData("file", recording.getName(), RequestBody.create(AUDIO, recording));
        }
        return service.postChant(text(team), text(type), text(name), text(nameTr), text(blurb),
                text(blurbTr), text(lyrics), text(lyricsTr), text(language), text(submitformNotes), file);
    }

    private static RequestBody text(Object value) {
        return value == null ? null : RequestBody.create(TEXT, String.valueOf(value));
    }

    private static void closeError(Response<?> response) {
        if (response.errorBody() != null) {
            response.errorBody().close();
        }
    }
}
