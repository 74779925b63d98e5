package com.evdazo.f3.android.corea.entity;

/**
 * Plain reply holder whose public fields are filled from the server reply. data holds an image
 * path.
 */
public class ImageCaptchaResp{

        /**
         * state : true
         * code : 200
         * message : SUCCESS
         * info : null
         * data : Image/2017/02/07/7/1486431219540.png
         */

        public boolean state;
        public int code;
        public String message;
        public String info;
        public String data;
 }
