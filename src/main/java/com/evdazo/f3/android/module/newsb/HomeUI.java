/*
 * Hosts a news module screen. onCreate reads the module type and title from the launching intent
 * and makes sure that module's news table exists. It then builds the views, asks the server for
 * categories and registers a read-count receiver. When the request's callback fires, categories
 * are read from the database and passed to the pager adapter, which creates one list fragment per
 * category. With two or more categories they also become a row of radio-button tabs whose ids
 * equal their indexes, so checking a tab selects the same page and selecting a page clicks the
 * same tab. A search box replaces the content with a search fragment.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.NoScrollViewPager;
import com.evdazo.f3.android.module.newsb.fragment.NewsbSearchFragment;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.SearchView;
import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.SyncHorizontalScrollView;
import com.evdazo.f3.ec690588.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeUI extends BaseFragmentActivity {
	private RelativeLayout rlTab;
	private SyncHorizontalScrollView mhsv;
	private NoScrollViewPager mViewPager;
	private ImageView main_iv_left;
	private ImageView main_iv_right;
	private RelativeLayout rl_scroll;
	private RadioGroup tab_content;
	private ImageView cursor;
	private LayoutInflater mInflater;
	/**
	 * Tab buttons in category order; a button's id, its index here and its pager page are the same
	 * number.
	 */
	private List<RadioButton> rb_pages = new ArrayList<RadioButton>();
	private String[] rb_pageStr;
	private boolean isFirst = true;
	private int moduleType = 0;
	private ProgressBar mProgressBar;
	/**
	 * Left edge of the currently checked tab, used as the start point of the next cursor
	 * animation.
	 */
	private int mCurrentCheckedRadioLeft;
	private ListFragmentAdapter listFragmentAdapter;
	private static String TITLE_NESB = ""; 						// 客户端标题
	
	private UpdateExploreNumReceiver mUpdateExploreNumReceiver;
	/**
	 * Width in pixels of each tab and of the cursor, set by setCategoryWidth before the tabs are
	 * inflated.
	 */
	private int cursorWidth;
	private LinearLayout ll_newsb_search;
	private SearchView mSearchView;
	private TextView mSearchCommit;
	private NewsbSearchFragment mNewsbSearchFragment;
	public static final String BROAST_ACTION_EXPLORE_NUM_RECEIVER = "BROAST_ACTION_EXPLORE_NUM_RECEIVER";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and all view setup run before the base class's onCreate.
		setContentView(R.layout.module_newsb_home);	
		moduleTypeList = new ArrayList<Integer>();
		// Defaults to 1 when the intent carries no module type; it selects the database table,
		// categories, fragments and search scope.
		moduleType = getIntent().getIntExtra("module_type", 1);
		TITLE_NESB = getIntent().getStringExtra("title");
		DataBaseHelper db = new DataBaseHelper(getApplicationContext());
		NewsbDababase.createNewsTable(moduleType, db.getWritableDatabase());
		initResourceUI();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化资源
	 */
	private void initResourceUI() {
		initUI();
		// 加载广报的分类列表
		initCatagoryFromServer();
		// initCatagoryFromServer's callback passes categories into this adapter, so that callback
		// has to run after this assignment.
		listFragmentAdapter = new ListFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(listFragmentAdapter);
		mViewPager.setCurrentItem(0);
		
		// 注册阅读人数接受者
		mUpdateExploreNumReceiver = new UpdateExploreNumReceiver();
	    IntentFilter filter = new IntentFilter(BROAST_ACTION_EXPLORE_NUM_RECEIVER);
		registerReceiver(mUpdateExploreNumReceiver, filter);	
	}

	/**
	 * 初始化界面UI
	 */
	private void initUI() {
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		rlTab = (RelativeLayout) findViewById(R.id.rl_tab);
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursor = (ImageView) findViewById(R.id.cursor);
		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		
		ll_newsb_search = (LinearLayout) findViewById(R.id.ll_newsb_search);
		ll_newsb_search.setVisibility(View.VISIBLE);
		mSearchView = (SearchView) findViewById(R.id.search_view);
		mSearchCommit = (TextView) findViewById(R.id.tv_search_commit);
		mSearchCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mSearchView.getContent();
				// Blank queries are ignored.
				if(!StringUtil.isNullOrEmpty(content)){
					showSearch(content);
				}
			}
		});
		
		
		mViewPager = (NoScrollViewPager) findViewById(R.id.vPager);
		mInflater = LayoutInflater.from(this);

		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);

		// 返回按钮
		List<TTShellItem> ttShellTabbar = ShellController.getShellTabbarList(HomeUI.this);
		// A module listed in the shell tab bar is a root screen and gets no back button;
		// otherwise, or when the tab bar list is empty, the left button is shown and finishes this
		// activity.
		if(ttShellTabbar!=null && ttShellTabbar.size()>0){
			moduleTypeList.clear();
			for(int i=0;i<ttShellTabbar.size();i++){
				moduleTypeList.add(ttShellTabbar.get(i).getModuleType());
			}
			if(moduleTypeList!=null && moduleTypeList.size()>0){
				if(moduleTypeList.contains(moduleType) ){
					tbShowButtonLeft(false);
				}else{
					tbShowButtonLeft(true);
					backLeftButton();
				}
			}
		}else{
			tbShowButtonLeft(true);
			backLeftButton();	
		}
	}
	
	/**
	 * Each search gets a new search fragment, which replaces the root container and pushes a
	 * back stack entry, so Back returns to the tab view.
	 */
	private void showSearch(String content) {
		Utils.closeKeyBoard(HomeUI.this, mSearchView);
		FragmentManager fragmentManager = getSupportFragmentManager();
		mNewsbSearchFragment = new NewsbSearchFragment();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Bundle intentData = new Bundle();
		intentData.putInt("moduleType", moduleType);
		intentData.putString("searchNewsbList", content);
		mNewsbSearchFragment.setArguments(intentData);
		fragmentTransaction.replace(R.id.fl_news_framgnet_root, mNewsbSearchFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	
	private void backLeftButton() {
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private List<Integer> moduleTypeList = null;

	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup mRadioGroup, int checkedId) {
			try {
				// Because tab ids equal child indexes, checkedId indexes both the tab group and
				// the pager.
				if (tab_content != null && tab_content.getChildCount() > 0
						&& tab_content.getChildAt(checkedId) != null) {
					// Slides the cursor from the previous tab's left edge to the new one's in 100
					// ms; fill-after keeps it at the end, and that left edge is then saved as the
					// next start.
					TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft,
							((RadioButton) tab_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					cursor.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					mCurrentCheckedRadioLeft = ((RadioButton) tab_content.getChildAt(checkedId)).getLeft();
					// Past index 1, the strip scrolls so the checked tab lands where tab 2 sits,
					// leaving two tabs visible to its left; e.g. with 270-pixel tabs, checking tab
					// 5 (left 1350) scrolls to 1350 - 540 = 810. Tabs 0 and 1 request a negative
					// offset.
					mhsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) tab_content.getChildAt(checkedId))
							.getLeft() : 0) - ((RadioButton) tab_content.getChildAt(2)).getLeft(), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Swiping to a page clicks the tab at the same index, which runs the checked-change
			// listener; the size check skips pages that have no tab, as when only one category
			// exists.
			if (rb_pages != null && rb_pages.size() > position) {
				rb_pages.get(position).performClick();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The tag follows FragmentPagerAdapter's naming for the fragment at the current
			// position.
			getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + mViewPager.getCurrentItem());
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * 从数据库读取数据
	 */
	private void initCatagoryFromDB() {
		try {
			List<NewsbCatagoryBean> mCategoryList=NewsbCatagoryManager.getNewsCatagoryListFromDB(this, moduleType);
			listFragmentAdapter.setCategoryList(mCategoryList);
			// Tabs appear only for two or more categories; a single category is shown without
			// tabs, and an empty list also shows a no-data toast.
			if(mCategoryList!=null&&mCategoryList.size()>1){
				rlTab.setVisibility(View.VISIBLE);
				// Tab width is a fraction of the screen width: half for two, a third for three and
				// a quarter from four on, so five or more tabs overflow and scroll horizontally.
				if (mCategoryList.size() == 2) {
					setCategoryWidth(2);
				} else if (mCategoryList.size() == 3) {
					setCategoryWidth(3);
				} else {
					setCategoryWidth(4);
				}
				// Order matters: width before inflating, buttons added before checking, and the
				// first check happens before the listener is attached, so it does not move the
				// pager, which is already on page 0.
				initTabContent(mCategoryList);
				initTabValue(mCategoryList);
				setRadioButtonChecked();
				tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
				mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			}else{
				if(mCategoryList.size()!=1){
					showShortToast(getString(R.string.global_request_nodata));
				}				
				rlTab.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从服务器读取分类列表
	 */
	private void initCatagoryFromServer() {
		mProgressBar.setVisibility(View.VISIBLE);
		JSONObject request = new JSONObject();
		try {
			// The request carries a fixed ecid; the task also receives this activity and the
			// module type.
			request.put("ecid", "690588");
			new GetNewsCatagoryFromServerTask().execute(new CallBack() {
				@Override
				public void doCallBack(Object obj) {
					// Categories are read from the database on both paths; offline the cached
					// categories, lists and carousels are shown after the toast.
					if (!Engine.hasInternet(getApplicationContext())) {
						if(!NetUtils.isNetworkAvailable(HomeUI.this)){
							showShortToast(getString(R.string.global_failed_network));
						}
						initCatagoryFromDB();
						hideLoading();
						mProgressBar.setVisibility(View.GONE);
					} else {						
						initCatagoryFromDB();
						hideLoading();
						mProgressBar.setVisibility(View.GONE);
					}
				}
			}, this, request, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化Tab内容
	 */
	private void initTabContent(List<NewsbCatagoryBean> mCategoryList) {
		try {
			if (mCategoryList != null && mCategoryList.size() > 0) {
				// Each category yields one button whose id is its index and whose width is
				// cursorWidth.
				rb_pageStr = new String[mCategoryList.size()];
				for (int i = 0; i < mCategoryList.size(); i++) {
					rb_pageStr[i] = String.valueOf(mCategoryList.get(i).getCategoryName());
					RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.module_newsb_home_tabgroup_item, null);
					radioButton.setId(i);
					radioButton.setText(rb_pageStr[i]);
					radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					rb_pages.add(radioButton);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化栏目样式
	 * 
	 * @param mCategoryList
	 *            栏目列表
	 */
	private void initTabValue(List<NewsbCatagoryBean> mCategoryList) {
		try {
			// Adding the buttons in index order keeps each child's index equal to its id.
			tab_content.removeAllViews();
			for (int i = 0; i < mCategoryList.size(); i++) {
				rb_pages.get(i).setText(rb_pageStr[i]);
				tab_content.addView(rb_pages.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置栏目选中(手动触发一次)
	 */
	private void setRadioButtonChecked() {
		try {
			int checkedRadioButtonId;
			// The first call checks tab 0; later calls keep the group's current checked id.
			if (isFirst) {
				isFirst = false;
				checkedRadioButtonId = 0;
			} else {
				checkedRadioButtonId = tab_content.getCheckedRadioButtonId();
			}
			if (rb_pages != null && rb_pages.size() > 0) {
				// The last button is removed and added again at the end of the group, which leaves
				// the order unchanged.
				tab_content.removeView(rb_pages.get(rb_pageStr.length - 1));
				tab_content.addView(rb_pages.get(rb_pageStr.length - 1));
				if (tab_content != null && tab_content.getChildAt(checkedRadioButtonId) != null) {
					((RadioButton) tab_content.getChildAt(checkedRadioButtonId)).setChecked(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置栏目宽度
	 * 
	 * @param count 栏目总数
	 */
	private void setCategoryWidth(int count) {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// E.g. a 1080-pixel-wide screen with three categories gives 360-pixel tabs and a
			// 360-pixel cursor.
			cursorWidth = dm.widthPixels / count;
			ViewGroup.LayoutParams cursor_Params = cursor.getLayoutParams();// 初始化滑动下标的宽
			cursor_Params.width = cursorWidth;// 设置滑动下标的宽
			cursor.setLayoutParams(cursor_Params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// 注销阅读人数广播接收者
		unregisterReceiver(mUpdateExploreNumReceiver);
		super.onDestroy();
	}

	class ListFragmentAdapter extends FragmentPagerAdapter {
		public List<NewsbListFragment> mNewsbListFragments = new ArrayList<NewsbListFragment>();
		private List<NewsbCatagoryBean> mCategoryList = new ArrayList<NewsbCatagoryBean>();

		public ListFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public NewsbListFragment getItem(int position) {
			// Returns fragments built in setCategoryList rather than creating them, so pages
			// change only when that method runs.
			return mNewsbListFragments.get(position);
		}

		@Override
		public int getCount() {
			return mNewsbListFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		public void setCategoryList(List<NewsbCatagoryBean> mCategoryList) {
			// Rebuilds one list fragment per category, each given its category position, then
			// notifies the pager of the new count.
			mNewsbListFragments.clear();
			this.mCategoryList = mCategoryList;
			for (int i = 0; i < mCategoryList.size(); i++) {
				String title;
				if (mCategoryList.size() > 1) {
					title = String.valueOf(mCategoryList.get(i).getCategoryName());
				} else {
					// A single category has no tab; its page takes the title from the launching
					// intent.
					title = TITLE_NESB;
				}
				mNewsbListFragments.add(NewsbListFragment.newInstance(i, mCategoryList.get(i), moduleType,title));
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 更新广播接受者,修改阅读人数
	 */
	public class UpdateExploreNumReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// -1 marks a missing extra; both values must be present, and only the fragment on
				// the current page is updated.
				int msgId = intent.getIntExtra("msgId", -1);
				int ExploreNum = intent.getIntExtra("ExploreNum", -1);
				if (msgId != -1 && ExploreNum != -1) {
					int currentItem = mViewPager.getCurrentItem();
					NewsbListFragment item = listFragmentAdapter.getItem(currentItem);
					item.updateExploreNum(msgId, ExploreNum);
				}
			}
		}
	}
}
