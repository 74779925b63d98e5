/*
 * Holds a parsed list response: the items, a notice text, a success flag and a more-pages flag.
 */
package com.evdazo.f3.android.module.videob.bean;

import java.util.List;

public class VideoListRequest {
    public List<VideoListItem> info;

    public String notice;

    public boolean result;

    public boolean hasmore;
}
