package com.dalbetix.lavinly.webservices;

import com.dalbetix.lavinly.webservices.respdtos.LoginRespDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppApis {

    /**
     * POSTs both arguments form-encoded, as user_name and user_password, to the relative path login.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginRespDto> login(@Field("user_name")String username, @Field("user_password")String password);
}
