/*
 * Request body for a video action: a fixed ecid, plus the user, the video id and the action type
 * given to the constructor.
 */
package com.evdazo.f3.android.module.videob.bean.jsonentity;

public class VideoActionRequestEntity {
    public String ecid="690588";
    public String msisdn;
    public int videoid;
    public int optype;
    public VideoActionRequestEntity(String msisdn,int id,int optqype) {
        this.msisdn=msisdn;
        this.videoid=id;
        this.optype=optqype;
    }
}
