/*
 * Shows a swipeable pager of news article details and offers a font-size panel, reload, sharing
 * and back actions over it. The caller's intent supplies the article id array, a start position
 * and a module type; each id becomes one page, built by the inner adapter as a DetaiFragment.
 * Toolbar clicks find the fragment for the current page by its pager tag and call into it to
 * reload content, resize text or read the article for the share dialog. The chosen font size is
 * stored per module in preferences and announced by broadcast each time it is set.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.module.newsb.veiw.NoPreloadViewPager;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.ShareCommonDialog;
import com.evdazo.f3.ec690588.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * 新闻详情界面
 * 
 */
public class DetailUINew extends BaseFragmentActivity implements
		View.OnClickListener, ShareCommonDialog.UpdatePointListen {

	/**
	 * Action of the broadcast that setBtnState sends, carrying the size as the int extra
	 * "fontSize".
	 */
	public static final String CHANGE_FONT_SIZE = "change_font_size";
	private NoPreloadViewPager mPager;
	private TextView tvMiddle, tvNormal, tvExtralLarge;
	private RelativeLayout llSetFont;
	private ShareCommonDialog mShareDialog;
	private RelativeLayout rlRoot;
	private ImageView ivBack, ivSetFont, ivRefresh, ivShare;

	/**
	 * Pixel width of the display, used only to place the font-size panel.
	 */
	private int screenWidth;
	private int pagePosition;
	private ImageView mTopRightiv;
	
	@Override
	public void initUIResource() {
		// Runs before super.initUIResource and initViews, so the content view and the preferences
		// manager already exist when views are looked up and the saved size is read.
		setTopBarAndAction();
		super.initUIResource();
		registerWeixinShareReceiver();
		mQQBaseUiListener = new QQBaseUiListener();
		initViews();

	}

	private void setTopBarAndAction() {
		setContentView(R.layout.module_newsb_newsdetail);
		manager = new PreferencesManager(getApplicationContext());
		mTopRightiv = (ImageView) findViewById(R.id.iv_title_bar_right);
		tbGetButtonRight().setVisibility(View.GONE);
		mTopRightiv.setVisibility(View.VISIBLE);
		mTopRightiv.setImageResource(R.drawable.framework_webview_three_point);
		// The three-dot title-bar icon opens the same share dialog as iv_share.
		mTopRightiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog();
			}
		});
	}

	private void initViews() {
		rlRoot = (RelativeLayout) findViewById(R.id.title_bar);
		// Must be read before initWidget, which derives the panel's left margin from it.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		initWidget();
		// 模块id
		moduleType = getIntent().getIntExtra("module_type", 7);
		startPosition = getIntent().getIntExtra("position", 0);

		// The key is per module; for example module_type 7 reads "NewsB_7_fontsize", and the size
		// is 2 when nothing is saved.
		fontSize = manager.getInt("NewsB_" + moduleType + "_fontsize", 2);
		// Only after moduleType and the saved size are read, so the saved size stays as it is.
		setBtnState(fontSize);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// This extra is required, since Arrays.asList on a null array throws; the list is a
		// fixed-size view of the array, and each id is one page.
		msgIdArray = getIntent().getStringArrayExtra("articleIdArray");

		articleIdList = Arrays.asList(msgIdArray);
		mPager = (NoPreloadViewPager) findViewById(R.id.vPager);
		articleFragmentAdapter = new ArticleFragmentAdapter(
				getSupportFragmentManager());
		mPager.setAdapter(articleFragmentAdapter);
		mPager.setCurrentItem(startPosition);
	}

	/**
	 * Creates one DetaiFragment per article id, giving it its page position, its id and the module
	 * type.
	 */
	class ArticleFragmentAdapter extends FragmentPagerAdapter {
		public ArticleFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * 得到每个页面
		 */
		@Override
		public DetaiFragment getItem(int position) {
			return DetaiFragment.newInstance(position,
					articleIdList.get(position), moduleType);
		}

		@Override
		public int getCount() {
			return articleIdList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";// 返回页名称
		}
	}


	public class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {
		

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			try {
				// Looks up the current page's fragment by the same tag that the toolbar actions
				// use.
				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag(
								"android:switcher:" + mPager.getId() + ":"
										+ mPager.getCurrentItem());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Announces the new activity before the base class finishes onPostCreate.
		sendBroadcast(new Intent("com.evdazo.tt.ec690588.BROADCAST_CREATED_ACTIVITY"));
		super.onPostCreate(savedInstanceState);
		
		
	}

	/** 模块类型 */
	int moduleType = 0;
	/** 字体大小记录，默认2 */
	private int fontSize = 2;
	/** 跳过去的起始位置 */
	private int startPosition = 0;

	/** 文章ID */
	private String[] msgIdArray = null;
	private List<String> articleIdList = null;

	PreferencesManager manager = null;

	private void initWidget() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivSetFont = (ImageView) findViewById(R.id.iv_setfont);
		ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		llSetFont = (RelativeLayout) findViewById(R.id.ll_setfont);

		tvMiddle = (TextView) findViewById(R.id.tv_middle);
		tvNormal = (TextView) findViewById(R.id.tv_normal);
		tvExtralLarge = (TextView) findViewById(R.id.tv_extralarge);

		ivBack.setOnClickListener(this);
		ivSetFont.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		llSetFont.setOnClickListener(this);

		tvMiddle.setOnClickListener(this);
		tvNormal.setOnClickListener(this);
		tvExtralLarge.setOnClickListener(this);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llSetFont
				.getLayoutParams();
		// With a 1080-pixel-wide screen the panel gets a left margin of 1080 / 4 + 15 = 285 and a
		// bottom margin of 65.
		params.setMargins(screenWidth / 4 + 15, 0, 0, 65);
		llSetFont.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The ids and values do not follow the names: tv_middle sets 3, tv_normal sets 2, and
		// tv_extralarge sets 4.
		case R.id.tv_middle:
			// Each size button stores its value and passes it to setFontMenu, which resizes the
			// page, saves the size and hides the panel.
			fontSize = 3;
			setFontMenu(fontSize);
			break;
		case R.id.tv_normal:
			fontSize = 2;
			setFontMenu(fontSize);
			break;
		case R.id.tv_extralarge:
			fontSize = 4;
			setFontMenu(fontSize);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_setfont:
			// The font button toggles the panel: shown when hidden, hidden when shown.
			if (llSetFont.getVisibility() == View.GONE) {
				showSetFont();
			} else {
				dismissSetFont();
			}

			break;
		case R.id.iv_refresh:
			getCurContent();
			break;
		case R.id.iv_share:
			shareDialog();
			break;

		default:
			break;
		}

	}

	private void getCurContent() {
		try {
			// The tag "android:switcher:<pager id>:<position>" is how FragmentPagerAdapter tags
			// its fragments, so this finds the page now on screen once it has been created.
			Fragment fragement = getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + mPager.getId() + ":"
							+ mPager.getCurrentItem());
			// Article ids are kept as strings and parsed here; a non-numeric id or a page not yet
			// created ends in the caught exception and nothing is reloaded.
			int msgId = Integer.parseInt(articleIdList.get(mPager
					.getCurrentItem()));
			((DetaiFragment) fragement).getNewsContent(msgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFontMenu(int fontSize) {
		try {
			// Order matters: the fragment is resized first, and if it cannot be found the
			// exception skips saving the size and hiding the panel.
			Fragment fragement = getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + mPager.getId() + ":"
							+ mPager.getCurrentItem());
			((DetaiFragment) fragement).resetFontSize(fontSize);
			setBtnState(fontSize);
			dismissSetFont();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Lets the first setBtnState call, made from initViews, skip showChangeFontState.
	 */
	private boolean isFirstIn = true;
	
	private void setBtnState(int fontsize) {
		try {
			fontSize = fontsize;
			// The size is written on every call, including the first, which writes back the value
			// just read.
			manager.savePreference("NewsB_" + moduleType + "_fontsize", fontSize);
			if (isFirstIn) {
				isFirstIn = false;
			} else {
				showChangeFontState(fontsize);
			}
			// 发送自定义广播，用于切换后，此页面置标记为修改了字体
			Intent intent = new Intent(CHANGE_FONT_SIZE);
			intent.putExtra("fontSize", fontSize);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showChangeFontState(int fontsize) {
		switch (fontsize) {
		default:
			break;
		}
	}

	/**
	 * Returns the detail data held by the fragment of the current page.
	 */
	private DetailBean getNewsbContent() {
		Fragment fragement = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + mPager.getId() + ":"
						+ mPager.getCurrentItem());
		return ((DetaiFragment) fragement).getDetail();
	}
	
	private Fragment getCurrentDetailFragment() {
		return getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + mPager.getId() + ":"
						+ mPager.getCurrentItem());
	}
	
	private String mShareUrl;
	
	/** 社交分享*/
	private void shareDialog() {
		// When the current page has no detail data yet, no dialog is shown.
		DetailBean bean = getNewsbContent();
		if(bean != null)
		{
			String title = bean.getTitle();
			String shareUrl = bean.getShareUrl();
			
			// Kept in a field so the dialog's open-in-browser item can use it later.
			mShareUrl =  StringUtil.isStrEmptyInit(shareUrl);
			
			// The text goes through Html.fromHtml and toString before use, so markup or entities
			// in the title reach the dialog as plain text.
			String content = "我在\"" + getString(R.string.Global_AppName) + "\"手机客户端,看到一篇好文章《" + title + "》，分享给你...";
			mShareDialog = getShareDialog(StringUtil.isStrEmptyInit(title), Html.fromHtml(content).toString(), "", StringUtil.isStrEmptyInit(shareUrl), 8);
			mShareDialog.setCallBack(mShareItemClickListener);
			mShareDialog.setShareWapUrl(StringUtil.isStrEmptyInit(shareUrl));
			
			mShareDialog.setQqShareListener(mQQBaseUiListener);
			mShareDialog.setUpdateListen(this);
			mShareDialog.show();
		}
	}
	
	private DialogClickListener mShareItemClickListener = new DialogClickListener() {
		@Override
		public void onClick(int id) {
			switch (id) {
				// Only the open-in-browser item is handled here; when the stored URL is null or
				// empty a short toast is shown instead.
				case R.id.rl_share_open_ie:
					if(!StringUtil.isNullOrEmpty(mShareUrl))
					{
						Engine.viewUrlByBroswer(mShareUrl, DetailUINew.this);
					}else {
						EasyToast.showShort("找不到链接地址");
					}
				break;
			}
		}
	};
	
	private void showSetFont() {
		// The slide-in animation is started, then the panel is made visible; dismissSetFont does
		// the same with the slide-out animation and GONE.
		llSetFont.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in));
		llSetFont.setVisibility(View.VISIBLE);
	}

	private void dismissSetFont() {
		llSetFont.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_out));
		llSetFont.setVisibility(View.GONE);
	}

	ArticleFragmentAdapter articleFragmentAdapter;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 检查屏幕方向
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (rlRoot != null)
				rlRoot.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (rlRoot != null)
				rlRoot.setVisibility(View.VISIBLE);
		}
	}

	public InputMethodManager imm;

	/**
	 * Registered with the share dialog in shareDialog; its body is empty, so point updates have no
	 * effect here.
	 */
	@Override
	public void OnUpdatePointListen(int pointType, String shareInfo) {
		
	}
	
}
