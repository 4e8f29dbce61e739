/*
 * Mutable pair of status and OTP strings; getResultStatus returns the value given to setStatus.
 */
package unnamed;

public class OtpStatusHolder {
    String status;
    String otp;

    public void setOtp(String otp){
        this.otp=otp;
    }
    public void setStatus(String status){
        this.status=status;
    }

    public String getOtp(){
        return otp;
    }

    public String getResultStatus(){
        return status;
    }
}
