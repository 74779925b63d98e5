/*
 * Shows the sign-in reward screen: a full-screen dialog with text lines for reward progress, total
 * signed-in days and today's points. The caller fills it through setContinueDayAndPoint,
 * setContinueDay and setTodayPoint. These can run before or after showDialog, because every view
 * exists once the constructor returns. Tapping the success image or pressing back closes it; the
 * tap only dismisses and forwards nothing to the listener.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690588.android.R;

/**
 * 签到获得积分对话框
 * 
 */
public class DialogSignPoint extends Dialog implements android.view.View.OnClickListener {



    private DisplayImageOptions headerOptions = ImageLoaderOptions.headerImageOptions();
    
    private ImageView iv_sign_success;
    private TextView tv_sign_continue_day;
    private TextView tv_sign_alreday_sign_day;
    private TextView tv_sign_point;
    private DialogClickListener mDialogClickListener;

    public DialogSignPoint(Context context) {
        super(context, R.style.dialog);
        init();
    }

    public void setCallBack(DialogClickListener mLinstener) {
        this.mDialogClickListener = mLinstener;
    }

    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_framework_sign_point, null);
        iv_sign_success = (ImageView) view.findViewById(R.id.iv_sign_success);
        tv_sign_continue_day = (TextView) view.findViewById(R.id.tv_sign_continue_day);
        tv_sign_alreday_sign_day = (TextView) view.findViewById(R.id.tv_sign_alreday_sign_day);
        tv_sign_point = (TextView) view.findViewById(R.id.tv_sign_point);
        iv_sign_success.setOnClickListener(this);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height are set to the screen size, so the dialog's own layout decides where
        // the visible card sits.
        lp.width = ScreenUtils.getScreenWidth(getContext());
        lp.height = ScreenUtils.getScreenHeight(getContext());
        dialogWindow.setAttributes(lp);
        setCancelable(true);
    }

    /**
     * 最近连续签到积分
     * 
     * @param cotinueDay 签到天数
     * @param signInPoint 签到积分
     * @param isShow 是否显示该布局
     * @param isShowPoint 是否显示签到获得的积分
     */
    public void setContinueDayAndPoint(int cotinueDay, int signInPoint, boolean isShow, boolean isShowPoint) {
        // isShow hides the progress line entirely. When it is shown, isShowPoint picks the
        // message. True reports the points just earned, so 5 gives "本次签到您获得了5分的积分奖励". False
        // reports the days still needed, so 3 gives "再连续签到3天可获得积分奖励". The argument the chosen
        // message does not use is ignored.
        if (tv_sign_continue_day != null) {
            if (isShow) {
                tv_sign_continue_day.setVisibility(View.VISIBLE);
                if (isShowPoint) {
                    tv_sign_continue_day.setText("本次签到您获得了" + signInPoint + "分的积分奖励");
                } else {
                    tv_sign_continue_day.setText("再连续签到" + cotinueDay + "天可获得积分奖励");
                }
            } else {
                tv_sign_continue_day.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 已经签到天数
     * 
     * @param cotinueDay 签到天数
     */
    public void setContinueDay(int cotinueDay) {
        if (tv_sign_alreday_sign_day != null) {
            // The day count is shown exactly as given, so 7 displays "已经签到7天", and zero or
            // negative values appear unchanged.
            tv_sign_alreday_sign_day.setText("已经签到" + cotinueDay + "天");
        }
    }

    /**
     * 签到积分
     * 
     * @param todayPoint 今天签到积分
     */
    public void setTodayPoint(int todayPoint) {
        if (tv_sign_point != null) {
            // The plus sign is literal text, so 10 shows "积分 +10" while -3 would show "积分 +-3".
            tv_sign_point.setText("积分 +" + todayPoint);
        }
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
        case R.id.iv_sign_success:
            dismiss();
            break;
        default:
            break;
        }

    }

}
