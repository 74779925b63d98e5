/*
 * Builds and sends a multipart form request that publishes a topic. sendTopic fills the fields
 * every topic type shares, then hands the same PostFormBuilder to a per-type helper. Each helper
 * adds its own fields or files and executes the request with the caller's callback. For pictures,
 * sending waits until PicCompressUtil reports the compressed files, so the request is built inside
 * that listener.
 */
package com.evdazo.f3.android.module.snsc.manager;

import android.graphics.BitmapFactory;
import android.os.Build;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.constants.AppConstants;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.utils.PicCompressUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CircleHM {

    public static ExecutorService sExecutors = Executors.newSingleThreadExecutor();

    /**
     * The caller's callback gets the result of whichever helper runs. The cid and moduleType
     * arguments are sent as strings next to the entity's own fields.
     */
    public static void sendTopic(Callback callback,
                                 final SnsTopicDetailsEntity entity,
                                 final int cid,final int moduleType) {
        final PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url("http://mod.example/SNSC/api/v3/PublishMessage")
                .addParams("type", entity.type + "")
                .addParams("ecid", "690588")
                .addParams("uid", entity.getUid() + "")
                .addParams("cid", cid + "")
                .addParams("moduleType", moduleType + "")
                .addParams("content", entity.getMcontent())
                .addParams("clientTimestamp", StringUtil.isStrEmptyInit(entity.getAddtime()))
                .addParams("UA", Build.MODEL)
                .addParams("touserids", entity.at_list);
        // type: 0 pictures, 1 voice, 2 video, 3 goods
        switch (entity.type) {
            // Any type other than the four constants falls through here, and no request is built
            // or executed.
            default:break;
            case AppConstants.TOPIC_TYPE_PICS:
                sendPics(postFormBuilder,entity,callback);
                break;
            case AppConstants.TOPIC_TYPE_VOICE:
                sendVoice(postFormBuilder,entity,callback);
                break;
            case AppConstants.TOPIC_TYPE_VIDEO:
                sendVideo(postFormBuilder,entity,callback);
                break;
            case AppConstants.TOPIC_TYPE_GOODS:
                sendGoods(postFormBuilder,entity,callback);
                break;
        }
    }

    private static void sendVoice(PostFormBuilder postFormBuilder, SnsTopicDetailsEntity entity,
                                  Callback callback) {
        // Voice posts send the duration, size and name as fields, and upload the file at voice_url
        // under the form key "voice".
        postFormBuilder.addParams("voiceDuration", entity.voice_duration+"")
                .addParams("voiceSize", entity.voice_size+"")
                .addParams("voiceName", entity.voice_name)
                .addFile("voice", entity.voice_name, new File(entity.voice_url))
                .build().execute(callback);
    }

    private static void sendVideo(PostFormBuilder postFormBuilder, SnsTopicDetailsEntity entity,
                                  Callback callback) {

    }

    private static void sendGoods(PostFormBuilder postFormBuilder, SnsTopicDetailsEntity entity,
                                  Callback callback) {
        // Goods posts add only the product id to the shared fields. They carry no file.
        postFormBuilder.addParams("productId", entity.product_id + "")
                .build().execute(callback);
    }

    /**
     * Sends picture topics. The request goes out after compression finishes, or at once when there
     * are no image paths.
     */
    private static void sendPics(final PostFormBuilder postFormBuilder,
                                 final SnsTopicDetailsEntity entity,
                                 final Callback callback) {
        List<String> urls = entity.getImgurl();
        // onBefore is invoked by hand before compression starts, with a null request and 0, so the
        // caller can react before the slow step.
        callback.onBefore(null,0);
        // With exactly one image, its width and height are sent as well. inJustDecodeBounds reads
        // only the header dimensions and loads no pixel data.
        if (urls != null && urls.size() == 1) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(urls.get(0), options);
            postFormBuilder.addParams("oneImgWidth", options.outWidth + "")
                    .addParams("oneImgHeight", options.outHeight + "");
        }
        // A null or empty list skips compression and takes the else branch, which posts the text
        // fields alone.
        if (urls != null && urls.size() != 0) {
            PicCompressUtil.getInstance(App.CONTEXT).setCompressDatas(urls)
                    .setCompressListener(new PicCompressUtil.CompressListener() {
                        @Override
                        public void onComplete(List<File> successFiles) {
                            // Form keys are numbered by position among the files compression
                            // returned. Three files become img0, img1 and img2. Only the returned
                            // files are attached.
                            for (int i = 0; i < successFiles.size(); i++) {
                                postFormBuilder.addFile("img" + i,
                                        "img" + System.currentTimeMillis() + ".jpg",
                                        successFiles.get(i));
                            }
                            // Executing here, inside onComplete, means the files are already on
                            // the builder when the request is built.
                            postFormBuilder.build().execute(callback);
                        }
                    }).go();
        } else {
            postFormBuilder.build().execute(callback);
        }
    }
}
