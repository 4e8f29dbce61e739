/*
 * Retrofit builds an implementation from these annotations. Each method POSTs its argument, which
 * Gson turns into JSON, to a path resolved against ApiClient's base URL, and returns a Call that
 * callers enqueue.
 */
package unnamed;

import cgg.gov.ghmcvigil.beanmodule.APIRequest;
import cgg.gov.ghmcvigil.beanmodule.viewgrievance.CheckBean;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The back end's JSON calls, relative to ApiClient's base URL.
 */
public interface OtpService {
    @POST("resend_otp")
    Call<OtpResponse> sendOtp(@Body JsonObject body);

    @POST("grievance_types")
    Call<GrievanceListResponse> fetchGrievances(@Body JsonObject body);

    /**
     * This is the only call whose body is a bean; Gson sends its fields under their Java names.
     */
    @POST("register_grievance")
    Call<CompanyStatusResponse> submitGrievance(@Body APIRequest request);

    @POST("view_grievances")
    Call<ViewGrievancesResponse> viewGrievances(@Body JsonObject body);

    @POST("grievance_details")
    Call<CheckBean> getGrievanceDetails(@Body JsonObject body);

    @POST("post_comment")
    Call<CompanyIdStatusResponse> submitComment(@Body JsonObject body);

    @POST("post_feedback")
    Call<TagStatusResponse> submitFeedback(@Body JsonObject body);

    @POST("reopen_grievance")
    Call<CompanyIdStatusResponse> postReopen(@Body JsonObject body);
}
