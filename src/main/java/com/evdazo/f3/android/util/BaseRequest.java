package com.evdazo.f3.android.util;

/**
 * 请求对象的基类
 */
public class BaseRequest {
}
