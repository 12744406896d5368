/*
 * Declares one Retrofit endpoint that posts multipart form parts to admin/login/up_image and emits
 * the parsed BaseModel reply as an RxJava Flowable.
 */
package com.teldevia.Technician.api;

import com.teldevia.Technician.entity.BaseModel;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface APPService {

    @Multipart
    @POST("admin/login/up_image")
    Flowable<BaseModel> updateUserInfo(@PartMap Map<String, RequestBody> params);

}
