/*
 * Screen for writing an order evaluation: text with a live character counter, a star rating, an
 * anonymous flag and photos. A photo comes from the camera or gallery, goes through the system
 * crop activity, and the cropped file's Uri becomes a tagged thumbnail inserted at the front of
 * mImgLl. On send the text is required. The rating, flag, shop and order ids from createIntent and
 * the files of all children but the last in mImgLl go out as one multipart POST through APIClient.
 * A true result closes the screen with RESULT_OK.
 */
package com.evdazo.f3.android.module.ecc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.ec690588.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddEvaluationUI extends UI {

    /**
     * Intent extra keys, written by createIntent and read in submit.
     */
    private static final String ORDER_ID = "order_id";
    private static final String SHOP_ID = "shop_id";
    private PreferencesManager mPreferencesManager;
    private Dialog           mChooseImgDialog;
    /**
     * Request codes routed in onActivityResult: camera and gallery results go on to cropping, and
     * the crop result adds a thumbnail.
     */
    private static final int REQUEST_TAKE_PHOTO = 101; // 获取相机图片
    private static final int REQUEST_PICK_PHOTO = 102; // 获取相册图片
    private static final int CROP_PHOTO         = 103; // 裁剪
    private String           strImgName;
    /**
     * Holds the camera target Uri until the photo returns, and is then replaced in startPhotoZoom
     * by the crop output. Both steps read this single field, so only one capture can be pending at
     * a time.
     */
    private Uri              uri;
    private TextView         mEvaluationCountTv;
    private EditText         mEvalutationEt;
    private LinearLayout     mImgLl;
    private RatingBar        mEvaluationRb;
    private CheckBox         mAnonymousCb;
    /**
     * Cleared when a request starts and set again in onFinish, so taps on send during a request
     * are ignored.
     */
    private boolean isSubmitBtnClickable = true;

    @Override
    public void initUIResource() {
        setContentView(R.layout.module_ecc_evaluate);
        super.initUIResource();
        findViewById(R.id.add_img_btn).setOnClickListener(this);
        Button btn = (Button)findViewById(R.id.btn_top_right);
        btn.setOnClickListener(this);
        btn.setVisibility(View.VISIBLE);
        btn.setText("发送");
        mEvalutationEt = (EditText)findViewById(R.id.evaluate_et);
        mEvaluationCountTv = (TextView)findViewById(R.id.evaluate_text_count_tv);
        mImgLl = (LinearLayout)findViewById(R.id.evaluate_img_ll);
        mEvaluationRb = (RatingBar)findViewById(R.id.evaluate_rb);
        findViewById(R.id.anonymous_rl).setOnClickListener(this);
        mAnonymousCb = (CheckBox)findViewById(R.id.anonymous_cb);
        mEvalutationEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 12 characters show "12/80".
                mEvaluationCountTv.setText(s.length() + "/80");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPreferencesManager = new PreferencesManager(this);
        setTitle();
    }

    private void setTitle() {
        findViewById(R.id.content_title_img).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
        tvTitle.setText(getString(R.string.module_ecc_evaluation));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_top_right:
                if (isSubmitBtnClickable) {
                    submitEvaluation();
                }
                break;
            // These ids belong to the chooser dialog's views, which buildDialog wires to this same
            // listener.
            case R.id.take_photo:
                takePhoto(REQUEST_TAKE_PHOTO);
                mChooseImgDialog.dismiss();
                break;
            case R.id.pick_photo:
                pickPhoto(REQUEST_PICK_PHOTO);
                mChooseImgDialog.dismiss();
                break;
            case R.id.cancel:
                mChooseImgDialog.dismiss();
                break;
            case R.id.add_img_btn:
                buildDialog();
                break;
            case R.id.anonymous_rl:
                mAnonymousCb.setChecked(!mAnonymousCb.isChecked());
                break;
            case R.id.img_rl:
                // Thumbnails added in onActivityResult use this activity as their click listener.
                // Tapping one with this id asks before removing it.
                confirmRemoveImg(v);
                break;
        }
    }

    private void confirmRemoveImg(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddEvaluationUI.this,R.style.MyDialog);  
        builder.setTitle(R.string.hint).setMessage(getString(R.string.confirm_remove_img))
            .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removing the view also drops its image from the upload, because submit reads
                    // the Uris from mImgLl's children.
                    mImgLl.removeView(v);
                }
            });
        builder.show();
    }

    /**
     * 提交评价
     */
    private void submitEvaluation() {
        // Only emptiness is checked, so text of spaces alone passes.
        if (TextUtils.isEmpty(mEvalutationEt.getText().toString())) {
            showToast(R.string.module_ecc_pls_input_evaluation);
            return;
        } else {
            submit();
        }
    }

    private void submit() {
        RequestParams params = new MultiFileRequestParams();
        // APIClient.post puts client and ecid again with the same values.
        params.put("client", "android");
        params.put("ecid", "690588");
        params.put("userId", mPreferencesManager.getUserNewId());
        params.put("shopId", getIntent().getStringExtra(SHOP_ID) );
        params.put("orderId", getIntent().getStringExtra(ORDER_ID));
        // The rating is truncated to whole stars, so 3.5 is sent as "3".
        params.put("evaluateStar", String.valueOf((int) mEvaluationRb.getRating()));
        params.put("evaluateDesc", mEvalutationEt.getText().toString());
        params.put("isAnonymous", String.valueOf(mAnonymousCb.isChecked()));
        
        // The last child of mImgLl is skipped, and every other child carries its image Uri as its
        // tag. Thumbnails are added at index 0, so child 0 is the newest image and is sent as
        // file0.
        for (int i = 0; i < mImgLl.getChildCount() - 1; i++) {
            Uri uri = (Uri) mImgLl.getChildAt(i).getTag();
            try {
                params.put("file" + i, new FileInputStream(new File(uri.getPath())), "file" + i, "file");
            } catch (FileNotFoundException e) {
                // A file that can no longer be opened is logged and left out, and the request
                // still goes ahead.
                LogManager.e(e.toString());
            }
        }
        APIClient.post("/mealevaluateclient/meal_evaluateclient!evaluate", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Set up here and undone in onFinish, so the loading dialog and the send lock are
                // released after both success and failure.
                mLoadingDialog.show(AddEvaluationUI.this);
                isSubmitBtnClickable = false;
            }

            @Override
            public void onSuccess(String content) {
                try {
                    LogManager.d(AddEvaluationUI.class,"getBanners:" + content);
                    BaseResponseBean bean = JSON.parseObject(content, BaseResponseBean.class);
                    showToast(bean.message);
                    // The server message is shown in either case. Only a true result sets
                    // RESULT_OK and closes the screen.
                    if (bean.result) {
                        setResult(RESULT_OK);
                        finish();
                    }         
                } catch (Exception e) {
                    // Parse errors go through the same failure path as network errors.
                    onFailure(e, "Exception on dealing result data.");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogManager.e(AddEvaluationUI.class,error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingDialog.close();
                isSubmitBtnClickable = true;
            }

        });
    }

    /**
     * 弹出选择相框还是相机
     */
    private void buildDialog() {
        // Built once and reused, and its three buttons route back to onClick.
        if (mChooseImgDialog == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.framework_usercentre_select_photo, null);

            v.findViewById(R.id.pick_photo).setOnClickListener(this);
            v.findViewById(R.id.take_photo).setOnClickListener(this);
            v.findViewById(R.id.cancel).setOnClickListener(this);

            mChooseImgDialog = new Dialog(this, R.style.MyDialog);
            mChooseImgDialog.setContentView(v);
            mChooseImgDialog.setCancelable(true);
        }

        mChooseImgDialog.show();
    }

    // 相册
    private void pickPhoto(int requestcode) {
        // 跳到下一个界面，选择相册图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Picks from external image storage. The chosen content Uri comes back in data.getData().
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestcode);
    }

    // 照相
    private void takePhoto(int requestcode) {
        // Without an SD card the tap does nothing.
        if (Engine.hasSDCard()) {
            // 跳到下一个界面，打开照相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String strImgPath = Constants.TT_DOWNLOAD_ROOT;
            // The quoted IMG is literal text, so names read IMG_, then date and time digits, then
            // .jpg.
            strImgName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            File out = new File(strImgPath);
            if (!out.exists()) {
                out.mkdirs();
            }
            out = new File(strImgPath, strImgName);
            // Kept in the field because the camera writes to EXTRA_OUTPUT, and onActivityResult
            // crops that file.
            uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, requestcode);
            startActivityForResult(intent, requestcode);
        }

    }

    /**
     * Asks for a square 640 by 640 crop, written to a new file rather than returned as data. The
     * new output Uri replaces uri, so the CROP_PHOTO step reads the cropped file, not the source.
     */
    public void startPhotoZoom(Uri uriInput) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriInput, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The name is the current time in milliseconds followed by temp.jpg, joined directly to
        // TT_DOWNLOAD_ROOT, so each crop gets its own file.
        uri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + System.currentTimeMillis() + "temp.jpg");
        intent.putExtra("output", uri);

        startActivityForResult(intent, CROP_PHOTO);
    }


    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and leave uri unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The camera result carries no data, so the file Uri saved in takePhoto is
                // cropped.
                startPhotoZoom(uri);
                break;
            case REQUEST_PICK_PHOTO:
                startPhotoZoom(data.getData());
                LogManager.d("-----userInfo----" + "相册Uri-----------" + data.getData());
                break;
            case CROP_PHOTO:
                // Here uri is the crop output set by startPhotoZoom. The thumbnail keeps it as its
                // tag for submit and removal.
                if (uri != null) {
                    View view = LayoutInflater.from(AddEvaluationUI.this).inflate(R.layout.module_ecc_evaluation_img_view, null);
                    view.setTag(uri);
                    view.setOnClickListener(this);
                    ImageView contentIv = (ImageView) view.findViewById(R.id.img_iv);
                    ImageLoader.getInstance().displayImage(uri.toString(), contentIv);
                    ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);
                    cancelIv.setVisibility(View.VISIBLE);
                    // Inserting at index 0 keeps the last child, which is not an image, at the
                    // end, and submit's loop relies on that.
                    mImgLl.addView(view, 0);
                } else {
                    showToast("获取图片失败");
                }

                break;
        }
    }

    /**
     * Puts both ids into the extras that submit sends. A caller that starts the screen with
     * startActivityForResult receives RESULT_OK after a successful submit.
     */
    public static Intent createIntent(Context context, String shopId, String orderId) {
        Intent it = new Intent(context, AddEvaluationUI.class);
        it.putExtra(SHOP_ID, shopId);
        it.putExtra(ORDER_ID, orderId);
        return it;
    }
}
