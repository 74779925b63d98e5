package com.evdazo.f3.android.corea.personalcentre;

/**
 * 签到积分的返回
 */
public class OutGetPoint extends BaseResponse {
}
