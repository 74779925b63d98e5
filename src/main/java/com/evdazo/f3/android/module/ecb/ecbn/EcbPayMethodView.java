/*
 * A panel for choosing a payment method that slides up from the bottom and back down inside this
 * FrameLayout. A click on the root view that no child consumes hides the panel and notifies the
 * cancel listener. The confirm button forwards to the listener given to setOnConfirmClick.
 * getPayMethod maps the checked radio button to its index in PAY_METHOD_IDs. The cash-on-delivery
 * option stays hidden until showCashOnDelivery is called.
 */
package com.evdazo.f3.android.module.ecb.ecbn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.evdazo.f3.ec690588.android.R;

public class EcbPayMethodView extends FrameLayout implements View.OnClickListener {

    public static final int PAY_METHOD_NO_METHOD = 0;
    public static final int PAY_METHOD_ALIPAY = 0;
    /**
     * This is cash on delivery's position in PAY_METHOD_IDs, which is the value getPayMethod
     * returns for it.
     */
    public static final int PAY_METHOD_CASH_ON_DELIVERY = 1;
    
    private OnCancelListener mOnCancelListener;
    private OnClickListener mOnConfirmClick;
    private RadioGroup mRadioGroup;
    private View mConfirmBtn;
    private View mPayByCashOnDeliveryView;
    private View mContentView;

    /**
     * Starts false, so the constructor hides the cash-on-delivery button.
     */
    private boolean mIsShowCashOnDeliveryView = false;
    /**
     * Order matters because getPayMethod returns the array index: 0 is the Alipay button and 1 is
     * cash on delivery.
     */
    private int[] PAY_METHOD_IDs = new int[]{R.id.pay_alipay_rb,
            R.id.pay_cash_on_delivery_rb};

    public EcbPayMethodView(Context context) {
        this(context, null);
    }

    public EcbPayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the dialog layout directly under this FrameLayout, so
        // findViewById on this view also finds the layout's children.
        View view = LayoutInflater.from(context).inflate(R.layout.module_ecb_order_pay_dialog, this);
        
        setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                hide();
                if(mOnCancelListener != null){
                    mOnCancelListener.onCancel();
                }
            }
        });
        mConfirmBtn = view.findViewById(R.id.confirm_btn);
        mContentView = findViewById(R.id.content_rl);
        mPayByCashOnDeliveryView = findViewById(R.id.pay_cash_on_delivery_rb);
        mRadioGroup = (RadioGroup)findViewById(R.id.pay_method_rg);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        
        // Applies the initial hidden state before the view is shown.
        switchCashOnDeliveryViewState();
    }

    private void switchCashOnDeliveryViewState() {
        if (mIsShowCashOnDeliveryView) {
            mPayByCashOnDeliveryView.setVisibility(View.VISIBLE);
        } else {
            mPayByCashOnDeliveryView.setVisibility(View.GONE);
        }
    }

    public void showCashOnDelivery() {
        mIsShowCashOnDeliveryView = true;
        switchCashOnDeliveryViewState();
    }

    public void hideCashOnDelivery() {
        mIsShowCashOnDeliveryView = false;
        switchCashOnDeliveryViewState();
    }

    /**
     * Returns -1 when nothing is checked, since getCheckedRadioButtonId then gives -1, or when the
     * checked id is not in the array.
     */
    public int getPayMethod() {
        int checkedId = mRadioGroup.getCheckedRadioButtonId();
        for (int i = 0; i < PAY_METHOD_IDs.length; i++) {
            if (PAY_METHOD_IDs[i] == checkedId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Only the confirm button gets this listener. Taps elsewhere on the root still go to the
     * hide-and-cancel listener set in the constructor.
     */
    public void setOnConfirmClick(OnClickListener l) {
        mOnConfirmClick = l;
        mConfirmBtn.setOnClickListener(mOnConfirmClick);
    }

    /**
     * The view becomes visible first. The content then slides from one own-height below into place
     * over 300 ms.
     */
    public void show(){
        setVisibility(View.VISIBLE);
        mContentView.startAnimation(createTranslationInAnimation());
    }
    
    /**
     * The view stays visible during the 300 ms slide down and is set to GONE only when the
     * animation ends.
     */
    public void hide(){
        Animation an = createTranslationOutAnimation();
        an.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });
        mContentView.startAnimation(an);
    }
    
    private Animation createTranslationInAnimation(){
        // Y moves from 1.0 to 0.0 of the view's own height, so it starts one full height below and
        // ends in place. X never moves.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        ta.setDuration(300);
        return ta;
    }
    
    private Animation createTranslationOutAnimation(){
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        ta.setDuration(300);
        // Keeps the content at its off-screen end position, so it does not jump back before the
        // visibility change.
        ta.setFillAfter(true);
        return ta;
    }
    
    public void setOnCancelListener(OnCancelListener onCancelListener){
        mOnCancelListener = onCancelListener;
    }
    
    public interface OnCancelListener{
        public void onCancel();
    }
}
