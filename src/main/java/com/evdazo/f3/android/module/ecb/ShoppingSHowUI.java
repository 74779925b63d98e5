/*
 * Shows one product's detail page: a banner pager, price and promotion labels, a lower web detail
 * page, and a bottom sheet for picking specs and a quantity before adding to the cart or buying.
 * onCreate reads the product id, binds views and starts three asynchronous requests: the summary,
 * which fills bean and is drawn through handler message 0; the spec data, which fills properyList,
 * attflag and SpecsMap0 to SpecsMap3; and the banner list. The web detail is fetched only when the
 * user reaches the second scroll view. The popup is built on its first opening from the spec data
 * present at that moment. Each radio choice stores a spec value and calls setSpec to resolve
 * specId, which addShopToCard sends and updateCountsCache records in preferences.
 */
package com.evdazo.f3.android.module.ecb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GoodsActivityManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecb.ecbn.ShoppingCardUINew;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.AutoScrollViewPager;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.FlowRadioGroup;
import com.evdazo.f3.android.util.udview.ScrollViewContainer;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the page, the bottom bars and the popup; onReachTopOrBottom
 * tracks which scroll view is showing, and OnUpdatePointListen is the share dialog's callback.
 */
public class ShoppingSHowUI extends UI implements ScrollViewContainer.OnSwitchListener, ShareCommonDialog.UpdatePointListen {
	/****商铺展示UI*****/

	private ScrollViewContainer mScrollViewContainer;
	
	/**
	 * Currency symbol beside tvShopPrice; the summary handler and setSpec make it visible whenever
	 * they write a price.
	 */
	private TextView tvRenmingbi;
	//商品描述
	private TextView tvShopDes;
	//商品正常售价
	private TextView tvShopPrice;
	//商品市场售价
	private TextView tvShopOriginalPrice;
	/**
	 * Every branch shown here hides this view, including the member-price branches.
	 */
	private TextView tv_point;
	//运费
	private TextView tvShopYf;
	//咨询电话
	private RelativeLayout rlCounslingTel;
	/**
	 * Finishes the screen when clicked.
	 */
	private ImageView go_back;
	/**
	 * Scrolls back to the first view; it is visible only while the lower detail view is showing.
	 */
	private ImageView stick_up;
	/**
	 * Shown only when the banner has two or more items, the same rule that gates auto-scrolling.
	 */
	private ImageView ivBannerBg;
	/**
	 * Set when the container reaches the lower detail view; btn_exit and stick_up read it to
	 * decide between scrolling back and finishing.
	 */
	private boolean isSecondScrollView;

	//折扣
	private Button btnXsCx;
	//积分换购
	private Button btnJfhg;
	/**
	 * Member-price label, shown only for point type 2 with the points flag set and a non-zero
	 * point price or point amount.
	 */
	private Button btn_memeber_price;

	//选择规格
	private TextView mSelectSpecsTv;

	//积分换购
	private int mProductPointType;
	/**
	 * Both values are copied from bean only when the sales label is non-empty; otherwise they keep
	 * their defaults 0 and false, which turns off every member-price branch, including the
	 * popup's.
	 */
	private boolean mJifenflag;

	/*******商品购买界面相关数据****/

	//规格参数选择的LinearLayout
	private LinearLayout mSpecParamsLL;

	/**
	 * Holds the second spec group; initVisbleSpecification makes it visible only when SpecsMap1
	 * has entries.
	 */
	private LinearLayout mColorParamsLl;

	//颜色规格选择的RadioGroup
	private FlowRadioGroup mColorParamsRg;
	/**
	 * The third to fifth groups follow the same pattern as the color group: a container made
	 * visible plus the radio group that gets the buttons.
	 */
	private LinearLayout mThreeParamsLl;
	private FlowRadioGroup mThreeParamsRg;
	private LinearLayout mFourParamsLl;
	private FlowRadioGroup mFourParamsRg;
	private LinearLayout mFiveParamsLl;
	private FlowRadioGroup mFiveParamsRg;

	//车型规格选择的radioGroup
	private FlowRadioGroup mSpecParamsRg;
	//加入购物车及购买的PopupWindow
	private PopupWindow mPopupWindow;

	//是否选择颜色
	private boolean ifHaveColorParams;
	//是否选择车型
	private boolean ifHaveFirstParams;
	/**
	 * Set by initVisbleSpecification; setSpec refuses to resolve a spec while any group whose flag
	 * is set still has an empty value.
	 */
	private boolean ifHaveThreeParams;
	private boolean ifHaveFourParams;
	private boolean ifHaveFiveParams;

	//选择完成的按钮
	private LinearLayout choose_finnished;

	//popowWindow中颜色按钮对应的数组
	private Map<String, Object> SpecsMap0;
	/**
	 * Each map is filled by analyzeNewSpec from one "|" section of attrs, with a String under
	 * "title" and a List<String> under "data"; a map stays null when its section is absent, and
	 * isSelectSpec then treats that group as satisfied.
	 */
	private Map<String, Object> SpecsMap1;
	private Map<String, Object> SpecsMap2;
	private Map<String, Object> SpecsMap3;
	private Map<String, Object> SpecsMap4;
	/**
	 * An empty string means no choice yet in that group; setSpec joins the non-empty values with
	 * no separator, and the result is compared to a property's spec with its "|" characters
	 * removed.
	 */
	private String aSpecValue ="";
	private String colorValue ="";
	private String cSpecValue ="";
	private String dSpecValue ="";
	private String eSpecValue ="";

	//popowWindow中确定按钮
	private Button mConfimInWidow;

	//以下是popwindow中的数据
	private TextView mWindow_count_tv;
	private TextView mWindow_add_count_tv;
	private TextView mWindow_minus_count_tv;


	/*** popwindow 数据 *******/
	//商品标题
	private TextView mPopPorductTitleTv;
	//商品图片
	private ImageView mPopWindowProductIv;
	//价格
	private TextView mPopWindowPriceTv;
	//积分
	private TextView mPopWindowPointTv;
	//市场价格
	private TextView mPopWindowSalePriceTv;
	//库存
	private TextView mPopWindowStockTv;
	//底部操作区域
	private LinearLayout mPopWindowOperatorLl;
	//提示
	private TextView mPopWindowSelectTipTv;


	/**
	 * The pager holds the banner images and the indicator draws one dot per page; both are bound
	 * in initAutoViewPager.
	 */
	private AutoScrollViewPager mAutoViewPager;
	private CirclePageIndicator mIndicator;

	/**
	 * Read from the "productid" extra; the default 0 makes onCreate finish at once.
	 */
	private int productId;
	/**
	 * productName, imgUrl, salesPrice and stockCount come from the spec response and feed the
	 * popup header, the share dialog and the tag_type 0 broadcast.
	 */
	private String productName;
	private String imgUrl;
	/**
	 * Resolved by setSpec: 0 until a match is found, -1 after a multi-spec choice that no property
	 * has; addShopToCard sends it as the property id.
	 */
	private int specId;
	/**
	 * 0 shows the alternate bottom bar that hands the product back by broadcast; any other value,
	 * including the default 1, shows the normal cart and buy bar.
	 */
	private int tag_type;
	/**
	 * Zero blocks the add and buy buttons, and the plus button stops at this count.
	 */
	private int stockCount;
	private double salesPrice;
	private PreferencesManager manager;
	private String attrs;
	/**
	 * 1 means multi-spec products matched by the "|" spec string, 0 single-spec products matched
	 * by property name.
	 */
	private int attflag;
	ShopShowBannerAdapter imageAdapter;
	/**
	 * The property last checked in the single-spec group.
	 */
	PropertyBean propertyBean;
	/**
	 * Filled once per spec response and never cleared; its size decides whether the add and buy
	 * buttons open the popup or add directly.
	 */
	private ArrayList<PropertyBean> properyList = new ArrayList<PropertyBean>();

	private RelativeLayout mBottomRl;

	private TextView mSpecificationTitleTv;
	private TextView mColorTitleTv;
	private TextView mThreeSpecTitleTv;
	private TextView mFourSpecTitleTv;
	private TextView mFiveSpecTitleTv;

	/**
	 * Set by the summary response and replaced again by the web detail response; click handlers
	 * check it for null before reading the phone number or product id.
	 */
	private ShopBean bean;
	private TTWebView webView;
	private ProgressBar mLoadingBar;
	private ProgressBar mLoadingInfoBar;
	/**
	 * Set in pairs by the bottom add and buy buttons; the confirm button reads them to pick the
	 * cart result (0) or the buy result (1).
	 */
	private boolean isAddToCart;

	private boolean isGoToBuy;

	private View layoutView;

	//分享加积分标记
	private final static int PRODUCT_SHARE_SINA_POINT = 108;

	// 分享Dialog
	private ShareCommonDialog mShareDialog;

	/**
	 * Reset to false by the bottom buttons before the popup opens; showPopupWindow reads it.
	 */
	private boolean isSelectSpec;
	/**
	 * Handler message for the spec summary line; message 0 is the product summary.
	 */
	private static final int SPEC_SELECT  = 1;

	/**
	 * Request code used for the selection screen when its code is 0; onActivityResult shows the
	 * returned "msg" for it.
	 */
	private static final int REQUSEST_CODE_FOR_CARD = 1000;

	private PreferencesManager mPreManager;

	/**
	 * The default image stands in while loading, for an empty URI and on failure; images are
	 * cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead
	 * of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.module_ecb_shop_default_img)
			.showImageForEmptyUri(R.drawable.module_ecb_shop_default_img)
			.showImageOnFail(R.drawable.module_ecb_shop_default_img).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	//商品展示模块,关于图片加载
	private void loadImage(String url,ImageView img) {
		// Loads asynchronously through the shared ImageLoader, so the view shows the default image
		// until the download completes.
		ImageLoader.getInstance().displayImage(url, img, options);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_ecb_shopping_info_show);
		super.onCreate(savedInstanceState);
		mPreManager = new PreferencesManager(ShoppingSHowUI.this);
		// Kept for the share dialog, which receives it in showShareDialog.
		mQQBaseUiListener = new QQBaseUiListener();
		initIntent();

		// A missing extra leaves productId at 0; the method returns after finish so no views are
		// bound and no request is sent.
		if (productId == 0) {
			showToast("未找到该商品");
			finish();
			return;
		}
		// The banner container; setAdItemRun changes its background depending on whether banner
		// items arrived.
		layoutView = findViewById(R.id.layout);
		manager = new PreferencesManager(ShoppingSHowUI.this);
		// initLayout must run before loadDate, because the summary handler writes into views that
		// it binds.
		initLayout();
		initViewTitle();
		loadDate();
		initShopProperty();
		registerWeixinShareReceiver();
	}

	/**
	 * Must run before the productId check in onCreate and before initLayout, which reads tag_type.
	 */
	private void initIntent() {
		tag_type = getIntent().getIntExtra("tag_type", 1);
		productId = getIntent().getIntExtra("productid", 0);
	}

	/**
	 * Posts a page advance every 3 seconds while the screen lives; onDestroy interrupts it, which
	 * ends the loop.
	 */
	Thread threadAutoRun = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				while (true) {
					Thread.sleep(3000);
					// Posting through handler runs the page change on the main thread; the
					// runnable does nothing until the adapter holds two items, so it is harmless
					// before the banner response arrives.
					handler.post(scrollViewpagerRunnalbe);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});


	/**
	 * The response goes through setDateToList, which sends message 0 so the summary is drawn on
	 * the handler's thread.
	 */
	private void loadDate() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "690588");
		params.put("productid", productId + "");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_SHOPDETAIL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				setDateToList(response);

			}

			@Override
			public void onStart() {
				// Without a connection only a toast is shown and the super call is skipped; with
				// one the loading indicator appears before the super call.
				try {
					if (!Engine.hasInternet(ShoppingSHowUI.this)) {
						EasyToast.showShort(R.string.global_failed_network);
						return;
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onStart();
			}

			@Override
			public void onFinish() {
				// Hides the indicator shown in onStart; the spec and banner requests share the
				// same indicator.
				hideLoading();
				super.onFinish();
			}

		});
	}

	Runnable scrollViewpagerRunnalbe = new Runnable() {

		@Override
		public void run() {
			// Auto-scroll only runs when there are at least two banner pages; after the last it wraps to the first.
			if (imageAdapter.getCount() > 1) {
				// With three pages and page 2 showing, (2 + 1) % 3 gives 0, so the pager returns
				// to the first page.
				int index = (mAutoViewPager.getCurrentItem() + 1) % imageAdapter.getCount();
				mAutoViewPager.setCurrentItem(index);
			}
		}
	};

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage and every
	 * posted runnable run there.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Draws the summary once bean exists: name, sale price, the market price with its
			// label, promotion buttons, freight and the phone row.
			case 0:
				if (bean != null) {
					tvShopDes.setText(bean.getProductname());
					tvShopPrice.setText(bean.getSalesprice() + "");
					tvShopOriginalPrice.setText(bean.getPrimelabel() + "：￥" + bean.getPrimeprice());
					
					// The promotion and member-price logic runs only when a sales label exists;
					// without one both promotion buttons are hidden and the point type fields keep
					// their earlier values.
					if (!StringUtil.isNullOrEmpty(bean.getSaleslabel())) {
						String cxTxt = "";
						// The discount is shown only when it lies strictly between 0 and 10, as a
						// value followed by a fixed suffix.
						if (bean.getDiscount() < 10&& bean.getDiscount()>0) {
							String discount = bean.getDiscount()+"";
							// A discount text such as "8.0" contains a zero and is cut to its
							// first character, "8"; "8.5" has no zero and is kept whole.
							if (discount.length()>1) {
								if (discount.contains("0")) {
									discount = discount.charAt(0)+"";
								}else {
									discount = bean.getDiscount()+"";
								}
							}else {
								discount = bean.getDiscount()+"";
							}
							btnXsCx.setVisibility(View.VISIBLE);
							cxTxt += discount
									+ "折优惠";
							btnXsCx.setText(cxTxt);
						}else {
							btnXsCx.setVisibility(View.GONE);
						}
						// Resets the labels to the plain sale price before choosing a member-price
						// label.
						btnJfhg.setVisibility(View.GONE);
					
						mProductPointType=bean.getProductPointType();
						mJifenflag=bean.isJifenflag();
						tv_point.setVisibility(View.GONE);
						tvRenmingbi.setVisibility(View.VISIBLE);
						tvShopPrice.setText(bean.getSalesprice() + "");
					
						btn_memeber_price.setVisibility(View.GONE);
						// Three cases are checked in order: a point price of 99 with 100 points
						// shows both joined by "+"; only a price shows the price; only points
						// shows the points. When both are zero the button stays hidden.
						if(mProductPointType==2&&mJifenflag){
							if(bean.getSkuPointPrice().doubleValue()!=0&&bean.getSkuProductPoint()!=0){
								btn_memeber_price.setText("会员价:￥"+bean.getSkuPointPrice()+"+"+bean.getSkuProductPoint()+"积分");
								tv_point.setVisibility(View.GONE);
								btn_memeber_price.setVisibility(View.VISIBLE);
							}else if(bean.getSkuPointPrice().doubleValue()!=0){
								btn_memeber_price.setText("会员价:￥"+bean.getSkuPointPrice());
								btn_memeber_price.setVisibility(View.VISIBLE);
							}else if(bean.getSkuProductPoint()!=0){
								btn_memeber_price.setVisibility(View.VISIBLE);
								btn_memeber_price.setText("会员价:"+bean.getSkuProductPoint()+"积分");
								tv_point.setVisibility(View.GONE);
							}
						}else{
							// Point type 1 with the flag set shows the points-exchange button
							// instead of a member price.
							if(mProductPointType==1&&mJifenflag){
								btnJfhg.setVisibility(View.VISIBLE);
							}
						}
					} else {
						btnXsCx.setVisibility(View.GONE);
						btnJfhg.setVisibility(View.GONE);
					}
					// Draws the market price struck through.
					tvShopOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					// A freight of 0 shows the free-shipping text; any other value is shown as a
					// price.
					if ( bean.getFreight()== 0) {
						tvShopYf.setText("包邮      ");
					} else {
						tvShopYf.setText("运费：￥" + bean.getFreight());
					}
					// A literal "null" string is treated like an empty phone, hiding both the call
					// row and its divider.
					if (StringUtil.isNullOrEmpty(bean.getPhone()) || "null".equals(bean.getPhone())) {
						rlCounslingTel.setVisibility(View.GONE);
						vLine.setVisibility(View.GONE);
					}
				}
				break;
			// Rebuilds the summary line from the current choices, with a space after the first two
			// values.
			case SPEC_SELECT:
				mSelectSpecsTv.setText(aSpecValue +" "+ colorValue+" "+cSpecValue+dSpecValue);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dims the activity window while the sheet is open; the dismiss listener set in initPopWindow
	 * restores the alpha.
	 */
	private void showPopupWindow(View v) {
		getPopupWindowInstance();

		//设置背景色，变相使背景变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 0.3 makes the page behind the sheet mostly transparent.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);

		if (isSelectSpec) {
			mConfimInWidow.setVisibility(View.GONE);
			mPopWindowOperatorLl.setVisibility(View.VISIBLE);
		} else {
			mConfimInWidow.setVisibility(View.GONE);
			mPopWindowOperatorLl.setVisibility(View.VISIBLE);
		}

		// Anchored to the clicked view only to reach its window; the sheet appears at the bottom
		// edge.
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Does nothing when the sheet was never built or is already hidden, so addShopToCard can call
	 * it after a direct add.
	 */
	private void closePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * The sheet and its spec groups are built on the first call only; later calls dismiss the
	 * existing sheet so showPopupWindow can show it again.
	 */
	private void getPopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopWindow();
		}
	}

	private void initPopWindow() {
		// Inflated with no parent because the PopupWindow hosts the view.
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.module_ecb_details_type_select_pop_view, null);
		mPopupWindow = new PopupWindow(popupWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A background drawable is set so that outside-touch and back-key dismissal take effect on
		// older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Integer division comes first: a 1000 pixel screen gives 1000 / 3 = 333, then 666 pixels
		// of height.
		mPopupWindow.setHeight(ScreenUtils.getScreenHeight(this) / 3 * 2);
		mPopupWindow.setOutsideTouchable(true);// 设置SelectPicPopupWindow弹出窗体可点击
		// Focus lets the sheet take touches and the back key instead of the page behind it.
		mPopupWindow.setFocusable(true);

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.3 dimming on every dismissal, whether from the close icon, an
				// outside touch or a completed add.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		mSpecParamsLL = (LinearLayout) popupWindow.findViewById(R.id.spec_param_ll);
		mSpecParamsRg = (FlowRadioGroup) popupWindow.findViewById(R.id.spec_param_rg);
		mColorParamsRg = (FlowRadioGroup)popupWindow.findViewById(R.id.color_params_rg);
		mColorParamsLl = (LinearLayout) popupWindow.findViewById(R.id.color_params_ll);
		
		mThreeParamsLl = (LinearLayout) popupWindow.findViewById(R.id.three_params_ll);
		mThreeParamsRg = (FlowRadioGroup) popupWindow.findViewById(R.id.three_params_rg);
		mFourParamsLl = (LinearLayout) popupWindow.findViewById(R.id.four_params_ll);
		mFourParamsRg = (FlowRadioGroup) popupWindow.findViewById(R.id.four_params_rg);
		mFiveParamsLl = (LinearLayout) popupWindow.findViewById(R.id.five_params_ll);
		mFiveParamsRg = (FlowRadioGroup) popupWindow.findViewById(R.id.five_params_rg);

		mSpecificationTitleTv = (TextView) popupWindow.findViewById(R.id.specification_name_tv);
		mColorTitleTv = (TextView) popupWindow.findViewById(R.id.color_params_tv);
		mThreeSpecTitleTv = (TextView) popupWindow.findViewById(R.id.three_params_tv);
		mFourSpecTitleTv = (TextView) popupWindow.findViewById(R.id.four_params_tv);
		mFiveSpecTitleTv = (TextView) popupWindow.findViewById(R.id.five_params_tv);
		mConfimInWidow = (Button) popupWindow.findViewById(R.id.confirm_in_window_bt);
		mPopPorductTitleTv = (TextView) popupWindow.findViewById(R.id.pop_product_title);
		mPopWindowProductIv = (ImageView) popupWindow.findViewById(R.id.pop_product_iv);
		mPopWindowPriceTv = (TextView) popupWindow.findViewById(R.id.pop_product_price_tv);
		mPopWindowSalePriceTv = (TextView) popupWindow.findViewById(R.id.pop_product_sale_price);
		mPopWindowPointTv = (TextView)popupWindow.findViewById(R.id.pop_product_point);

		mPopWindowStockTv = (TextView) popupWindow.findViewById(R.id.pop_product_stock_tv);
		mPopWindowOperatorLl = (LinearLayout) popupWindow.findViewById(R.id.ll_shopshow_operation);
		// Replaces the detached counter bound in initLayout; from here on the minus and plus
		// buttons and updateCountsCache use the sheet's counter.
		mWindow_count_tv = (TextView) popupWindow.findViewById(R.id.count_tv);
		// These clicks go to onClick, which routes them by view id.
		popupWindow.findViewById(R.id.minus_count_tv).setOnClickListener(this);
		popupWindow.findViewById(R.id.add_count_tv).setOnClickListener(this);
		popupWindow.findViewById(R.id.ll_shopshow_pop_gotocard).setOnClickListener(this);
		popupWindow.findViewById(R.id.ll_shopshow_pop_buynow).setOnClickListener(this);
		choose_finnished = (LinearLayout) popupWindow.findViewById(R.id.choose_finnished);
		choose_finnished.setOnClickListener(this);
		mConfimInWidow.setOnClickListener(this);
		

		mPopWindowSelectTipTv = (TextView) popupWindow.findViewById(R.id.pop_product_select_tip_tv);

		// Needs the spec response to have arrived, because the spec groups are built from
		// properyList and the spec maps at this moment.
		initPopUpWindowData();
		initVisbleSpecification();
		closePopupWindow(popupWindow, mPopupWindow);

	}

	/**
	 * Fills the sheet header from the spec response fields; the member-price part reads bean and
	 * runs only when the summary handler has set point type 2 with the flag.
	 */
	private void initPopUpWindowData() {
		loadImage(imgUrl, mPopWindowProductIv);
		// The stock string resource is a format string that takes the count as text.
		mPopWindowStockTv.setText(String.format(getString(R.string.stock_count), stockCount + ""));
		mPopPorductTitleTv.setText(productName);
		mPopWindowPointTv.setVisibility(View.GONE);
		
		mPopWindowSalePriceTv.setText("￥"+ salesPrice);
		// Mirrors the page's member-price choice, but shows the separate point view instead of a
		// suffix after the points.
		if(mProductPointType==2&&mJifenflag){
			if(bean.getSkuPointPrice().doubleValue()!=0&&bean.getSkuProductPoint()!=0){
				mPopWindowPriceTv.setText("会员价:￥"+bean.getSkuPointPrice()+"+"+bean.getSkuProductPoint());
				mPopWindowPointTv.setVisibility(View.VISIBLE);
			}else if(bean.getSkuPointPrice().doubleValue()!=0){
				mPopWindowPriceTv.setText("会员价:￥"+bean.getSkuPointPrice());
				mPopWindowPointTv.setVisibility(View.GONE);
			}else if(bean.getSkuProductPoint()!=0){
				mPopWindowPriceTv.setText("会员价:"+bean.getSkuProductPoint());
				mPopWindowPointTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Wires the close icon to dismiss the given sheet, which also triggers the alpha restore.
	 */
	private void closePopupWindow(View popupWindow, final PopupWindow pop) {
		popupWindow.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.dismiss();
				}
			}
		});
	}

	/**
	 * Two groups chosen as "L" and "Red" give chosenSpec "LRed"; a property whose spec is "L|Red"
	 * matches once its "|" is removed, and its id, stock and prices replace those shown on the
	 * page and in the sheet.
	 */
	private void setSpec() {
		String chosenSpec = "";
		// Returns without changing specId while any visible spec group still has no choice. For a
		// full multi-spec choice that no property has, specId becomes -1.
		if (ifHaveFirstParams) {
			if (aSpecValue.equals("")){
				return;
			} else {
				chosenSpec = aSpecValue ;
			}
		} 
		
		if (ifHaveColorParams){
			if (colorValue.equals("")){
				return;
			} else {
				chosenSpec += colorValue;
			}
		}
		
		if (ifHaveThreeParams){
			if (cSpecValue.equals("")){
				return;
			} else {
				chosenSpec += cSpecValue;
			}
		}
		if (ifHaveFourParams){
			if (dSpecValue.equals("")){
				return;
			} else {
				chosenSpec +=dSpecValue;
			}
		}
		// Multi-spec products match on the joined spec string, single-spec products on the
		// property name.
		LogManager.d("UI--->chosenSpec:" + chosenSpec);
		if (attflag == 1)
		{
			specId = -1;//没有对应的属性时不能加入购物车
			// The loop stops at the first match, so with duplicate specs the earliest property
			// wins.
			if (properyList.size() > 0)
			{
				for (int i = 0; i < properyList.size(); i++)
				{
					String spec = properyList.get(i).getSpec();
					LogManager.d("UI--->spec:" + spec.replace("|", ""));
					if (spec.replace("|", "").equals(chosenSpec))
					{
						PropertyBean bean = properyList.get(i);
						specId = bean.getPropertyid();
						if (attflag == 1)
						{
							// Stock and prices are written to both the page and the sheet so they
							// agree after every choice.
							mPopWindowStockTv.setText(String.format(getString(R.string.stock_count), bean.getStockcount() + ""));
							
							tvRenmingbi.setVisibility(View.VISIBLE);
							tvShopPrice.setText(bean.getSalePrice() + "");
							tvShopOriginalPrice.setText(getString(R.string.original_price) + "：￥" + bean.getPrimePrice());
							
							mPopWindowPriceTv.setText("会员价:￥"+ bean.getSalePrice());
							mPopWindowPointTv.setVisibility(View.GONE);
							mPopWindowSalePriceTv.setText("￥"+ bean.getSalePrice());
							btn_memeber_price.setVisibility(View.GONE);
							
							// The member-price label is chosen with the same three cases as the
							// summary handler, but from the matched property's own values.
							if(mProductPointType==2&&mJifenflag){
								if(bean.getSkuPointPrice().doubleValue()!=0&&bean.getSkuProductPoint()!=0){
							
									btn_memeber_price.setText("会员价:￥"+bean.getSkuPointPrice()+"+"+bean.getSkuProductPoint()+"积分");
									tv_point.setVisibility(View.GONE);
									
									mPopWindowPriceTv.setText("会员价:￥"+bean.getSkuPointPrice()+"+"+bean.getSkuProductPoint());
									mPopWindowPointTv.setVisibility(View.VISIBLE);
									btn_memeber_price.setVisibility(View.VISIBLE);
								}else if(bean.getSkuPointPrice().doubleValue()!=0){
									btn_memeber_price.setText("会员价:￥"+bean.getSkuPointPrice());
						
									mPopWindowPriceTv.setText("会员价:￥"+bean.getSkuPointPrice());
									mPopWindowPointTv.setVisibility(View.GONE);
									btn_memeber_price.setVisibility(View.VISIBLE);
								}else if(bean.getSkuProductPoint()!=0){
									
									btn_memeber_price.setText("会员价:"+bean.getSkuProductPoint()+"积分");
									tv_point.setVisibility(View.GONE);
									
									mPopWindowPriceTv.setText("会员价:"+bean.getSkuProductPoint());
									mPopWindowPointTv.setVisibility(View.VISIBLE);
									btn_memeber_price.setVisibility(View.VISIBLE);
								}
							}
							break;
						}
					}
				}
			}
		} else
		{
			// Unlike the multi-spec branch, specId is not reset here, so a name that matches
			// nothing keeps the previous id, and with duplicate names the last one wins.
			if (properyList.size() > 0)
			{
				for (int i = 0; i < properyList.size(); i++)
				{
					String propertyname = properyList.get(i).getPropertyname();
					// For single-spec products, the property whose name is the chosen one is matched.
					if(propertyname.equals(chosenSpec)){
						PropertyBean bean = properyList.get(i);
						specId = bean.getPropertyid();
					}
				}
			}
		}
	}


	/**
	 * A group counts as satisfied when its map was never built or a value was chosen for it. For
	 * attflag 0, SpecsMap0 is an empty map and is non-null, so a first-spec value must still be
	 * picked. A full choice that matches no property (specId -1) does not count.
	 */
	private boolean isSelectSpec() {
		return (SpecsMap0 == null || !aSpecValue.equals("")) 
		        && (SpecsMap1 == null || !colorValue.equals("")) 
		        && (SpecsMap2 == null || !cSpecValue.equals("")) 
				&& (SpecsMap3 == null || !dSpecValue.equals(""))
				&& specId != -1;
	}
	/**
	 * Builds the single-spec group, one radio button per property name, used when attflag is 0.
	 */
	private void setSpecRadioGroup() {
		if (properyList.size()>0) {
			mSpecParamsLL.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < properyList.size(); i++) {
			RadioButton rb = new RadioButton(this);
			rb.setText(properyList.get(i).getPropertyname());

			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The checked button turns red and the others gray, so text color is the only
					// selection marker.
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						// The summary text is set directly and then rewritten by the SPEC_SELECT
						// message from the combined values.
						propertyBean = properyList.get(finalI);
						aSpecValue = propertyBean.getPropertyname();
						mSelectSpecsTv.setText(propertyBean.getPropertyname());
						// setSpec runs after the message is queued but before the handler
						// processes it, so specId is already resolved when the summary redraws.
						handler.sendEmptyMessage(SPEC_SELECT);
						
						setSpec();
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mSpecParamsRg.addView(rb);
		}
		LogManager.d("UI--->mSpecParamsRgSize:" + mSpecParamsRg.getChildCount());
	}
	
	/**
	 * Builds the first multi-spec group from the values in SpecsMap0.
	 */
	private void setFirstRadioGroup(){
		if (properyList.size()>0) {
			mSpecParamsLL.setVisibility(View.VISIBLE);
		}
		// Unchecked cast: analyzeNewSpec always stores a List<String> under "data".
		final List<String> FirstSpecsList =(List<String>)SpecsMap0.get("data");
		for (int i = 0; i < FirstSpecsList.size(); i++) {
			RadioButton rb = new RadioButton(this);
			
			rb.setText(FirstSpecsList.get(i));

			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						aSpecValue = FirstSpecsList.get(finalI);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mSpecParamsRg.addView(rb);
		}
	}
	/**
	 * Builds the second group from SpecsMap1; choosing a value stores it in colorValue.
	 */
	private void setColorRadioGroup(){
        final List<String> twoSpecsList= (List<String>)SpecsMap1.get("data");
        for (int i = 0; i < twoSpecsList.size(); i++) {
			RadioButton rb = new RadioButton(this);
			
			// A transparent button drawable hides the radio circle so only the text shows.
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setText(twoSpecsList.get(i));

			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						colorValue = twoSpecsList.get(finalI);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mColorParamsRg.addView(rb);
		}
	}

	/**
	 * Builds the third group from SpecsMap2; choosing a value stores it in cSpecValue.
	 */
	private void setThirdSpecRadioGroup() {
        
        final List<String> thirdSpecsList= (List<String>)SpecsMap2.get("data");
        LogManager.e("thirdSpecsList.size()", thirdSpecsList.size() + "");
        for (int i = 0; i < thirdSpecsList.size(); i++) {
			RadioButton rb = new RadioButton(this);
			
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setText(thirdSpecsList.get(i));
			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						cSpecValue = thirdSpecsList.get(finalI);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mThreeParamsRg.addView(rb);
		}
	}
	
	/**
	 * Builds the fourth group from SpecsMap3; choosing a value stores it in dSpecValue.
	 */
	private void setFourSpecRadioGroup() {
        
        final List<String> fourSpecsList= (List<String>)SpecsMap3.get("data");
        for (int i = 0; i < fourSpecsList.size(); i++) {
			RadioButton rb = new RadioButton(this);
			
			rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rb.setText(fourSpecsList.get(i));

			final int finalI = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						rb.setTextColor(getResources().getColor(R.color.red));
						dSpecValue = fourSpecsList.get(finalI);
						setSpec();
						handler.sendEmptyMessage(SPEC_SELECT);
					} else {
						rb.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
			mFourParamsRg.addView(rb);
		}
	}
	
	/**
	 * Requests the product's spec data for the current user; setDetailToList parses it into the
	 * fields the sheet is built from.
	 */
	private void initShopProperty() {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690588");
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		// The user id comes from preferences with an empty default, so a request without a
		// logged-in user still carries the key.
		params.put("msisdn", manager.getUserId(""));
		params.put("productid", "" + productId);
		LogManager.d("UI--->spec: enter");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SELECT_SHOP, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				LogManager.d("UI--->spec: " + response.toString());
				setDetailToList(response);

			}

			@Override
			public void onStart() {
				try {
					if (!Engine.hasInternet(ShoppingSHowUI.this)) {
						EasyToast.showShort(R.string.global_failed_network);
						return;
					} else {
						showLoading();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onStart();
			}

			@Override
			public void onFinish() {
				hideLoading();

				super.onFinish();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {

				super.onFailure(e, errorResponse);
			}
		});
	}

	/**
	 * 解析多种规格属性
	 */
	private void analyzeNewSpec(String content) {
		// The format is sections split by "|", each a name, "#" and values split by ";":
		// "Size#S;M|Color#Red;Blue" gives SpecsMap0 titled Size with [S, M] and SpecsMap1 titled
		// Color with [Red, Blue].
		LogManager.d("UI--->String specSize content:" + content);
		
		if (!content.equals("")) {
			if (content.contains("|")) {
				// The pipe is escaped because split takes a regular expression.
				String[] specSections = content.split("\\|");
				for(int i=0; i<specSections.length; i++) {
					// A section without "#" makes strings[1] throw; the exception reaches
					// setDetailToList's catch, leaving the remaining maps unset.
					String[] strings = specSections[i].split("#");
					String specName = strings[0];
					String[] spcsDetail = strings[1].split(";");
					List<String> lists = new ArrayList<String>();
					
					for (String spec:spcsDetail) {
						lists.add(spec);
					}
					
					// Only the first four sections are kept; any later ones are parsed and
					// discarded.
					if (i == 0) {
						SpecsMap0 = new HashMap<String, Object>();
						SpecsMap0.put("title", specName);
						SpecsMap0.put("data",lists);
						LogManager.d("UI--->SpecsMap0:"+SpecsMap0.size());
					} else if (i ==1) {
						SpecsMap1 = new HashMap<String, Object>();
						SpecsMap1.put("title", specName);
						SpecsMap1.put("data", lists);
						LogManager.d("UI--->SpecsMap1:"+SpecsMap1.size());
					} else if (i ==2) {
						SpecsMap2 = new HashMap<String, Object>();
						SpecsMap2.put("title", specName);
						SpecsMap2.put("data", lists);
					} else if (i == 3) {
						SpecsMap3 = new HashMap<String, Object>();
						SpecsMap3.put("title", specName);
						SpecsMap3.put("data", lists);
					}
				}
			} else {
				// Text with no "|" is a single section and fills only SpecsMap0.
				String[] strings = content.split("#");
				String specName = strings[0];
				String[] spcsDetail = strings[1].split(";");
				List<String> lists = new ArrayList<String>();
				
				for (String spec:spcsDetail) {
					lists.add(spec);
				}
				
				SpecsMap0 = new HashMap<String, Object>();
				SpecsMap0.put("title", specName);
				SpecsMap0.put("data",lists);
			}
			
		}

	}

	/**
	 * Any missing key throws JSONException into the catch, so fields read before it stay set and
	 * later ones keep their old values.
	 */
	private void setDetailToList(JSONObject response) {
		if (response != null) {
			try {
				JSONObject jo = response.getJSONObject("info");
				productName = jo.getString("productname");
				imgUrl = jo.getString("imgurl");
				salesPrice = jo.getDouble("salesprice");
				stockCount = jo.getInt("stockcount");
				attflag = jo.getInt("attflag");
				attrs = jo.getString("attrs");
				// With zero stock a toast is shown and each property's stock is forced to 0 as
				// well.
				if (stockCount == 0) {
					showToast("库存不足，不能选择");
				}
				// Properties are appended without clearing, so a second response adds to the list
				// rather than replacing it.
				JSONArray jaProperty = jo.getJSONArray("propertylist");
				for (int i = 0; i < jaProperty.length(); i++) {
					JSONObject jProperty = jaProperty.getJSONObject(i);
					PropertyBean pb = new PropertyBean(jProperty);
					if (stockCount == 0) {
						pb.setStockcount(0);
					}
					properyList.add(pb);
				}
				// An attflag outside 0 and 1 leaves every spec map null.
				if (attflag == 0){
					SpecsMap0 = new HashMap<String, Object>();
				}if (attflag == 1) {
					analyzeNewSpec(attrs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ensures the web view loads once, even though getDetailContent runs each time the lower view
	 * is reached.
	 */
	private boolean isLoad = false;

	/**
	 * Shows the web view and loads either a URL or an HTML fragment, with a loading bar driven by
	 * the client's callbacks.
	 */
	public void getHtml(String content, boolean isDetailUrl) {
		try {
			webView.setVisibility(View.VISIBLE);
			CustomWebViewClient customWebViewClient = new CustomWebViewClient(this);
			customWebViewClient.setOnLoadingListener(new CustomWebViewClient.IOnLoadingListener() {

				@Override
				public void onLoading(int type) {
					// Type 0 hides the bar and type 1 shows it; the missing break after case 1
					// only falls through to the empty default.
					switch (type) {
					case 0:
						mLoadingBar.setVisibility(View.GONE);
						break;
					case 1:
						mLoadingBar.setVisibility(View.VISIBLE);
					default:
						break;
					}
				}
			});
			webView.setWebViewClient(customWebViewClient);
			// A detail URL is loaded directly; otherwise the details text is treated as an HTML
			// fragment.
			if (isDetailUrl) {
				if (!isLoad) {
					isLoad = true;
					webView.loadUrl(content);
				}
			} else {
				// The fragment is wrapped in a page whose viewport fits the device width, disables
				// zoom and asks not to cache.
				StringBuilder html = new StringBuilder();
				html.append("<html><head><meta charset='utf-8'>");
				html.append("<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no'>");
				html.append("<meta http-equiv='Cache-Control' content='max-age=0'>");
				html.append("<meta http-equiv='Cache-Control' content='must-revalidate'>");
				html.append("<meta http-equiv='Cache-Control' content='no-cache'>");
				html.append("<title>详情页</title>");
				html.append("</head>");
				html.append("<body><div class='container'>");
				html.append(content);
				html.append("</body></html>");
				if (!isLoad) {
					isLoad = true;
					// An empty base URL with UTF-8 encoding loads the built page from memory.
					webView.loadDataWithBaseURL("", html.toString(), "text/html", "UTF-8", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Divider next to the call row, hidden together with it when no phone is available.
	 */
	private View vLine;
	/**
	 * Sets the group flags that setSpec checks and builds the radio groups, so it must run before
	 * any choice can be made.
	 */
	private void initVisbleSpecification() {
		if (attflag == 0)
		{//单一规格选择
			ifHaveFirstParams = true;
			setSpecRadioGroup();
		} else
		{//多规格属性选择
			
			// A map built by analyzeNewSpec always has two entries; the empty map made for attflag
			// 0 is never read here.
			if (SpecsMap0 != null && SpecsMap0.size()> 0) {
				ifHaveFirstParams = true;
				setFirstRadioGroup();
				mSpecParamsLL.setVisibility(View.VISIBLE);
				mSpecificationTitleTv.setText((String)SpecsMap0.get("title"));
			}
			
			if (SpecsMap1 != null && SpecsMap1.size()>0) {
				ifHaveColorParams = true;
				setColorRadioGroup();
				mColorParamsLl.setVisibility(View.VISIBLE);
				mColorTitleTv.setText((String)SpecsMap1.get("title") );
				LogManager.d("UI--->SpecsMap1 title:" + (String)SpecsMap1.get("title"));
			}
			
			if (SpecsMap2 != null && SpecsMap2.size()>0) {
				ifHaveThreeParams = true;
				setThirdSpecRadioGroup();
				mThreeParamsLl.setVisibility(View.VISIBLE);
				LogManager.e("ifHaveThreeParams_title", (String)SpecsMap2.get("title"));
				mThreeSpecTitleTv.setText((String)SpecsMap2.get("title"));
			}
         
			if (SpecsMap3 != null && SpecsMap3.size() >0) {
				ifHaveFourParams = true;
				setFourSpecRadioGroup();
				mFourParamsLl.setVisibility(View.VISIBLE);
				mFourSpecTitleTv.setText((String)SpecsMap3.get("title"));
			}
		}
		
	}

	/**
	 * Fetches the lower detail content; a true result replaces bean and hands either its URL or
	 * its HTML to getHtml.
	 */
	private void getDetailContent() {
		try {
			JsonRequestParams params = new JsonRequestParams();
			params.put("moduletype", HomeUI.ECB_MODULETYPE);
			params.put("ecid", "690588");
			params.put("productid", "" + productId);
			ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_WAPDETAIL, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					if (response != null){
						try {
							LogManager.d("UI--->" + response.toString());
							// A false result leaves bean and the web view untouched.
							boolean result = response.getBoolean("result");
							if (result) {
								String info = response.getString("info");
								// The info value is read as text and parsed again into a
								// JSONObject before building the bean.
								bean = new ShopBean(new JSONObject(info));
								if (!StringUtil.isNullOrEmpty(bean.getDetailurl())) {
									LogManager.d("UI--->getDetailContent: true");
									getHtml(bean.getDetailurl(), true);
								} else {
									LogManager.d("UI--->getDetailContent: false");
									getHtml(bean.getDetails(), false);
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the response callback; the view work is deferred to the handler through message 0.
	 */
	protected void setDateToList(JSONObject response) {
		if (response != null) {
			try {
				boolean result = response.getBoolean("result");
				if (result) {
					JSONObject info = response.getJSONObject("info");
					bean = new ShopBean(info);
                    LogManager.d("bean--->" +bean.toString());
					// Sent only after bean is assigned, since case 0 reads it.
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The adapter must exist before setAd's response can fill it, and the paging thread starts
	 * last.
	 */
	private void initViewTitle(){
		getDefaultCoverImage();
		initAutoViewPager();
		setAd();
		threadAutoRun.start();
	}

	/**
	 * Sets up the banner pager with an empty adapter that setAdItemRun fills later.
	 */
	private void initAutoViewPager(){
		mAutoViewPager = (AutoScrollViewPager) findViewById(R.id.product_details_autovp);
		imageAdapter = new ShopShowBannerAdapter(ShoppingSHowUI.this, new ArrayList<JSONObject>());
		//广告
		ivBannerBg = (ImageView)findViewById(R.id.iv_banner_bg);
		// The height equals the screen width, so a 1080 pixel wide screen gets a 1080 by 1080
		// pager.
		int vpHeight = ScreenUtils.getScreenWidth(ShoppingSHowUI.this);
		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,vpHeight);
		mAutoViewPager.setLayoutParams(pagerParams);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// The pager's own auto-scroll is stopped; threadAutoRun drives paging instead.
		mAutoViewPager.stopAutoScroll();
		mAutoViewPager.setBorderAnimation(true);
		mAutoViewPager.setStopScrollWhenTouch(true);
		// Keeps three pages on each side of the current one alive to avoid reloading images while
		// paging.
		mAutoViewPager.setOffscreenPageLimit(3);
		mAutoViewPager.setAdapter(imageAdapter);
		mIndicator.setViewPager(mAutoViewPager);

		// A tap opens the image viewer with every banner URL, starting at the tapped position.
		mAutoViewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

			@Override
			public void onPageClick(AutoScrollViewPager pager, int position) {
				Engine.viewImage(ShoppingSHowUI.this, imageAdapter.getUrlList(), position);
			}
		});
	}

	/**
	 * Binds the page views and click targets and picks the bottom bar from tag_type.
	 */
	private void initLayout() {
		mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.product_details_svc);
		mLoadingBar = (ProgressBar) findViewById(R.id.shopping_info_mProgressBar);
		mLoadingInfoBar = (ProgressBar)findViewById(R.id.shopping_info_mPb);
		webView = (TTWebView) findViewById(R.id.shopping_detail_webView);
		mScrollViewContainer.setOnSwitchListener(this);
		tvShopDes = (TextView) findViewById(R.id.tv_shop_show_des);
		tvShopPrice = (TextView) findViewById(R.id.tv_shop_show_price);
		tvRenmingbi = (TextView)findViewById(R.id.renmingbi);
		tv_point = (TextView)findViewById(R.id.tv_point);
		tvShopOriginalPrice = (TextView) findViewById(R.id.tv_shop_show_originalprice);
		tvShopYf = (TextView) findViewById(R.id.tv_shop_show_yf);
		btnXsCx = (Button) findViewById(R.id.btn_xscx);
		btnJfhg = (Button) findViewById(R.id.btn_jfhg);
		btn_memeber_price=(Button) findViewById(R.id.btn_memeber_price);
		mSelectSpecsTv = (TextView) findViewById(R.id.tv_select_specs);
		mBottomRl = (RelativeLayout) findViewById(R.id.shopping_into_bottom_rl);
		go_back = (ImageView) findViewById(R.id.go_back);
		stick_up = (ImageView) findViewById(R.id.stick_up);
		product_share = (RelativeLayout) findViewById(R.id.product_share);
		go_back.setOnClickListener(this);
		stick_up.setOnClickListener(this);
		product_share.setOnClickListener(this);

		// Makes the banner container square, using screenWidth for both sides.
		View layout = (View)this.findViewById(R.id.layout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenWidth;
		layout.setLayoutParams(lp);

		// This counter comes from a detached copy of the sheet layout; until initPopWindow rebinds
		// it, updateCountsCache reads whatever text that layout gives it.
		View popup_view = LayoutInflater.from(this).inflate(R.layout.module_ecb_details_type_select_pop_view, null);
		mWindow_count_tv = (TextView) popup_view.findViewById(R.id.count_tv);

		RelativeLayout mCartIv = (RelativeLayout) findViewById(R.id.iv_shopshow_card); 
		mCartIv.setOnClickListener(this);
		
		findViewById(R.id.ll_shopshow_gotocard).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_info_gotocard).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_info_buynow).setOnClickListener(this);
		findViewById(R.id.ll_shopshow_buynow).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_Specifications).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_detail).setOnClickListener(this);
		findViewById(R.id.rl_shopshow_online).setOnClickListener(this);
		rlCounslingTel = (RelativeLayout) findViewById(R.id.rl_shopshow_tel);
		
		View shopping_into_bottom_r2 = (View)findViewById(R.id.shopping_into_bottom_r2);
		// tag_type 0 swaps the cart and buy bar for the alternate bar.
		if (tag_type==0) {
			mBottomRl.setVisibility(View.GONE);
			
			shopping_into_bottom_r2.setVisibility(View.VISIBLE);
		}else {
			mBottomRl.setVisibility(View.VISIBLE);
			shopping_into_bottom_r2.setVisibility(View.GONE);
		}
		// Sends the product's price, name, id and image in a broadcast, then closes every goods
		// screen and this one; before bean loads it only asks the user to wait.
		shopping_into_bottom_r2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null) {
					Intent intent = new Intent();
					intent.setAction("com.evdazo.f3.snsc.sendtopic.getgoodsinfo");
					intent.putExtra("salesPrice", ""+salesPrice);
					intent.putExtra("productName",productName);
					intent.putExtra("productid",bean.getProductid());
					intent.putExtra("imgUrl", imgUrl);
					sendBroadcast(intent);
					GoodsActivityManager.finishAllActivity();
					finish();
				} else {
					showToast("数据正在加载,请稍等");
				}
			}
		});
		rlCounslingTel.setOnClickListener(this);
		vLine = findViewById(R.id.v_line);
		if ("690588".equals("605887")) {
			mBottomRl.setVisibility(View.GONE);
			mCartIv.setVisibility(View.GONE);
		}
	}

	/**
	 * inJustDecodeBounds makes the decode fill only the size fields of o, without allocating pixel
	 * memory.
	 */
	private void getDefaultCoverImage(){
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.module_ecb_home_default_img1, o);
	}
	/**
	 * Requests the banner list; the result is applied through setAdItem.
	 */
	private void setAd(){
		JsonRequestParams params = new JsonRequestParams();
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("ecid", "690588");
		params.put("productid", productId + "");
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_SHOW_BANNERLIST, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				setAdItem(response);
				super.onSuccess(response);
			}

			@Override
			public void onCache(String content) {
			}

			@Override
			public void onStart() {
				try {
					if (!Engine.hasInternet(ShoppingSHowUI.this)) {
						EasyToast.showShort(R.string.global_failed_network);
						return;
					} else {
						showLoading();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onStart();
			}

			@Override
			public void onFinish() {
				hideLoading();
				super.onFinish();
			}

		});

	}

	private void setAdItem(final JSONObject json) {
		// Posting to handler keeps the adapter changes on the main thread's queue.
		handler.post(new Runnable() {

			@Override
			public void run() {
				setAdItemRun(json);
			}
		});

	}

	/**
	 * A non-empty info array replaces the adapter's items and clears the container background; an
	 * empty or missing array shows the default image and leaves earlier items in place.
	 */
	private void setAdItemRun(JSONObject json) {
		try {
			if(json !=null&&json.has("info")){
				JSONArray jsonData = json.getJSONArray("info");
				LogManager.d("UI--->banner image date：" + json.toString());
				// Items are cleared only when new ones arrived, so an empty response never empties
				// a filled banner.
				if (jsonData.length() > 0) {
					imageAdapter.clear();
					for (int i = 0; i < jsonData.length(); i++) {
						imageAdapter.add(jsonData.getJSONObject(i));
					}
					layoutView.setBackgroundColor(getResources().getColor(R.color.transparent));
				} else {
					layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img1));
				}
			}else{
				layoutView.setBackgroundDrawable(getResources().getDrawable(R.drawable.module_ecb_home_default_img1));
			}
			// Zero or one item hides the indicator and background, matching the runnable, which
			// does not page below two items.
			if(imageAdapter.getCount() <= 1){
				ivBannerBg.setVisibility(View.GONE);
				mIndicator.setVisibility(View.GONE);
			}else{
				ivBannerBg.setVisibility(View.VISIBLE);
				mIndicator.setVisibility(View.VISIBLE);
			}
			imageAdapter.notifyDataSetChanged();
			mIndicator.setItemCount(imageAdapter.getCount());
			mIndicator.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private RelativeLayout product_share;

	/**
	 * Routes clicks by view id; the add and buy paths require login and a chosen spec before
	 * addShopToCard runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On the lower detail view the exit button scrolls back up instead of finishing.
		case R.id.btn_exit:
			if (isSecondScrollView) {
				isSecondScrollView = false;
				mScrollViewContainer.showFirstScrollView();
			} else {
				finish();
			}
			break;
		case R.id.minus_count_tv:
			// The count never goes below 1.
			if (Integer.parseInt(mWindow_count_tv.getText().toString()) > 1) {
				mWindow_count_tv.setText("" + (Integer.parseInt(mWindow_count_tv.getText().toString()) - 1));
			}
			break;
		case R.id.add_count_tv:
			LogManager.e("add_count_tv", mWindow_count_tv.getText().toString());
			// The count stops at the stock: with stock 3 and count 3 a toast is shown instead of
			// 4.
			if (Integer.parseInt(mWindow_count_tv.getText().toString()) < stockCount) {
				mWindow_count_tv.setText("" + (Integer.parseInt(mWindow_count_tv.getText().toString()) + 1));
			} else {
				showToast("库存不足");
			}
			break;
		// The confirm button is hidden by showPopupWindow; when used, the flags pick cart result 0
		// or buy result 1.
		case R.id.confirm_in_window_bt:
			if (isAddToCart) {
				if (isSelectSpec()) {
				addShopToCard(0);
				} else {
					showToast(getString(R.string.select_specs_tip));
				}
			} else if (isGoToBuy) {
				if (isSelectSpec()) {
				addShopToCard(1);
				} else {
					showToast(getString(R.string.select_specs_tip));
				}
			}
			break;
			case R.id.ll_shopshow_pop_gotocard:
				// The sheet's own add and buy buttons check login again, then require isSelectSpec
				// before sending.
				if(isLogin(this)){
					if (isSelectSpec()) {
						addShopToCard(0);
					} else {
						showToast(getString(R.string.select_specs_tip));
					}
				}
				break;
			case R.id.ll_shopshow_pop_buynow:
				if(isLogin(this)){
					if (isSelectSpec()) {
					    addShopToCard(1);
					} else {
						showToast(getString(R.string.select_specs_tip));
					}
				}
				break;
			// from_shop_card remembers which bottom button opened the sheet, so one finish button
			// can either add or buy.
			case R.id.choose_finnished:
				if(isLogin(this)){
					if (isSelectSpec()) {
						if (from_shop_card) {
							addShopToCard(0);
						} else {
							addShopToCard(1);
						}
					} else {
						showToast(getString(R.string.select_specs_tip));
					}
				}
				break;
			// Request code 1002 makes onActivityResult finish this screen when the cart returns
			// RESULT_OK.
			case R.id.iv_shopshow_card:
				if (isLogin(this)) {
					startActivityForResult(new Intent(this,ShoppingCardUINew.class), 1002);
				}
				break;
			case R.id.ll_shopshow_info_gotocard:
			case R.id.ll_shopshow_gotocard:
				// Zero stock blocks the add; without properties the product goes straight to the
				// cart, otherwise the sheet opens in add mode.
				if (isLogin(this)) {
					isSelectSpec = false;
					if (stockCount == 0) {
						showToast("库存不足，不能加入购物车");
						break;
					}
					// With an empty property list addShopToCard sends an empty property id.
					if (properyList.size() == 0)
					{
						addShopToCard(0);
					} else
					{
						isAddToCart = true;
						isGoToBuy = false;
						showPopupWindow(v);
					}
					from_shop_card = true;
				}
			    break;
			case R.id.ll_shopshow_info_buynow:
			case R.id.ll_shopshow_buynow:
				// Same checks as the add path, but opens the sheet in buy mode and clears
				// from_shop_card.
				if (isLogin(this)) {
					if (stockCount == 0) {
						showToast("库存不足，不能购买");
						break;
					}
					isSelectSpec = false;
					if (properyList.size() == 0)
					{
						addShopToCard(1);
					} else
					{
						isAddToCart = false;
						isGoToBuy = true;
						showPopupWindow(v);
					}
					from_shop_card=false;
				}
				break;
			case R.id.go_back:
				finish();
				break;
			// The visibility uses isSecondScrollView before it is reset, so leaving the lower view
			// hides the button.
			case R.id.stick_up:
				mScrollViewContainer.showFirstScrollView();
				if (!isSecondScrollView) {
					stick_up.setVisibility(View.VISIBLE);
					
				} else {
					stick_up.setVisibility(View.INVISIBLE);
				}
				isSecondScrollView = false;
				break;
			case R.id.product_share:
				showShareDialog();
				break;
			case R.id.rl_shopshow_Specifications:
				mScrollViewContainer.showSecondScrollView();
				break;
			case R.id.rl_shopshow_detail:
				Intent intent = new Intent(this, ShoppingDetailUI.class);
				intent.putExtra("productid", productId);
				startActivity(intent);
				break;
			case R.id.rl_shopshow_online:
				Intent counslingIntent = new Intent(this, ShoppingCounslingUI.class);
				counslingIntent.putExtra("productid", productId);
				startActivity(counslingIntent);
				break;
			// Asks for confirmation with the phone number, then starts a dial intent.
			case R.id.rl_shopshow_tel:
				if (bean == null) {
					showToast("数据正在加载,请稍等");
					break;
				}
				new AlertDialog.Builder(ShoppingSHowUI.this).setTitle("提示").setMessage(getResources().getText(R.string.module_ecb_call_tips) + bean.getPhone())
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								startActivity(IntentUtils.getCall(bean.getPhone()));
							}
						}).show();
				break;
		}
	}

	/**
	 * 分享
	 */
	private void showShareDialog() {
		// The share URL stays empty until bean carries a page URL, and the text falls back to a
		// fixed sentence with the app name when no product name is known.
		String shareUrl = "";
		if (bean != null && !StringUtil.isNullOrEmpty(bean.getPageurl())) {
			shareUrl = bean.getPageurl();
		}
		String title = "";
		String content;
		if (!StringUtil.isNullOrEmpty(productName)) {
			content = productName;
		} else {
			content = "我在\"" + getString(R.string.Global_AppName) + "\"上看到一件不错的商品，你一定喜欢";
		}
		// The title is empty; the image URL passes through isStrEmptyInit first.
		mShareDialog = getShareDialog(title,content,StringUtil.isStrEmptyInit(imgUrl),shareUrl,3);
		mShareDialog.setCallBack(mShareItemClickListener);
		mShareDialog.setQqShareListener(mQQBaseUiListener);
		mShareDialog.setShareWapUrl(shareUrl);
		mShareDialog.setUpdateListen(this);
		mShareDialog.show();
	}

	/**
	 * Defaults to true, so the finish button adds to the cart until the buy button has been used.
	 */
	private boolean from_shop_card = true;

	/**
	 * 分享点击item监听
	 */
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
		}
	};

	/** 加入购物车 */
	private void addShopToCard(final int resultCode) {
		JsonRequestParams params = new JsonRequestParams();
		params.put("ecid", "690588");
		params.put("msisdn", manager.getUserId(""));
		params.put("moduletype", HomeUI.ECB_MODULETYPE);
		params.put("productid", productId + "");
		// The property id is sent only for products with properties, as specId, which may still be
		// 0 or -1 if setSpec found nothing.
		if (properyList.size() > 0) {
			params.put("propertyid", specId + "");
		} else
			params.put("propertyid", "");

		// Multi-spec products also send the same id as prodetail.
		if (attflag == 1)
			params.put("prodetail", specId + "");

		LogManager.d("UI--->addShopToCart request:" + Constants.getEcb.MODULE_ECB_CARD_ADD + ":" + params.toString());
		ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CARD_ADD, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// On success the local count cache is updated before the sheet closes; a false
					// result or unreadable response shows the failure message.
					boolean result = response.getBoolean("result");
					if (result) {
						String msg = "添加成功";
						updateCountsCache();
						switch (resultCode) {
						case 0:
							showToast(msg);
							break;
						case 1:
							Intent cardIntent = new Intent(ShoppingSHowUI.this, ShoppingCardUINew.class);
							cardIntent.putExtra("msg", msg);
							startActivityForResult(cardIntent, 1002);

							break;
						default:
							break;
						}
						closePopupWindow();//关闭弹出窗口
					} else {
						showMsg("添加失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsg("添加失败");
				}
			}

			@Override
			public void onStart() {
				try {
					// Also shows the sheet's own progress bar, which onFinish and onFailure hide.
					if (!Engine.hasInternet(ShoppingSHowUI.this)) {
						EasyToast.showShort(R.string.global_failed_network);
						return;
					} else {
						showLoading();
						mLoadingInfoBar.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onStart();
			}

			@Override
			public void onFinish() {
				hideLoading();
				mLoadingInfoBar.setVisibility(View.GONE);
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				mLoadingInfoBar.setVisibility(View.GONE);
				showMsg("添加失败");
			}

		});
	}

	/**
	 * Keeps a local cart tally in preferences as comma-separated "key=count" entries, where the
	 * key is productId followed by specId, so product 12 with spec 5 gives "125".
	 */
	public void updateCountsCache() {
		String counts = manager.getShopCount("shop_car_count");
		StringBuilder entry = new StringBuilder("");
		ArrayList<String> list = new ArrayList<String>();
		StringBuilder new_counts = new StringBuilder("");
		int flag_count = 0;
		// The key has no separator between product and spec id.
		entry.append(productId).append(specId);
		if (!StringUtil.isNullOrEmpty(counts)) {
			// With "125=2,77=1," and a count of 3, the first entry matches and becomes "125=5"
			// while "77=1" is copied, giving "125=5,77=1,"; when no entry matches, a new entry
			// with the current count is appended.
			for (int ia = 0; ia < counts.split(",").length; ia++) {
				if (counts.split(",")[ia].contains(entry.toString())) {
					int count = Integer.parseInt(counts.split(",")[ia].split("=")[1]) + Integer.parseInt(mWindow_count_tv.getText().toString());
					entry.append("=").append(count + "");
					list.add(entry.toString());
				} else {
					flag_count++;
					list.add(counts.split(",")[ia]);
				}
			}
			if (flag_count == counts.split(",").length) {
				entry.append("=").append(Integer.parseInt(mWindow_count_tv.getText().toString()));
				list.add(entry.toString());
			}
		} else {
			// With an empty cache only counts above 1 are recorded, so a first add of a single
			// item stores nothing.
			if (Integer.parseInt(mWindow_count_tv.getText().toString()) > 1) {
				int count = Integer.parseInt(mWindow_count_tv.getText().toString());
				entry.append("=").append(count + "");
				list.add(entry.toString());
			}
		}
		for (int k = 0; k < list.size(); k++) {
			new_counts.append(list.get(k) + ",");
		}
		// Resets the counter for the next selection after the tally is saved.
		mWindow_count_tv.setText("1");
		manager.saveShopCount("shop_car_count", new_counts.toString());
	}

	
	/**
	 * Only RESULT_OK is handled: 1000 shows the returned message and 1002 closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUSEST_CODE_FOR_CARD:
				showMsg(data.getStringExtra("msg"));
				break;
			case 1002:
				finish();
			}
		}
	}
	
	/**
	 * Code 0 uses REQUSEST_CODE_FOR_CARD so the returned message is shown; any other code uses
	 * 1002, which closes this screen on success.
	 */
	private void gotoShoppingSelect(int requestCode, int productId) {
		Intent newIntent = new Intent(this, ShoppingSelectUI.class);
		newIntent.putExtra("productid", productId);
		newIntent.putExtra("code", requestCode);
		if (requestCode == 0) {
			startActivityForResult(newIntent, REQUSEST_CODE_FOR_CARD);
		} else {
			startActivityForResult(newIntent, 1002);
		}
	}
	/**
	 * View 0 is the upper page and hides stick_up; view 1 is the detail page, which requests its
	 * content and shows stick_up.
	 */
	@Override
	public void onReachTopOrBottom(int currentView) {
		switch (currentView) {
		case 0:
			isSecondScrollView = false;
			stick_up.setVisibility(View.INVISIBLE);
			break;
		case 1:
			getDetailContent();
			isSecondScrollView = true;
			stick_up.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo) {
	}

	/**
	 * Interrupting the paging thread stops it from posting page changes after the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		threadAutoRun.interrupt();
		super.onDestroy();
	}
}
