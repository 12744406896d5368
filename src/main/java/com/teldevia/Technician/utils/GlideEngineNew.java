package com.teldevia.Technician.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideEngineNew {
    private static final GlideEngineNew instance = new GlideEngineNew();

    private GlideEngineNew() {
    }

    public static GlideEngineNew getInstance() {
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
