/*
 * Reply shape with a result flag, an info text and an integer data value.
 */
package com.evdazo.f3.android.module.newsb.model;

public class UpdateExploreNumReq {
    public boolean result;
    public String info;
    public int data;
}
