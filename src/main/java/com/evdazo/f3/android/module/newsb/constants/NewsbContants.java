/*
 * Bundle keys the newsb search fragments use to pass search text, list and module type.
 */
package com.evdazo.f3.android.module.newsb.constants;

public class NewsbContants {
    public static final String INTENT_NEWSB_SEARCH_LIST = "searchNewsbList";
    public static final String INTENT_MODULETYPE = "moduleType";
    public static final String INTENT_NEWSB_SEARCH_CONTENT = "searchNewsbList";
}
