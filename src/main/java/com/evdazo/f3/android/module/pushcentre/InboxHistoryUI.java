/*
 * Screen that lists a message type's history page by page. onCreate reads the TTMessageType from
 * the intent and requests the first page with msgId "0"; later pages pass the id of the last
 * loaded message as a cursor. The OkHttp callback runs off the main thread, so it hands results to
 * the main-looper handler. MSG_REFRESH appends a page and advances mMsgId. MSG_LOADING_FINISH,
 * sent 500 ms later, hides the footer and spinner, ends the pull-to-refresh and shows the empty
 * view when nothing has loaded. Scrolling to the end while more pages exist clicks the footer,
 * which requests the next page.
 */
package com.evdazo.f3.android.module.pushcentre;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipInfoUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipMoneyBalanceUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipPointUI;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.pushcentre.bean.MessageListBean;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.scan.ScanWebView;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690588.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InboxHistoryUI extends UI implements AbsListView.OnScrollListener {

    private ListView listView;
    /**
     * Spinner inside the footer; it is only hidden here, by MSG_LOADING_FINISH.
     */
    private View loadProgressBar;
    private View footerLayout;

    PullToRefreshListView mPullToRefresh;
    private MessageListAdapter msgListAdapter;
    private PreferencesManager mPreManager;
    /**
     * Message type taken from the launching intent; when it is null, onCreate makes no list
     * request and item clicks do nothing.
     */
    private TTMessageType cMsgType = null;

    private RelativeLayout mRlHistoryMegEmpty;

    private String mTitleName;
    /**
     * Type id sent with each list request and passed on to the detail screen.
     */
    private int mMsgType;

    /**
     * What codes for the handler; their values only need to differ from each other.
     */
    private final int MSG_REFRESH = 1013;
    private final int MSG_LOADING_FINISH = 105;
    /**
     * Paging cursor: "0" asks for the first page, otherwise it holds the id of the last message
     * shown.
     */
    private String mMsgId;
    private String mMsisdn;

    private final int PAGE_SIZE = 10;
    /**
     * True after a page that returned a full PAGE_SIZE batch, false after a short or empty one;
     * left unchanged when the reply status is not 1.
     */
    private boolean hasMore = false;
    /**
     * Keeps the scroll trigger from starting a second request while one is in flight; it is
     * written from the network callback thread.
     */
    private boolean isLoading;

    private int lastItemIndex;//当前ListView中最后一个Item的索引

    /**
     * Backing list shared with the adapter; it is changed only on the main thread through the
     * handler, and list positions map to it as position - 1.
     */
    private List<MessageListBean> mMessageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                cMsgType = (TTMessageType) bundle.getSerializable("msgType");
            }

            if (msgListAdapter != null && cMsgType != null) {
                if (cMsgType.getTypeId() == 0) {
                    msgListAdapter.setType(2);
                } else {
                    msgListAdapter.setType(1);
                }
            }
        }
        // A new client per screen instance; getMessageList uses it, so it has to exist before the
        // first request below.
        sOkHttpClient = new OkHttpClient();
        if (cMsgType != null) {

            mMsisdn = Engine.getMe(getApplicationContext()).getMsisdn();
            mMsgType = cMsgType.getTypeId();

            // Starting from "0" makes the reply clear the list before the first page is added.
            mMsgId = "0";

            getMessageList(mMsisdn, mMsgType, mMsgId);

            this.tbSetBarTitleText("历史消息");
        }
    }

    /**
     * Builds the views and listeners; initUIData uses listView, so this has to run first.
     */
    public void initUIResource() {
        super.initUIResource();
        mPreManager = new PreferencesManager(this);

        setContentView(R.layout.module_pushcentre_inbox_history_list);

        mPullToRefresh = (PullToRefreshListView) this.findViewById(R.id.message_list);

        mPullToRefresh.setPullToRefreshEnabled(true);
        mPullToRefresh
                .setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh resets the cursor, so the reply clears the list before
                        // the first page is added again.
                        mMsgId = "0";
                        getMessageList(mMsisdn, mMsgType, mMsgId);
                    }
                });
        LayoutInflater inflater = LayoutInflater.from(this);
        View btn_exit = this.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);

        listView = mPullToRefresh.getRefreshableView();
        listView.setOnScrollListener(this);
        listView.setTextFilterEnabled(true);

        View footerView = inflater.inflate(R.layout.module_infoa_list_footer,
                null);
        // Added as a non-selectable footer; its click handler is the load-more action, which
        // onScrollStateChanged also triggers.
        listView.addFooterView(footerView, null, false);
        footerLayout = footerView.findViewById(R.id.list_footer_content);
        footerLayout.setOnClickListener(this);
        loadProgressBar = footerView.findViewById(R.id.list_loading);

        mRlHistoryMegEmpty = (RelativeLayout) findViewById(R.id.rl_message_list_empty);

        View vRoot = this.findViewById(R.id.title_bar);
        if (vRoot != null) {
            vRoot.setBackgroundColor(mPreManager.getTitleBgColor());
        }
        // Replaces the title with the type's own name when the type has a non-negative id.
        if (cMsgType != null && cMsgType.getId() >= 0) {

            mTitleName = cMsgType.getTypeName();
            this.tbSetBarTitleText(StringUtil.isStrEmptyInit(mTitleName));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cMsgType != null) {
                    // Positive type ids open the message detail screen with the fields it needs;
                    // type id 0 instead carries a JSON payload in data that selects the target
                    // screen.
                    if (cMsgType.getTypeId() > 0) {

                        // Positions are offset by one from mMessageList, so position 1 maps to the
                        // first message.
                        MessageListBean messageListBean = mMessageList.get(position - 1);
                        if (messageListBean != null) {
                            Intent intent = new Intent(InboxHistoryUI.this, TTViewUI.class);
                            intent.putExtra("msgFromHistory", true);
                            intent.putExtra("msgId", messageListBean.getMsgId() + "");
                            intent.putExtra("msgType", mMsgType + "");
                            intent.putExtra("msgUrl", messageListBean.getWapUrl());
                            intent.putExtra("msgCover", messageListBean.getCover());
                            intent.putExtra("msgDesc", messageListBean.getMsgDescription());
                            intent.putExtra("msgTitle", messageListBean.getTitle());
                            startActivity(intent);
                        }

                    } else if (cMsgType.getTypeId() == 0) {
                        MessageListBean messageListBean = mMessageList.get(position - 1);
                        if (messageListBean != null) {
                            String data = messageListBean.getData();
                            if (!StringUtil.isStringEmpty(data)) {
                                // Any parse failure, missing target object or failed class lookup
                                // throws into the empty catch below, so the tap is ignored.
                                try {
                                    JSONObject dataObj = JSON.parseObject(data);
                                    // The payload type selects the screen: 0 balance, 1 points, 2
                                    // order detail, 5 a service chosen by serverType; other values
                                    // do nothing.
                                    int type = dataObj.getIntValue("type");//消息类型
                                    if (type == 0) {
                                        JSONObject targetObj = dataObj.getJSONObject("target");
                                        String memberId = targetObj.getString("memberId");
                                        String cardsetId = targetObj.getString("cardsetId");

                                        if (!StringUtil.isNullOrEmpty(memberId) && !StringUtil.isNullOrEmpty(cardsetId)) {
                                            Intent intent = new Intent(InboxHistoryUI.this, MemberShipMoneyBalanceUI.class);
                                            intent.putExtra("member_id", memberId);
                                            intent.putExtra("card_set_id", cardsetId);
                                            intent.putExtra("balance", "0");
                                            intent.putExtra("fromMsg", true);
                                            startActivity(intent);
                                        }

                                    } else if (type == 1) {
                                        JSONObject targetObj = dataObj.getJSONObject("target");
                                        String memberId = targetObj.getString("memberId");
                                        String cardsetId = targetObj.getString("cardsetId");

                                        if (!StringUtil.isNullOrEmpty(memberId) && !StringUtil.isNullOrEmpty(cardsetId)) {
                                            Intent intent = new Intent(InboxHistoryUI.this, MemberShipPointUI.class);
                                            intent.putExtra("member_id", memberId);
                                            intent.putExtra("card_set_id", cardsetId);
                                            intent.putExtra("fromMsg", true);
                                            intent.putExtra("point", "0");
                                            startActivity(intent);
                                        }
                                    } else if (type == 2) {
                                        JSONObject targetObj = dataObj.getJSONObject("target");
                                        String orderId = targetObj.getString("orderId");
                                        if (!StringUtil.isStringEmpty(orderId)) {
                                            // The order screen is looked up by name at run time;
                                            // if that class is absent, Class.forName throws and
                                            // the catch drops the click.
                                            Class targetClass = Class.forName("com.evdazo.f3.android.module.ecb.ecbn.EcbOrderDetailNew");
                                            Intent intent = new Intent(InboxHistoryUI.this, targetClass);
                                            intent.putExtra("orderid_key", orderId);
                                            intent.putExtra("fromMsg", true);
                                            startActivity(intent);
                                        }
                                    } else if (type == 5) {
                                        JSONObject targetObj = dataObj.getJSONObject("target");
                                        String serverUrl = targetObj.getString("serverUrl");
                                        int serverType = targetObj.getIntValue("serverType");
                                        // serverType 1 opens the member info screen; 2 and 3 open
                                        // serverUrl in a web view when it is non-empty; other
                                        // values do nothing.
                                        if (serverType == 1) {
                                            String shopName = targetObj.getString("shopName");
                                            String memberId = targetObj.getString("memberId");
                                            String cardsetId = targetObj.getString("cardsetId");
                                            Intent intent = new Intent(InboxHistoryUI.this, MemberShipInfoUI.class);
                                            intent.putExtra("member_id", StringUtil.isStrEmptyInit(memberId));
                                            intent.putExtra("card_set_id", StringUtil.isStrEmptyInit(cardsetId));
                                            intent.putExtra("binShopName", StringUtil.isStrEmptyInit(shopName));
                                            startActivity(intent);

                                        } else if (serverType == 2 || serverType == 3) {
                                            if (!StringUtil.isStringEmpty(serverUrl)) {
                                                Intent intent = new Intent(InboxHistoryUI.this, ScanWebView.class);
                                                intent.putExtra("url", serverUrl);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }

                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initUIData() {
        super.initUIData();

        // Creates the list that the adapter and handler share; the handler appends to it, so it
        // has to exist before any reply arrives.
        mMessageList = new ArrayList<>();
        msgListAdapter = new MessageListAdapter(this, mMessageList);
        listView.setAdapter(msgListAdapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when the list is idle, the last visible index has reached the adapter
        // count, more pages exist and no request is running. Example: with 10 messages loaded,
        // lastItemIndex 10 qualifies.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastItemIndex >= msgListAdapter.getCount() && hasMore && !isLoading) {
            // Goes through the footer's click path in onClick rather than calling getMessageList
            // directly.
            footerLayout.performClick();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: a first visible index of 3 with 8 visible rows gives an index of 10.
        lastItemIndex = firstVisibleItem + visibleItemCount - 1;

    }

    /**
     * Created in onCreate and used for every list request this screen makes.
     */
    public OkHttpClient sOkHttpClient;

    private void getMessageList(String msisdn, int msgType, String msgId) {
        // Parameters are appended as they are; size is always PAGE_SIZE and msgId is the paging
        // cursor.
        String url = Constants.getModuleInterfaceServer(this) + Constants.PUSHB_GET_MESSAGE_LIST + "?ecid=690588" + "&msisdn=" + msisdn + "&msgType=" + msgType + "&msgId=" + msgId + "&size=" + PAGE_SIZE;
        Request request = new Request.Builder().url(url)
                .get()
                .build();
        // Set before enqueueing, so a scroll event during the call cannot start another request.
        isLoading = true;
        sOkHttpClient.newCall(request)
                .enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A failed call still sends MSG_LOADING_FINISH, so the refresh indicator
                        // and footer are reset.
                        isLoading = false;
                        Message message = Message.obtain();
                        message.what = MSG_LOADING_FINISH;
                        handler.sendMessageDelayed(message, 500);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response != null && response.isSuccessful()) {
                            String json = response.body()
                                    .string();
                            if (!StringUtil.isNullOrEmpty(json)) {
                                try {
                                    JSONObject dataObj = JSONObject.parseObject(json);
                                    int status = dataObj.getIntValue("status");
                                    if (status == 1) {
                                        // For a first-page reply, the clear is posted to the same
                                        // main-looper handler before MSG_REFRESH is sent. The
                                        // queue therefore runs the clear first, and the new page
                                        // replaces the old list.
                                        if ("0".equals(msgId)) {//查询第一页
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mMessageList.clear();
                                                    msgListAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }

                                        String dataStr = dataObj.getString("data");
                                        // An empty string or "[]" means there are no more
                                        // messages: hasMore becomes false and no MSG_REFRESH is
                                        // sent.
                                        if (!StringUtil.isNullOrEmpty(dataStr) && !dataStr.equals("[]")) {
                                            hasMore = true;
                                            List<MessageListBean> tempMsgList = JSON.parseArray(dataStr, MessageListBean.class);
                                            if (tempMsgList != null && !tempMsgList.isEmpty()) {
                                                // Example: with PAGE_SIZE 10, a reply of 7 items
                                                // marks the last page. Exactly 10 items keep hasMore
                                                // true, and a following request that returns "[]"
                                                // then clears it.
                                                if (tempMsgList.size() < PAGE_SIZE) {
                                                    hasMore = false;
                                                }
                                                Message message = Message.obtain();
                                                message.obj = tempMsgList;
                                                message.what = MSG_REFRESH;
                                                // The page is handed over inside the message, so
                                                // mMessageList is only touched on the main thread.
                                                handler.sendMessage(message);
                                            }
                                        } else {
                                            hasMore = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // This is sent for successful HTTP responses; a non-2xx reply ends
                            // the refresh indicator in the else branch.
                            Message message = Message.obtain();
                            message.what = MSG_LOADING_FINISH;
                            handler.sendMessageDelayed(message, 500);
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_LOADING_FINISH, 500);
                        }
                        // Cleared after the finish message is queued, so a later scroll can start
                        // the next page.
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exit:
                this.finish();
                break;
            case R.id.list_footer_content:
                // The footer stays visible while a further page is expected and is hidden
                // otherwise. The request below is sent either way, and MSG_LOADING_FINISH hides
                // the footer again.
                if (hasMore) {
                    footerLayout.setVisibility(View.VISIBLE);
                } else {
                    footerLayout.setVisibility(View.GONE);
                }
                getMessageList(mMsisdn, mMsgType, mMsgId);
                break;
        }
    }


    /**
     * Bound to the main looper, so the list, adapter and view changes made here run on the UI
     * thread even when they are sent from the OkHttp callback.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING_FINISH://数据加载完成更新界面

                    // A list that is still empty after loading is swapped for the empty-state
                    // layout.
                    if (mMessageList == null || mMessageList.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        mRlHistoryMegEmpty.setVisibility(View.VISIBLE);
                    }
                    footerLayout.setVisibility(View.GONE);
                    loadProgressBar.setVisibility(View.GONE);
                    mPullToRefresh.onRefreshComplete();

                    break;
                case MSG_REFRESH:

                    List<MessageListBean> tempMsgList = (List<MessageListBean>) msg.obj;
                    if (tempMsgList != null) {
                        // The sender only posts non-empty lists, so the last element exists; its
                        // id becomes the cursor for the next page request.
                        mMsgId = tempMsgList.get(tempMsgList.size() - 1).getMsgId();
                        mMessageList.addAll(tempMsgList);
                        msgListAdapter.notifyDataSetChanged();

                    }
                    if (mMessageList == null || mMessageList.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        mRlHistoryMegEmpty.setVisibility(View.VISIBLE);
                    }

                    break;

            }
        }
    };


}
