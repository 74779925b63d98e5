/*
 * Constants shared by the video module: the jumpDetails code, three action types (0 like, 1 look,
 * 2 collect), the "ecid" key name, the intent extra key, and two endpoint URLs built on the global
 * server domain.
 */
package com.evdazo.f3.android.module.videob.constant;

import com.evdazo.f3.android.corea.manager.ClientConfig;

public interface VideobConstant {

    int jumpDetails = 1001;

    interface VideobConstantUrl {

        int ACTION_TYPE_LIKE=0;
        int ACTION_TYPE_LOOK=1;
        int ACTION_TYPE_COLLECT=2;

        String EC_ID = "ecid";


        // 获取视频广告地址
        String ADVERT_URL= ClientConfig.Global_ServerDomain + "/VideoB/GetVideoCarousel";
        //视频点赞
        String VIDEO_ACTION_URL= ClientConfig.Global_ServerDomain + "/VideoB/SetVideoAction";

    }
    String ENTITY="entity";

}
