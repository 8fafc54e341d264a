/*
 * Declares Retrofit endpoints, each a form-encoded POST relative to the client's base URL. The
 * server list decodes into VpnDataModel and the splash settings into SplassDataClass.
 */
package com.talbelio.guide.videochat.Data;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiLevel {
    @FormUrlEncoded
    @POST("pxlist/getvpdata")
    Call<VpnDataModel> getVpnData(@Field("app_version") String appversion,@Field("app_type") String apptype);

    @FormUrlEncoded
    @POST("pxlist/loadspl")
    Call<SplassDataClass> splData(@Field("crtime") String time,@Field("app_version") String appversion);



}
