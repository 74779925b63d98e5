/*
 * Request body for an advert request: a fixed ECID, plus the user id and device model read at
 * construction, and an IMEI passed in by the caller.
 */
package com.evdazo.f3.android.module.videob.bean.jsonentity;

import android.os.Build;

import com.evdazo.f3.android.corea.manager.Constants;

public class AdverRequestEntity {
    public String ECID="690588";
    public String Msisdn= Constants.userId;
    public String UA= Build.MODEL;
    public String IMEI;

    public AdverRequestEntity(String imet) {
        IMEI=imet;
    }
}
