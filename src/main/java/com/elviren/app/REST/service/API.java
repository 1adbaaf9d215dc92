/*
 * Declares the server's HTTP calls for Retrofit 1, which builds the implementation at run time.
 * Each path sits in a String constant next to its method because annotation values must be
 * compile-time constants, and interface fields are implicitly public static final. Every argument
 * is sent as a @Query value, so even the POST calls carry their data in the URL query string.
 * Methods return the parsed reply type directly instead of taking a Callback, which Retrofit 1
 * runs as a synchronous call that blocks the calling thread. Every call except loginKey and
 * registerAndroidDevice sends a loginKey value.
 */
package com.elviren.app.REST.service;

import com.elviren.app.REST.model.AddGeoFenceResponse;
import com.elviren.app.REST.model.AddTrackerResponse;
import com.elviren.app.REST.model.AddUserResponse;
import com.elviren.app.REST.model.DeleteGeoFenceResponse;
import com.elviren.app.REST.model.DeleteTrackerResponse;
import com.elviren.app.REST.model.DeviceSettingResponse;
import com.elviren.app.REST.model.DeviceStatus;
import com.elviren.app.REST.model.GetGeoFencesResponse;
import com.elviren.app.REST.model.GetHistorysResponse;
import com.elviren.app.REST.model.GetTrackers;
import com.elviren.app.REST.model.LoginKey;
import com.elviren.app.REST.model.RealTimeData;
import com.elviren.app.REST.model.RegisterAndroidDeviceResponse;
import com.elviren.app.REST.model.UserInfo;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface API {

    String devInfo = "/getTrackers.json";

    @GET(devInfo)
    GetTrackers getTrackers(@Query("loginKey") String loginKey);


    String deviceOnlineStatus = "/deviceOnlineStatus.json";

    @POST(deviceOnlineStatus)
    DeviceStatus deviceOnlineStatus(@Query("loginKey") String loginKey,
                                    @Query("trackerId") String trackerId);

    /**
     * Unlike the other paths, this one has no .json suffix and is called with GET, and its
     * parameter key is the lowercase userid.
     */
    String registerAndroidDevice = "/registerAndroidDevice";

    @GET(registerAndroidDevice)
    RegisterAndroidDeviceResponse registerAndroidDevice(@Query("token") String token,
                                                        @Query("userid") String userid,
                                                        @Query("app_uuid") String app_uuid,
                                                        @Query("appName") String appName,
                                                        @Query("os") String os
    );


    String userLogin = "/userLogin.json";

    /**
     * Takes the same three values that User keeps statically, sending timeZone along with the
     * credentials.
     */
    @POST(userLogin)
    LoginKey loginKey(@Query("userName") String userName, @Query("password") String password, @Query("timeZone") String timeZone);

    String userInfo = "/userInfo.json";

    @POST(userInfo)
    UserInfo userInfo(@Query("loginKey") String loginKey, @Query("userName") String userName);

    String getRealTimeData = "/getRealTimeData.json";

    @POST(getRealTimeData)
    RealTimeData getRealTimeData(@Query("loginKey") String loginKey, @Query("trackerId") String trackerId);

    String getHistorys = "/getHistorys.json";

    /**
     * timeFrom and timeTo are passed through as plain strings, so the caller must format them as
     * the server expects; the reply's data is an array.
     */
    @POST(getHistorys)
    GetHistorysResponse getHistorys(@Query("loginKey") String loginKey, @Query("trackerId") String trackerId, @Query("timeFrom") String timeFrom,
                                    @Query("timeTo") String timeTo);

    String deviceSetting = "/deviceSetting.json";

    /**
     * One endpoint serves every setting: type, operations and value are free strings, so which
     * combinations are valid is not checked on this side.
     */
    @POST(deviceSetting)
    DeviceSettingResponse deviceSetting(@Query("loginKey") String loginKey, @Query("trackerId") String trackerId,
                                        @Query("type") String type, @Query("operations") String operations, @Query("value") String value);

    String addTracker = "/addTracker.json";

    /**
     * trackerId is not sent here; it appears in GetTrackersData and is the value that
     * deleteTracker and the other tracker calls take.
     */
    @POST(addTracker)
    AddTrackerResponse addTracker(@Query("loginKey") String loginKey,
                                  @Query("trackerName") String trackerName,
                                  @Query("trackerIMEI") String trackerIMEI,
                                  @Query("simNumber") String simNumber,
                                  @Query("carmodelId") String carmodelId,
                                  @Query("mailEnabled") String mailEnabled);


    String deleteTracker = "/deleteTracker.json";

    @POST(deleteTracker)
    DeleteTrackerResponse deleteTracker(@Query("loginKey") String loginKey, @Query("trackerId") String trackerId);

    String addUser = "/addUser.json";

    /**
     * Some Java parameter names differ from their query keys: company is sent as companyName and
     * privilege as isAdmin.
     */
    @POST(addUser)
    AddUserResponse addUser(@Query("loginKey") String loginKey, @Query("userName") String userName, @Query("password") String password,
                            @Query("realName") String realName, @Query("email") String email, @Query("gender") String gender, @Query("country") String country, @Query("companyName") String company,
                            @Query("address") String address, @Query("mobile") String mobile, @Query("isAdmin") String privilege, @Query("description") String description);

    String getGeoFences = "/getGeoFences.json";

    @POST(getGeoFences)
    GetGeoFencesResponse getGeoFences(@Query("loginKey") String loginKey, @Query("trackerId") String trackerId);

    String addGeoFence = "/addGeoFence.json";

    @POST(addGeoFence)
    AddGeoFenceResponse addGeoFence(@Query("loginKey") String loginKey, @Query("trackerId") String trackerId, @Query("name") String name, @Query("data") String data,
                                    @Query("condition") String condition, @Query("state") String state, @Query("checkSMS") String checkSMS);

    String deleteGeoFence = "/deleteGeoFence.json";

    /**
     * The record to remove is named by the query key alarmId, and no trackerId is sent.
     */
    @POST(deleteGeoFence)
    DeleteGeoFenceResponse deleteGeoFence(@Query("loginKey") String loginKey, @Query("alarmId") String alarmId);

}
