package com.evdazo.f3.android.module.videob.mvp;

/**
 * Declares a class with no fields or methods.
 */
public class VideobMvp {
}
