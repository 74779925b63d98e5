/*
 * Shows an image captcha together with a field for typing its code. The caller supplies the image
 * as a string through setCaptchaImage and reads the typed code with getImageChptchaCode. Taps on
 * the two buttons and on the image reach the DialogClickListener as view ids. Only quit_ok closes
 * the dialog, after notifying the listener; confirm and image taps leave it open so the caller can
 * check the code or load a fresh image.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690588.android.R;

/**
 * 图形验证码输入对话框
 * 
 */
public class DialogImgCaptcha extends Dialog implements android.view.View.OnClickListener {

    private ImageView ivImageCaptcha;
    private TextView quit_ok, confirm_delete;
    private EditText etCaptchaCode;
    private DialogClickListener mDialogClickListener;

    public void setCallBack(DialogClickListener mLinstener) {
        this.mDialogClickListener = mLinstener;
    }

    public DialogImgCaptcha(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_image_captcha, null);
        quit_ok = (TextView) view.findViewById(R.id.quit_ok);
        confirm_delete = (TextView) view.findViewById(R.id.confirm_delete);
        ivImageCaptcha = (ImageView) view.findViewById(R.id.iv_captcha_img);
        etCaptchaCode = (EditText) view.findViewById(R.id.et_captcha_code);
        quit_ok.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
        ivImageCaptcha.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Screen width minus 200 pixels, so a 1080-pixel screen gives an 880-pixel dialog; the
        // back key cannot close it.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - 200;
        setCancelable(false);
        dialogWindow.setAttributes(lp);

    }

    /**
     * 设置验证码图片
     */
    public void setCaptchaImage(String base64Image) {
        // A null string, an empty string, or a string that ImageUtils.stringToBitmap turns into no
        // bitmap all leave the current image unchanged.
        if (base64Image != null) {
            if (!StringUtil.isNullOrEmpty(base64Image)) {

                Bitmap bitmap = ImageUtils.stringToBitmap(base64Image);
                if (bitmap != null) {
                    ivImageCaptcha.setImageBitmap(bitmap);
                }
            }
        }

    }

    /**
     * 获取图形验证码
     */
    public String getImageChptchaCode() {
        // Starts as an empty string so a missing field still yields a value. The typed text is
        // trimmed, then passed through StringUtil.isStrEmptyInit before it is returned.
        String imageCaptChaCode = "";
        if (etCaptchaCode != null) {
            imageCaptChaCode = etCaptchaCode.getText().toString().trim();
        }
        return StringUtil.isStrEmptyInit(imageCaptChaCode);
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.quit_ok:
            // Here the listener runs before dismiss, the reverse of the order used by the close
            // buttons in the other dialogs.
            mDialogClickListener.onClick(R.id.quit_ok);
            dismiss();
            break;
        case R.id.confirm_delete:
            mDialogClickListener.onClick(R.id.confirm_delete);
            break;
        // Tapping the image only reports its id; fetching a new captcha and calling
        // setCaptchaImage again is left to the caller.
        case R.id.iv_captcha_img:
            mDialogClickListener.onClick(R.id.iv_captcha_img);
            break;
        default:
            break;
        }
    }

}
