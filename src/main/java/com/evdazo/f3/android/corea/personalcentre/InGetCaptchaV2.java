/*
 * Request body for a captcha call. On top of BaseRequest it carries ECID, a mobile number, an
 * operation type, the typed image captcha text and an isConfirmUpdateMobile flag, each through a
 * plain getter and setter.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.evdazo.f3.android.util.BaseRequest;

public class InGetCaptchaV2 extends BaseRequest {

    public String getIsConfirmUpdateMobile() {
        return isConfirmUpdateMobile;
    }

    public void setIsConfirmUpdateMobile(String isConfirmUpdateMobile) {
        this.isConfirmUpdateMobile = isConfirmUpdateMobile;
    }

    /**
     * Kept as a String, not a boolean, so any text the caller sets is sent as it is.
     */
    private String isConfirmUpdateMobile;
    public String getECID() {
        return ECID;
    }
    public void setECID(String eCID) {
        ECID = eCID;
    }
    public String getMsisdn() {
        return Msisdn;
    }
    public void setMsisdn(String msisdn) {
        Msisdn = msisdn;
    }
    public int getOperType() {
        return OperType;
    }
    public void setOperType(int operType) {
        OperType = operType;
    }
    private String ECID;
    private String Msisdn;
    private int OperType;
    /**
     * Text the user read from the image captcha, sent with the number.
     */
    private String imgCaptcha;
    public String getImgCaptcha() {
        return imgCaptcha;
    }
    public void setImgCaptcha(String imgCaptcha) {
        this.imgCaptcha = imgCaptcha;
    }


}
