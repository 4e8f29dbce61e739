/*
 * Gson model for an OTP reply: a Boolean status and the OTP as a string, each null when its key is
 * missing.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("otp")
    @Expose
    private String otp;

    public Boolean getStatus() {
        return status;
    }

    public String getOtp() {
        return otp;
    }

}
