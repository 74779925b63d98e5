/*
 * Adds to the adapter library's view holder a chainable call that loads an image URL into a child
 * view.
 */
package com.evdazo.f3.android.corea.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

/**
 * ViewHolder扩展，用于设置Http图片
 */

public class RBaseViewHolder extends BaseViewHolder {
    public RBaseViewHolder(View view) {
        super(view);
    }

    /**
     * Picasso loads asynchronously, so this returns before the image is shown; returning this lets
     * further setters be chained.
     */
    public RBaseViewHolder setHttpImage(Context context, int viewId, String url) {
        ImageView imageView = getView(viewId);
        Picasso.with(context).load(url).into(imageView);
        return this;
    }
}
