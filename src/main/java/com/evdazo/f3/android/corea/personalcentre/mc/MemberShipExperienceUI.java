/*
 * Shows a membership card's experience history as a paged list, under a header whose total comes
 * from the launching intent. onCreate builds the views and requests page 1 through
 * McNetController.getExperienceHistory. The list's load-more listener requests each following
 * page. The shared history callback either sets up paging or ends the pending auto load, then
 * appends the items to the adapter. The adapter groups rows by year and month and shows a month
 * heading only on the first row of each month. onDestroy cancels the requests registered with this
 * activity.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response4Java;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.ExperienceHistoryBean;
import com.evdazo.f3.android.corea.personalcentre.mc.bean.MineBalanceBean;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.udview.AutoLoadListView;
import com.evdazo.f3.ec690588.android.R;

import java.util.Collection;
import java.util.HashMap;

public class MemberShipExperienceUI extends UI {

    // 经验值页面
    private AutoLoadListView mListView;
    private View mChargeBtnView; // 充值按钮
    private View mConsumeBtnView; // 消费按钮

    // 余额信息
    private TextView mTotalRechargeTv;
    private TextView mTotalConsumeTv;
    private TextView mTotalBalanceTv;

    OrderHistoryAdapter mAdapter;
    private String mCurrentType;
    private static final String MEMBER_ID = "member_id";

    private static final String TYPE_RECHARGE = "recharge";
    private static final String TYPE_CONSUME = "consume";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.framework_usercentre_member_ship_card_balance);
        super.onCreate(savedInstanceState);
        initView();
        // History starts at page 1; every later page is requested from the load-more listener set
        // in initView.
        doGetHistory(1);
        tbSetBarTitleText(R.string.membership_card_experience);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity was passed as the owner argument of each McNetController request, and that
        // owner is what these tasks are cancelled by.
        McNetController.destroyAllTask(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // Only the header's right text is handled here; the other views given this listener in
        // initView reach only super.onClick.
        switch (vId) {

            case R.id.top_right_tv: // 经验值规则说明
                // Opens the card detail for the card set id taken from the intent extra.
                McNetController.viewCardDetail(this, getCardSetId(), 4);
                break;
        }

    }

    @SuppressLint("InflateParams")
    private void initView() {
        mListView = (AutoLoadListView) findViewById(R.id.listView);

        // Inflated without a parent because it becomes a list header, not a child of a known
        // ViewGroup.
        View headerView =
            LayoutInflater.from(this).inflate(R.layout.framework_usercentre_mc_balance_header, null);
        mTotalRechargeTv = (TextView) headerView.findViewById(R.id.total_recharge_tv);
        mTotalConsumeTv = (TextView) headerView.findViewById(R.id.total_consume_tv);
        mTotalBalanceTv = (TextView) headerView.findViewById(R.id.mime_balance_tv);

        mChargeBtnView = headerView.findViewById(R.id.charge_btn_rl);
        mConsumeBtnView = headerView.findViewById(R.id.consume_btn_rl);

        mChargeBtnView.setOnClickListener(this);
        mConsumeBtnView.setOnClickListener(this);
        findViewById(R.id.goto_recharge_btn).setOnClickListener(this);

        // Added as a non-selectable header before setAdapter, the order older ListView versions
        // require for header views.
        mListView.addHeaderView(headerView, null, false);

        mAdapter = new OrderHistoryAdapter(this);
        mListView.setAdapter(mAdapter);

        ((TextView) headerView.findViewById(R.id.top_left_tv)).setText(
            R.string.membership_card_total_experience);
        TextView rightTv = ((TextView) headerView.findViewById(R.id.top_right_tv));
        rightTv.setText(R.string.membership_card_experience_rule);
        rightTv.setOnClickListener(this);
        ((TextView) findViewById(R.id.goto_recharge_btn)).setText(
            R.string.membership_card_do_task_get_experience);
        headerView.findViewById(R.id.btns_rl).setVisibility(View.GONE);
        findViewById(R.id.btns_rl).setVisibility(View.GONE);
        mListView.setmOnLoadListener(new AutoLoadListView.OnLoadListener() {
            @Override
            public void loadMore(int currentPage, int totalPage) {
                // The listener reports the last loaded page, so the next one is requested: after
                // page 2 of 5 has loaded, page 3 is fetched.
                doGetHistory(currentPage + 1);
            }
        });
        // The total experience is read from the intent rather than the server; a missing extra
        // gives null, which TextView shows as empty text.
        mTotalBalanceTv.setText(getExperience());
    }

    private String getExperience() {
        // Each intent getter returns null when its extra was not supplied.
        return getIntent().getStringExtra("experience");
    }

    private String getMemberId() {
        return getIntent().getStringExtra(MEMBER_ID);
    }

    private String getCardSetId() {
        return getIntent().getStringExtra("card_set_id");
    }
    
    private void getMineBalanceFromServer() {
        McNetController.getMineBalance(getMemberId(), mBalanceCallback, this);
    }

    /**
     * Shows the server message for every response. It fills the three header totals only when the
     * response reports success.
     */
    private HttpManager.ResultCallback<Response4Java<MineBalanceBean>> mBalanceCallback =
        new HttpManager.ResultCallback<Response4Java<MineBalanceBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                LogManager.d("UI--->getMineBalanceFromServer fail: " + e.toString());
                // Only an offline device gets a toast; other request errors are just logged.
                if (!NetUtils.isNetworkAvailable(MemberShipExperienceUI.this)) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }

            @Override
            public void onResponse(Response4Java<MineBalanceBean> response) {
                EasyToast.showShort(MemberShipExperienceUI.this, response.getMessage());
                if (response.success()) {
                    mTotalRechargeTv.setText(response.getData().getTotalRecharge());
                    mTotalConsumeTv.setText(response.getData().getTotalConsume());
                    mTotalBalanceTv.setText(response.getData().getBalance());
                    LogManager.d("UI--->getMineBalanceFromServer success.");
                } else {
                    LogManager.d("UI--->getMineBalanceFromServer fail");
                }
            }
        };

    private void doGetHistory(int curPage) {
    	// The member id is read from the intent on every call, so each page asks for the same
    	// member.
    	McNetController.getExperienceHistory(curPage, getMemberId(), mExperienceHistoryCallback, this);
    }

    private HttpManager.ResultCallback<Response4Java<ExperienceHistoryBean>> mExperienceHistoryCallback
        = new HttpManager.ResultCallback<Response4Java<ExperienceHistoryBean>>() {
        @Override
        public void onError(Request request, Exception e) {
            LogManager.d("UI--->getOrderHistoryFromServer fail: " + e.toString());
            if (!NetUtils.isNetworkAvailable(MemberShipExperienceUI.this)) {
                EasyToast.showShort(R.string.global_failed_network);
            }
            // Any request error tells the list its load failed, so it can leave its loading state.
            mListView.onLoadFail();
        }

        @Override
        public void onResponse(Response4Java<ExperienceHistoryBean> response) {
            if (response.success()) {
                // When the list is not in auto-load mode, the page numbers from the response set
                // up its paging. Otherwise the pending auto load is marked finished.
                if (!mListView.ismIsAutoLoad()) {
                    mListView.initPage(response.getData().getCurPage(),
                            response.getData().getTotalPage());
                } else {
                    mListView.onLoadSuccess();
                }
                // Items are appended and never cleared here, so each page extends the list after
                // the previous ones.
                mAdapter.addAll(response.getData().getItems());
                mAdapter.notifyDataSetChanged();
                LogManager.d("UI--->getOrderHistoryFromServer success.");
            } else {
                // A rejected first load only logs; the list's load state is reset only while an
                // auto load is pending.
                if (mListView.ismIsAutoLoad())
                    mListView.onLoadFail();
                LogManager.d("UI--->getOrderHistoryFromServer fail");
            }
        }
    };

    /**
     * getView inflates its own row layout and fills it from the item, using a ViewHolder kept in
     * the view's tag.
     */
    private static class OrderHistoryAdapter extends ArrayAdapter<ExperienceHistoryBean.ItemData> {
        private LayoutInflater mInflater;
        /**
         * Maps a year-and-month key from getItemKey to the adapter position of the first item with
         * that key.
         */
        private HashMap<Integer, Integer> mFirstItemInMonthPosition
            = new HashMap<Integer, Integer>();

        public OrderHistoryAdapter(Context context) {
            super(context, android.R.layout.simple_spinner_item);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public void clear() {
            super.clear();
            // The map is cleared together with the items, so no key keeps a position that no
            // longer exists.
            mFirstItemInMonthPosition.clear();
        }

        @Override
        public void addAll(Collection<? extends ExperienceHistoryBean.ItemData> collection) {
            // Items are added before positions are looked up, so getPosition can find each new
            // item. Only the first position per key is stored. With keys 103, 103, 102 at
            // positions 0, 1, 2 the map becomes {103: 0, 102: 2}. A later page in the same month
            // does not move that month's heading.
            super.addAll(collection);
            for (ExperienceHistoryBean.ItemData itemData : collection) {
                int key = getItemKey(itemData);
                Integer value = mFirstItemInMonthPosition.get(key);
                if (value == null) {
                    mFirstItemInMonthPosition.put(key, getPosition(itemData));
                }
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycled rows keep their holder in the tag, so views are looked up only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.framework_usercentre_mc_detail_item_view, null);
                holder = new ViewHolder();
                holder.mMonthRl = convertView.findViewById(R.id.order_month_rl);
                holder.mDividerView = convertView.findViewById(R.id.divider_view);
                holder.mOrderIdTv = (TextView) convertView.findViewById(R.id.order_id_tv);
                holder.mOrderTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv);
                holder.mOrderMoneyTv = (TextView) convertView.findViewById(R.id.order_money_tv);
                holder.mOrderMonthTv = (TextView) convertView.findViewById(R.id.order_month_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ExperienceHistoryBean.ItemData itemData = getItem(position);
            holder.mOrderTimeTv.setText(itemData.getCreatedOn());
            // The get-method text goes in the field laid out for the order id, and the delta is
            // formatted into the money string.
            holder.mOrderIdTv.setText(itemData.getGetMethod());
            holder.mOrderMoneyTv.setText(getContext().getString(R.string.order_money_string,
                itemData.getDelta()));
            Integer firstItemInMonth = mFirstItemInMonthPosition.get(getItemKey(itemData));
            // The stored Integer is unboxed and compared with this row's position; only the
            // month's first row gets the heading.
            if (firstItemInMonth == position) {
                holder.mMonthRl.setVisibility(View.VISIBLE);
                // The heading row hides its divider. Every other row shows the divider instead,
                // because a recycled view may carry either state.
                holder.mDividerView.setVisibility(View.GONE);
                holder.mOrderMonthTv.setText(
                    getContext().getString(R.string.order_month_string, itemData.getMonth()));
            } else {
                holder.mMonthRl.setVisibility(View.GONE);
                holder.mDividerView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private int getItemKey(ExperienceHistoryBean.ItemData itemData) {
            // Multiplying the year by 100 keeps months 1 to 12 in the last two digits, so each
            // year and month gives a distinct key: year 5, month 3 gives 503.
            return itemData.getYear() * 100 + itemData.getMonth();
        }

        private class ViewHolder {
            private View mMonthRl;
            private View mDividerView;
            private TextView mOrderMonthTv;
            private TextView mOrderIdTv;
            private TextView mOrderTimeTv;
            private TextView mOrderMoneyTv;
        }
    }
}
