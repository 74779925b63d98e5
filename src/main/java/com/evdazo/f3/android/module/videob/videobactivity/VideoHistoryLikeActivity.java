/*
 * Shows either the user's collected videos or the watch history, chosen by the "isLike" intent
 * extra, and rereads the list from the database on every resume. Tapping a row opens the details
 * screen with that item as an extra. A long press stores the item and its position in mEntity and
 * mPostion and opens a delete dialog, whose callback updates the database through
 * VideoListManager. The top-right text works as a clear-all button only for history; the clear
 * dialog empties the shown list once the database clear reports success.
 */
package com.evdazo.f3.android.module.videob.videobactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.ui.DialogClearVideo;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.videob.DialogEditVideo;
import com.evdazo.f3.android.module.videob.VideoCollectListAdapter;
import com.evdazo.f3.android.module.videob.VideoListManager;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec690588.android.R;

import java.util.List;

/**
 * <p/>
 * 观看记录活动窗口
 */
public class VideoHistoryLikeActivity extends UI implements View.OnClickListener {

    private ImageButton mExitBtn;
    //观看记录、显示无视频时显示的控件
    private TextView tv_video_null;
    private TextView mTitleView, mEditText;
    private ListView listView;
    private List<VideoListItem> itemList;
    private VideoCollectListAdapter adapter;
    //下拉、上拉成功状态
    protected boolean isRefreshing;
    //得到视频的个数
    private int GET_VIDEO_NUM = 10;
    private DialogClearVideo mClearVideoDlg;
    private DialogEditVideo mEditVideoDlg;
    //isLike true 收藏 false 观看记录
    private boolean isLike;
    //点击得到的数据实体
    public VideoListItem mEntity;
    /**
     * Position of the long-pressed row, set together with mEntity just before the delete dialog
     * opens and read by its callback.
     */
    public int mPostion;

    @Override
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.module_videob_history_like);
        // Defaults to false, so without the extra the screen shows history.
        isLike = getIntent().getBooleanExtra("isLike", false);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initListData();
    }

    private void initView() {

        View vRoot = this.findViewById(R.id.title_bar);
        if (vRoot != null) {
            PreferencesManager manager = new PreferencesManager(this);
            vRoot.setBackgroundColor(manager.getTitleBgColor());
        }
        mExitBtn = (ImageButton) this.findViewById(R.id.btn_exit);
        mExitBtn.setOnClickListener(this);

        mEditText = (TextView) this.findViewById(R.id.tv_top_bar_right);
        mEditText.setVisibility(View.VISIBLE);

        if (isLike) {
            mEditText.setText("编辑");
            mEditText.setVisibility(View.GONE);
        } else
            mEditText.setText("清空");


        mEditText.setOnClickListener(this);

        tv_video_null = (TextView) this.findViewById(R.id.tv_video_null);
        mTitleView = (TextView) this.findViewById(R.id.content_tv_title);
        if (isLike)
            mTitleView.setText("我的收藏");
        else
            mTitleView.setText("历史记录");

        listView = (ListView) findViewById(R.id.video_listview);
        listView.setDivider(null);
        listView.setOnCreateContextMenuListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes itemList, which initListData replaces on every resume, so
                // it matches the rows now shown.
                VideoListItem data = itemList.get(position);
                Intent intent = new Intent(VideoHistoryLikeActivity.this, VideoDetailsActivity.class);
                intent.putExtra(VideobConstant.ENTITY, data);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mEntity = itemList.get(position);
                mPostion = position;
                showDeleteCollectItemDailog();
                // Returning true consumes the long press, so the plain click handler does not also
                // fire.
                return true;
            }

        });
    }

    /**
     * 初始化数据表
     */
    public void initListData() {

        // A new adapter and a fresh database read on each resume, so changes made on other screens
        // show up when the user comes back.
        adapter = new VideoCollectListAdapter(VideoHistoryLikeActivity.this);
        itemList = setVideoList();
        if (null != itemList && !itemList.isEmpty()) {
            adapter.setVideoList(itemList);
            listView.setAdapter(adapter);
            tv_video_null.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The history clear button shows only when there are items; in favourites mode it
            // stays hidden as set in initView.
            if (!isLike)
                mEditText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            tv_video_null.setVisibility(View.VISIBLE);
            if (isLike)
                tv_video_null.setText("暂无收藏记录");
            else {
                tv_video_null.setText("暂无播放记录");
                // INVISIBLE hides the clear button but keeps its space in the title bar.
                mEditText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void DataChange(int postion) {
        // Negative positions are ignored. A position at or beyond itemList's size makes remove
        // throw IndexOutOfBoundsException.
        if (postion >= 0) {
            itemList.remove(postion);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从数据库获取完成的视频数据
     */
    private List<VideoListItem> setVideoList() {
        return VideoListManager.getLikeVideoListFromDB(this, moduleType, isLike);
    }

    private DialogClickListener mClearVideoListener = new DialogClickListener() {

        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.confirm_delete:
                    boolean cleared = VideoListManager.cleanAllisLookState(VideoHistoryLikeActivity.this, moduleType);
                    // The list is emptied, the empty text shown and the clear button hidden only if
                    // clearing the database succeeded.
                    if (cleared) {
                        adapter.getVideoList().clear();
                        adapter.notifyDataSetChanged();
                        tv_video_null.setVisibility(View.VISIBLE);
                        tv_video_null.setText("暂无播放记录");
                        mEditText.setVisibility(View.INVISIBLE);
                    }
                    // The dialog closes whether or not the clear succeeded.
                    mClearVideoDlg.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    private DialogClickListener mEditVideoListener = new DialogClickListener() {

        @Override
        public void onClick(int id) {
            switch (id) {
                case R.id.tv_delete:
                    mEditVideoDlg.dismiss();
                    // Picks the action type from the mode: collect (2) for favourites, look (1)
                    // for history.
                    int type = 0;
                    if (isLike)
                        type = VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT;
                    else
                        type = VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK;

                    // Uses the entity and position stored by the long press. The empty check below
                    // reads the adapter's list after this call returns.
                    VideoListManager.updateCollectOrLook(VideoHistoryLikeActivity.this, type, mEntity, moduleType, mPostion);

                    if (adapter.getVideoList().isEmpty()) {
                        tv_video_null.setVisibility(View.VISIBLE);
                        if (isLike)
                            tv_video_null.setText("暂无收藏记录");
                        else
                            tv_video_null.setText("暂无播放记录");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showClearVidoDailog() {
        mClearVideoDlg = new DialogClearVideo(this);
        mClearVideoDlg.setCallBack(mClearVideoListener);
        mClearVideoDlg.showDialog();
    }

    private void showDeleteCollectItemDailog() {
        mEditVideoDlg = new DialogEditVideo(this);
        mEditVideoDlg.setCallBack(mEditVideoListener);
        mEditVideoDlg.showDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exit:
                finish();
                break;
            case R.id.tv_top_bar_right://清空观看记录
                // In favourites mode a tap on this text does nothing.
                if (!isLike) {
                    showClearVidoDailog();
                }
                break;
            default:
                break;
        }
    }
}
