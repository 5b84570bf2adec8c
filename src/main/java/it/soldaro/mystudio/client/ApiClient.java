/*
 * Retrofit interface for the consultant REST endpoints: list all consultants, fetch one
 * consultant's details by id, and post a form-encoded subscription token with its OS and previous
 * token. Each method returns a Call that the caller must execute or enqueue.
 */
package it.soldaro.mystudio.client;

import it.soldaro.mystudio.client.model.Consultant;
import it.soldaro.mystudio.client.model.ConsultantData;
import it.soldaro.mystudio.client.model.Token;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiClient {

    @GET("mystudio/api/commercialisti")
    Call<List<Consultant>> getConsultantList();

    @GET("mystudio/api/commercialisti/{id}")
    Call<ConsultantData> getConsultantData(@Path("id") int id);

    @FormUrlEncoded
    @POST("mystudio/api/commercialisti/{id}/subscription")
    Call<Token> setUserSubscription(@Path("id") int id, @Field("token") String token, @Field("os") String os, @Field("oldtoken") String oldToken);

}
