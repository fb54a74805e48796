package com.norvetro.savefrom;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The app's requests; each takes its whole address.
 */
public interface RetrofitApi {

    /**
     * The body is read whole before the callback runs.
     */
    @GET
    Call<ResponseBody> downloadFileWithFixedUrl(@Url String url);

    /**
     * The answer as text: the SaveOffline JSON or a page of directory results.
     */
    @GET
    Call<String> getSearchVideos(@Url String url);
}
