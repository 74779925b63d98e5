/*
 * Holds the app's push-receive permission name as a constant.
 */
package com.evdazo.f3.ec690588.android;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.evdazo.f3.ec690588.android.permission.MIPUSH_RECEIVE";
    }
}
