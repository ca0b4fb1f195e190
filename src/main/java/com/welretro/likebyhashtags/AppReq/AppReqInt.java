/*
 * Declares the Retrofit endpoints the app calls. Each returns an unexecuted Call whose raw
 * ResponseBody the caller must parse and close. Most methods POST a form with one "info" field
 * carrying a JSON string, and pick the server action through the act_data query parameter in the
 * relative path. The rest send multipart bodies with one image part, and some add extra named
 * parts. Every path is relative, so it resolves against the base URL of whichever Retrofit
 * instance creates this interface; nothing here fixes that URL.
 */
package com.welretro.likebyhashtags.AppReq;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface AppReqInt {

    /**
     * Retrofit URL-encodes the JSON string into the form field info. The caller builds and
     * serializes the JSON, and every form-encoded method below has the same shape.
     */
    @FormUrlEncoded
    @POST("?act_data=chkUserUnfl")
    Call<ResponseBody> getUsrUnflwChk(@Field("info") String jsonString);


    @FormUrlEncoded
    @POST("?act_data=astUserInfo")
    Call<ResponseBody> getUserInfo(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=usrRqstFetch")
    Call<ResponseBody> getCamp(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=getHashtags")
    Call<ResponseBody> genHashtags(@Field("info") String jsonString);


    @FormUrlEncoded
    @POST("?act_data=srvcListGet")
    Call<ResponseBody> srvcListGet(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=getCampAct")
    Call<ResponseBody> getCampAct(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=addCampAct")
    Call<ResponseBody> addCampAct(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=fetchRwCredits")
    Call<ResponseBody> fetchRwCredits(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=spinnerInfo")
    Call<ResponseBody> spinnerInfo(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=spinResult")
    Call<ResponseBody> spinResult(@Field("info") String jsonString);


    @FormUrlEncoded
    @POST("?act_data=othrRqstFetch")
    Call<ResponseBody> getCampStr(@Field("info") String jsonString);

    /**
     * The image is passed as a MultipartBody.Part, so its form name and filename come from how the
     * caller builds it, not from this annotation.
     */
    @Multipart
    @POST("remove-background/v1")
    Call<ResponseBody> getRemoveback(
            @Part MultipartBody.Part image_file
    );

    @Multipart
    @POST("remove-text/v1")
    Call<ResponseBody> removeText(
            @Part MultipartBody.Part image_file
    );

    /**
     * Each entry of the part map becomes its own multipart part, named by its key and sent
     * alongside the image part.
     */
    @Multipart
    @POST("replace-background/v1")
    Call<ResponseBody> getChangeback(
            @PartMap Map<String, RequestBody> partMap,
            @Part MultipartBody.Part image_file
    );

    @Multipart
    @POST("reimagine/v1/reimagine")
    Call<ResponseBody> getReimagine(
            @Part MultipartBody.Part image_file
    );


    /**
     * This is overloaded with the multipart variant below on the same action. Java picks the
     * variant by argument types: a String sends a form body, while a map plus an image sends
     * multipart.
     */
    @FormUrlEncoded
    @POST("?act_data=getAIResponse")
    Call<ResponseBody> getAIResponse(@Field("info") String jsonString);

    @Multipart
    @POST("?act_data=getAIResponse")
    Call<ResponseBody> getAIResponse(
            @PartMap Map<String, RequestBody> partMap,
            @Part MultipartBody.Part image_file
    );


    @FormUrlEncoded
    @POST("?act_data=restoreSub")
    Call<ResponseBody> restoreSub(@Field("info") String jsonString);

    /**
     * This has the same multipart shape as the image-with-fields calls above: named text parts
     * from the map plus one image part.
     */
    @Multipart
    @POST("?act_data=svUsrRt")
    Call<ResponseBody> sendFeData(
            @PartMap Map<String, RequestBody> partMap,
            @Part MultipartBody.Part image_file
    );

    @FormUrlEncoded
    @POST("?act_data=dvcDataGet")
    Call<ResponseBody> getDvcInfo(@Field("info") String jsonString);


    @FormUrlEncoded
    @POST("?act_data=chkRtStatus")
    Call<ResponseBody> chkRt(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=addPremiumCampaign")
    Call<ResponseBody> addPremiumCampaign(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=sbmtFdbk")
    Call<ResponseBody> sbmtFdbk(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=iGetByUrl")
    Call<ResponseBody> getInfoByUrl(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=iGetByName")
    Call<ResponseBody> getInfoByUname(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=newUserCampaign")
    Call<ResponseBody> sendOrderReq(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=svClkBnr")
    Call<ResponseBody> storeNotiData(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=svPrchUser")
    Call<ResponseBody> sendPurUsrByG(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=strSignedUser")
    Call<ResponseBody> storeLgInfo(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=strActnUsr")
    Call<ResponseBody> sendActCamp(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=skipCampGet")
    Call<ResponseBody> skipCampGet(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=getOrderList")
    Call<ResponseBody> getOrderList(@Field("info") String jsonString);

    @FormUrlEncoded
    @POST("?act_data=shareEarn")
    Call<ResponseBody> shareEarn(@Field("info") String jsonString);

}
