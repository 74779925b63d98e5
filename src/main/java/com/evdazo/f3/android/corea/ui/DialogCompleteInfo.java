/*
 * Shows a dialog where the user sets an avatar and a nickname; the back key cannot close it. The
 * dialog only renders state and forwards clicks: taps on the close button, the avatar, the avatar
 * edit icon and the confirm button reach the DialogClickListener as the tapped view's id, and the
 * caller decides what to do. The caller pushes an avatar in through setUserHeaderIcon or
 * setUserHeaderBitmapIcon, shows or hides the warning with setNickNameInputTip, and reads the
 * entry with getNickNameEditTextString. setCallBack must be called before the first tap, because
 * onClick uses the listener without a null check.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.CircleImageView;
import com.evdazo.f3.android.util.udview.EditTextWithDelete;
import com.evdazo.f3.ec690588.android.R;

/**
 * 完善用户资料（头像、昵称）对话框
 * 
 */
public class DialogCompleteInfo extends Dialog implements android.view.View.OnClickListener {

    private CircleImageView civ_complete_info_hearder;
    private EditTextWithDelete et_complete_nick_name;
    private TextView tv_complete_info_warming;
    private DialogClickListener mDialogClickListener;
    /**
     * Display options for URL avatar loads, built once per dialog instance.
     */
    private DisplayImageOptions headerOptions = ImageLoaderOptions.headerImageOptions();

    /**
     * Stores the single receiver of every click id; a later call replaces the earlier listener.
     */
    public void setCallBack(DialogClickListener mLinstener) {
        this.mDialogClickListener = mLinstener;
    }

    public DialogCompleteInfo(Context context) {
        // init runs inside the constructor, so every view field is set before any public method
        // can touch it.
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_snsc_complete_info, null);
        tv_complete_info_warming = (TextView) view.findViewById(R.id.tv_complete_info_warming);
        final TextView tv_complete_info_comfirm = (TextView) view.findViewById(R.id.tv_complete_info_comfirm);
        final ImageView iv_close_complete_view = (ImageView) view.findViewById(R.id.iv_close_complete_view);
        final ImageView iv_complete_header_edit = (ImageView) view.findViewById(R.id.iv_complete_header_edit);
        civ_complete_info_hearder = (CircleImageView) view.findViewById(R.id.civ_complete_info_hearder);
        et_complete_nick_name = (EditTextWithDelete) view.findViewById(R.id.et_complete_nick_name);
        iv_close_complete_view.setOnClickListener(this);
        civ_complete_info_hearder.setOnClickListener(this);
        iv_complete_header_edit.setOnClickListener(this);
        tv_complete_info_comfirm.setOnClickListener(this);
        // Confirm is enabled only while the field holds at least one character, whitespace
        // included. For example, typing a single space enables it, yet getNickNameEditTextString
        // trims that entry down to an empty string.
        et_complete_nick_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入昵称后才允许提交
                if (s.length() > 0) {
                    tv_complete_info_comfirm.setBackgroundResource(R.drawable.framework_usercentre_complete_info_comfirm_bg);
                    tv_complete_info_comfirm.setEnabled(true);
                    tv_complete_info_comfirm.setClickable(true);
                } else {
                    tv_complete_info_comfirm.setBackgroundResource(R.drawable.framework_usercentre_complete_info_comfirm_normal_bg);
                    tv_complete_info_comfirm.setEnabled(false);
                    tv_complete_info_comfirm.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the screen width minus 200 pixels, so a 1080-pixel-wide screen gives an
        // 880-pixel dialog with a margin on each side.
        lp.width = ScreenUtils.getScreenWidth(getContext()) - 200;
        dialogWindow.setAttributes(lp);
        // The back key cannot dismiss the dialog; within this class only the close button calls
        // dismiss.
        setCancelable(false);
    }

    /**
     * 设置用户头像
     */
    public void setUserHeaderIcon(String headPhotoUrl) {
        // A null or empty URL shows the bundled default_user_logo drawable instead of starting an
        // ImageLoader request.
        if (!StringUtil.isNullOrEmpty(headPhotoUrl)) {
            ImageLoader.getInstance().displayImage(headPhotoUrl, civ_complete_info_hearder, headerOptions);
        } else {
            civ_complete_info_hearder.setImageResource(R.drawable.default_user_logo);
        }
    }

    /**
     * 设置用户头像
     */
    public void setUserHeaderBitmapIcon(Bitmap bitmap) {
        // A null bitmap leaves whatever avatar is currently displayed.
        if (bitmap != null) {
            civ_complete_info_hearder.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置昵称输入框提示
     * 
     * @param isShow
     */
    public void setNickNameInputTip(boolean isShow) {
        if (isShow) {
            tv_complete_info_warming.setVisibility(View.VISIBLE);
        } else {
            tv_complete_info_warming.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户输入的昵称
     */
    public String getNickNameEditTextString() {
        // The text is trimmed, so a nickname of only spaces comes back as an empty string, and the
        // caller must check for that.
        return "" + et_complete_nick_name.getText().toString().trim();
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
        case R.id.iv_close_complete_view:
            // Close requests dismiss before notifying, so the listener runs after the dialog was
            // told to go away.
            dismiss();
            mDialogClickListener.onClick(R.id.iv_close_complete_view);
            break;
        // 设置用户头像！
        case R.id.civ_complete_info_hearder:
            mDialogClickListener.onClick(R.id.civ_complete_info_hearder);
            break;
        case R.id.iv_complete_header_edit:
            mDialogClickListener.onClick(R.id.iv_complete_header_edit);
            break;
        // 提交设置
        case R.id.tv_complete_info_comfirm:
            mDialogClickListener.onClick(R.id.tv_complete_info_comfirm);
            break;
        case R.id.iv_logo_edit:
            mDialogClickListener.onClick(R.id.iv_logo_edit);
            break;
        default:
            break;
        }

    }

}
