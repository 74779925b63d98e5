package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.util.async_http.RequestParams;

/**
 * 带多个文件的请求参数（multipart）
 */
public class MultiFileRequestParams extends RequestParams {
}
