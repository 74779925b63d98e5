/*
 * Loads bitmaps for image URLs on a five-thread pool and hands them back on the thread that built
 * the loader. Each URL maps to a disk file named by its MD5 under the image cache folder.
 * loadImageFromUrl downloads that file only when it is missing or under 2 bytes, then decodes it
 * scaled to maxWidth by maxHeight. With isCache set, results also go into imageCache as soft
 * references that the garbage collector may clear, so each entry point checks for a non-null
 * referent before reuse. The loadDrawable variants differ in what they do with a hit and with
 * placeholders while the fetch runs.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.Base64Utils;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Document;

public class AsyncImageLoader {
    /**
     * Keyed by image URL, and synchronized because pool threads write it while the caller thread
     * reads it. A failed load stores a reference to null, which reads as a miss and triggers a new
     * fetch next time.
     */
    public Map<String, SoftReference<Bitmap>> imageCache;
    private ExecutorService executorService;
    /**
     * Upper bounds passed to ImageUtils.decode for every bitmap; the no-argument constructor uses
     * 128 by 128.
     */
    private int maxWidth, maxHeight;

    /**
     * 必须在创建上下文界面初始化
     */
    public AsyncImageLoader() {

        imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>()); // 线程池与主线程同时读写
        executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
        maxWidth = 128; // 默认128尺寸
        maxHeight = 128;
    }

    public AsyncImageLoader(int maxWidth, int maxHeight) {

        imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread running the constructor, so the
     * loader must be made on the main thread for callbacks to land there.
     */
    private final Handler handler = new Handler();

    /**
     * 
     * @param imageUrl
     *            图像url地址
     * @param callback
     *            回调接口
     * @return 返回内存中缓存的图像，第一次加载返回null
     */
    public Bitmap loadDrawable(final String imageUrl, final boolean isCache,
            final ImageCallback callback) {
        // 如果缓存过就从缓存中取出数据
        if (isCache && imageCache.containsKey(imageUrl)) {
            // A live cached bitmap is returned at once with no callback. Otherwise the method
            // returns null, and the callback fires later on the handler thread only if decoding
            // produced a bitmap, so a failed download never calls it.
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null)
                return softReference.get();
        }
        // 缓存中没有图像，则从网络上取出数据，并将取出的数据缓存到内存中
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    final Bitmap drawable = loadImageFromUrl(imageUrl);
                    if (isCache)
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(
                                drawable));
                    if (drawable != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.imageLoaded(drawable);
                            }
                        });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return null;
    }

    public void loadDrawable(final ImageView imageView,
            final int defalutResourceId, final int loadingResourceId,
            final String imageUrl, final boolean isCache,
            final ImageCallback callback) {
        // 如果缓存过就从缓存中取出数据
        if (isCache && imageCache.containsKey(imageUrl)) {
            // A cache hit is applied straight to imageView without calling the callback. On a miss
            // the callback must set the image, since this method never touches imageView after the
            // fetch.
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null) {
                imageView.setImageBitmap(softReference.get());
                return;
            }
        }

        // 缓存中没有图像，则从网络上取出数据，并将取出的数据缓存到内存中
        if (imageUrl == null || "".equalsIgnoreCase(imageUrl)) {
            if (defalutResourceId > 0)
                imageView.setImageResource(defalutResourceId);
        } else if (loadingResourceId > 0)
            imageView.setImageResource(loadingResourceId);
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    final Bitmap drawable = loadImageFromUrl(imageUrl);
                    if (isCache)
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(
                                drawable));
                    if (drawable != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.imageLoaded(drawable);
                            }
                        });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public void loadDrawableForArticleC(ImageView imageView,
            final int defalutResourceId, final int loadingResourceId,
            final String imageUrl, final boolean isCache,
            final ImageCallback callback) {
        // 如果缓存过就从缓存中取出数据
        if (isCache && imageCache.containsKey(imageUrl)) {

            // Here a hit is delivered through the callback, synchronously on the calling thread,
            // and imageView is used only for placeholders.
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null) {
                callback.imageLoaded(softReference.get());
                return;
            }
        }
        // 缓存中没有图像，则从网络上取出数据，并将取出的数据缓存到内存中
        if (imageUrl == null || "".equalsIgnoreCase(imageUrl)) {
            if (defalutResourceId > 0)
                imageView.setImageResource(defalutResourceId);
        } else if (loadingResourceId > 0)
            imageView.setImageResource(loadingResourceId);
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    final Bitmap drawable = loadImageFromUrl(imageUrl);
                    if (isCache)
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(
                                drawable));
                    if (drawable != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.imageLoaded(drawable);
                            }
                        });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    protected Bitmap loadImageFromUrl(String imageUrl) {
        Bitmap bm = null;
        try {
            // The file name is the MD5 of the URL, so repeated requests for one URL share one file
            // across loader instances.
            final String imgPath = Constants.TT_IMG_CACHE_FOLDE
                    + StringUtil.toMD5(imageUrl);
            File f = new File(imgPath);
            // A file of 0 or 1 bytes counts as absent, so a truncated leftover is downloaded
            // again; a 5 KB file is reused without any network call.
            if (!f.exists() || f.length() < 2) {
                FileDownLoad.downloadFile(imageUrl, imgPath, null);
            }
            // Checked again because the download may leave no file, in which case bm stays null.
            if (f.exists()) {
                bm = ImageUtils.decode(imgPath, maxWidth, maxHeight);
            }

        } catch (Exception e) {
            LogManager.logEx(e);
        }

        return bm;
    }

    protected Bitmap loadImageFromID(String id, String userId) {
        Bitmap bm = null;
        try {
            // Keyed by the MD5 of the file-service address plus id, so the same id under a
            // different server address gets a different file.
            final String imgPath = Constants.TT_IMG_CACHE_FOLDE
                    + StringUtil
                            .toMD5(Constants.getModuleInterfaceServer(null)
                                    + Constants.INTERFACE_GETFILE + id);
            File f = new File(imgPath);
            if (!f.exists() || f.length() < 2) {

                // When handed the reply document, parseXML reads the result node. On success it
                // writes the Base64 FileData to imgPath, creating parent folders and deleting any
                // older file first. A decode or write error sets the result to false with a
                // notice.
                Response response = new Response() {
                    @Override
                    public Response parseXML(Document doc) {
                        Response response = new Response();
                        try {
                            getDefaultNode(doc, response);
                            if (response.isResult()) {
                                String fileData = getNodeByTagName(doc,
                                        "FileData");
                                File file = new File(imgPath);
                                FileUtils
                                        .createDirs(file.getParent(),
                                                true);
                                if (file.exists())
                                    file.delete();
                                FileOutputStream fileOutStream = new FileOutputStream(
                                        file);
                                fileOutStream.write(Base64Utils.decode(fileData));
                                fileOutStream.close();
                            }
                        } catch (Exception e) {
                            LogManager.logEx(e);
                            response.setResult(false);
                            response.setNotice("解码错误");
                        }
                        return response;
                    }
                };
                try {
                    // response is replaced by what execute returns; if that call throws, the
                    // anonymous instance stays and is checked below.
                    response = response.execute(
                            Constants.getModuleInterfaceServer(null)
                                    + Constants.INTERFACE_GETFILE, getPar(id,
                                    userId));

                } catch (Exception e) {
                    LogManager.logEx(e);
                    LogManager.e(getClass(), e.toString());
                }
                // Failure is only logged, with the notice if one came back and a fixed message
                // otherwise; decoding below still tries whatever file exists.
                if (response == null || !response.isResult()) {
                    if (response != null && response.getNotice() != null) {
                        LogManager.d(getClass(), response.getNotice());
                    } else
                        LogManager.d(getClass(), "发送失败");
                }
            }
            if (f.exists()) {
                bm = ImageUtils.decode(imgPath, maxWidth, maxHeight);
            }

        } catch (Exception e) {
            LogManager.logEx(e);
        }

        return bm;
    }

    // 生成请求包
    private ContentValues getPar(String fileId, String userId) {
        ContentValues cv = new ContentValues();
        StringBuilder strXML = new StringBuilder();
        try {
            cv.put("LoginMsisdn", userId);
            cv.put("ECID", "690588");
            cv.put("FileID", fileId);
            cv.put("MD5Verify", "MD5_VERIFY_PLACEHOLDER");
        } catch (Exception e) {
            LogManager.logEx(e);
            LogManager.e(getClass(), e.toString());
            e.printStackTrace();
        }
        LogManager.d(getClass(), strXML.toString());
        return cv;
    }

    public Bitmap loadDrawableCostom(final ImageView imageView,
            final int defalutResourceId, final int loadingResourceId,
            final String imageUrl, final boolean isCache,
            final ImageCallback callback) {
        // 如果缓存过就从缓存中取出数据
        if (isCache && imageCache.containsKey(imageUrl)
                && imageCache.get(imageUrl).get() != null) {
            SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
            if (softReference.get() != null) {
                Bitmap bitmap = softReference.get();
                imageView.setImageBitmap(bitmap);
                // Returns the cached bitmap after setting it; a miss returns null and delivers
                // later through the callback.
                return bitmap;
            }
        }

        // 缓存中没有图像，则从网络上取出数据，并将取出的数据缓存到内存中
        if (imageUrl == null || "".equalsIgnoreCase(imageUrl)) {
            if (defalutResourceId > 0)
                imageView.setImageResource(defalutResourceId);
        } else if (loadingResourceId > 0)
            imageView.setImageResource(loadingResourceId);
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    final Bitmap drawable = loadImageFromUrl(imageUrl);
                    if (isCache)
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(
                                drawable));
                    if (drawable != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                callback.imageLoaded(drawable);
                            }
                        });

                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return null;
    }

    /**
     * Receives a non-null bitmap on the handler thread for asynchronous loads;
     * loadDrawableForArticleC also calls it directly on a cache hit.
     */
    public interface ImageCallback {
        public void imageLoaded(Bitmap imageDrawable);
    }
}
