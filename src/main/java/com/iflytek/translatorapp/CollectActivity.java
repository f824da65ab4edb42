/*
 * Lists the user's saved translations, fetched from a server one page at a time, with
 * push-to-load-more at the bottom of the list. initViews builds a query from the stored user
 * values and the lastRecordId cursor. On success, addRecords converts the returned entries into
 * VoiceTranslationRecord items appended to the adapter's list and advances the cursor. The
 * refreshing flag marks a full-screen first load or retry: while it is set, success swaps the
 * loading container for the content and failure shows the server-error panel with retry buttons.
 * Tapping an item opens a share sheet whose actions share, copy, show full screen or change the
 * saved state, and the item is removed when that change reports success.
 */
package com.iflytek.translatorapp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.bean.VoiceTranslationRecord;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.ShareSheetFragment;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.QueryCollectRecordRequest;
import com.iflytek.translatorapp.networkhandle.response.QueryCollectRecordResponse;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.CommonUtils;
import com.iflytek.translatorapp.util.NetworkUtils2;
import com.iflytek.translatorapp.wxapi.ProgressListener;
import com.iflytek.translatorapp.wxapi.WechatShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectActivity extends BaseActivity implements TranslateResultAdapter.OnItemClickListener
{

    /**
     * The list shown by the adapter; addRecords appends to it and removeItem deletes from it, so
     * the adapter is notified after each change.
     */
    RecyclerView recyclerView;
    List<VoiceTranslationRecord> items;
    TranslateResultAdapter adapter;
    SuperSwipeRefreshLayout refreshLayout;
    View headerView;
    ImageView headerAnimImage;
    // id of the last loaded record, used as the paging cursor
    int lastRecordId = 0;

    View emptyView;

    /**
     * Reused as a buffer for each response page; it is cleared before each page is copied in.
     */
    public List<QueryCollectRecordResponse.TranslationRecord> records;

    View firstContainer;
    View contentContainer;
    ImageView waitImage;
    private View issueLayout;
    private View serverIssueLayout;

    /**
     * True only during a full-screen load, from onCreate or a retry button, so that response
     * handling switches containers only for that load and not for load-more requests.
     */
    boolean refreshing = false;

    /**
     * Sends one page request; each call continues after the current lastRecordId, so the same
     * method serves the first load, retries and load-more.
     */
    private void initViews()
    {
        String userId = AppPrefs.getInstance().getString(AppConfig.KEY_USER_ID, "");
        String sid = AppPrefs.getInstance().getString(AppConfig.KEY_SID, "");
        String unionId = AppPrefs.getInstance().getString(AppConfig.KEY_UNION_ID, "");
        // Asks for up to 20 records per page.
        int pageSize = Integer.valueOf("20");
        QueryCollectRecordRequest request = new QueryCollectRecordRequest();

        QueryCollectRecordRequest.Param param = new QueryCollectRecordRequest.Param();
        param.direction = "MORE";
        param.pageSize = pageSize;
        // The cursor is sent as text; the first request sends "0".
        param.recordId = lastRecordId + "";
        param.sid = sid;
        param.unionId = unionId;
        param.userId = userId;

        request.param = param;
        LogUtil.logInfo("IFLYTEK_Trans_CollectActivity", request.toString());
        TransRequestManager.getInstance().sendRequest(request, "trans", "getCollect", new ApiCallback<QueryCollectRecordResponse>()
        {
            @Override
            public void onFailure(ApiException exception)
            {
                // Responses that arrive after the activity is destroyed are dropped so no views of
                // a finished screen are changed.
                if (isDestroyed())
                    return;

                // Only a failed full-screen load replaces the screen with the server-error panel;
                // a failed load-more keeps the list and only stops the footer.
                if (refreshing)
                {
                    Glide.with(CollectActivity.this).pauseRequests();
                    contentContainer.setVisibility(View.GONE);
                    firstContainer.setVisibility(View.GONE);
                    serverIssueLayout.setVisibility(View.VISIBLE);
                    Button btnTryAgain = (Button) findViewById(R.id.server_issue_bn_network_try);
                    btnTryAgain.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // If the device is offline when retry is tapped, the network-error
                            // panel is shown and given its own retry handler instead of sending
                            // the request.
                            if (!NetworkUtils2.isNetworkConnected(CollectActivity.this))
                            {
                                contentContainer.setVisibility(View.GONE);
                                issueLayout.setVisibility(View.VISIBLE);
                                serverIssueLayout.setVisibility(View.GONE);
                                firstContainer.setVisibility(View.GONE);
                                Button btnTryAgain = (Button) findViewById(R.id.bn_network_try);
                                btnTryAgain.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        if (!NetworkUtils2.isNetworkConnected(CollectActivity.this))
                                        {
                                            return;
                                        }

                                        // Each retry path repeats the loading setup from onCreate:
                                        // it sets the flag, starts the animation, shows the
                                        // loading container and hides both error panels.
                                        refreshing = true;
                                        Glide.with(CollectActivity.this)
                                                .load(Integer.valueOf(R.drawable.web_view_loading))
                                                .into(waitImage);
                                        contentContainer.setVisibility(View.GONE);
                                        firstContainer.setVisibility(View.VISIBLE);
                                        serverIssueLayout.setVisibility(View.GONE);
                                        issueLayout.setVisibility(View.GONE);

                                        initViews();
                                    }
                                });

                                return;
                            }

                            refreshing = true;
                            Glide.with(CollectActivity.this)
                                    .load(Integer.valueOf(R.drawable.web_view_loading))
                                    .into(waitImage);
                            contentContainer.setVisibility(View.GONE);
                            firstContainer.setVisibility(View.VISIBLE);
                            serverIssueLayout.setVisibility(View.GONE);
                            issueLayout.setVisibility(View.GONE);

                            initViews();
                        }
                    });
                }

                // Ends the footer's load-more state and stops its animation; the cast assumes the
                // footer image holds an AnimationDrawable.
                refreshLayout.setLoadMore(false);
                ((AnimationDrawable) headerAnimImage.getDrawable()).stop();

                updateEmptyView();
            }


            @Override
            public void onSuccess(final QueryCollectRecordResponse response, ApiResponse apiResponse)
            {
                if (isDestroyed())
                    return;

                // Only a non-empty list is appended, and an empty or missing list leaves items and
                // the cursor unchanged.
                if (response != null && response.data != null&&response.data.list!=null&&response.data.list.size()>0)
                {
                    records.clear();
                    records.addAll(response.data.list);
                    addRecords(records);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // The toast text depends on whether anything is listed yet, so an empty first
                    // page and the end of the list show different messages.
                    String noMoreTip = items.size() > 0 ? "无更多收藏记录" : "无收藏记录";
                    ToastUtils.showToast(CollectActivity.this, noMoreTip, Toast.LENGTH_SHORT);
                }

                // onLoadMore starts a new request only while the adapter reports this state.
                adapter.setLoadState(TranslateResultAdapter.LOADING_COMPLETE);

                refreshLayout.setLoadMore(false);
                ((AnimationDrawable) headerAnimImage.getDrawable()).stop();
                updateEmptyView();

                // After the first successful full-screen load, the content is shown, the loading
                // animation is paused and the flag is cleared, so later pages only append.
                if (refreshing)
                {
                    contentContainer.setVisibility(View.VISIBLE);
                    firstContainer.setVisibility(View.GONE);
                    serverIssueLayout.setVisibility(View.GONE);
                    Glide.with(CollectActivity.this).pauseRequests();

                    refreshing = false;
                }
            }
        });
    }

    /**
     * A failing remove, such as a position past the end, is caught and printed, and the empty view
     * is updated either way.
     */
    private void removeItem(int position)
    {
        try
        {
            items.remove(position);
            adapter.notifyItemRemoved(position);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        updateEmptyView();
    }

    /**
     * The inflated view has no parent and is used as the refresh layout's footer, not its header.
     */
    private View createHeaderView()
    {
        headerView = LayoutInflater.from(CollectActivity.this).inflate(R.layout.voice_translate_header_view_new, null);
        return headerView;
    }


    /**
     * Both a null list and an empty one show the empty view.
     */
    private void updateEmptyView()
    {
        if (items == null || items.size() <= 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(final View view, final int position)
    {
        // Guards against a missing list, a position outside 0 to size minus 1, and a null entry
        // before the record is used.
        if (items == null)
        {
            return;
        }

        final int size = items.size();
        if (position < 0 || position >= size)
        {
            return;
        }

        if (items.get(position) == null)
        {
            return;
        }

        final VoiceTranslationRecord record = items.get(position);

        final ShareSheetFragment shareSheetFragment = new ShareSheetFragment();
        shareSheetFragment.setListener(new ShareSheetFragment.ShareListener()
        {
            @Override
            public void onWechatFriends()
            {
                StatisticManager.onEvent("FT01012");

                // Passes the record together with the tapped view.
                WechatShareHelper.getInstance().shareToWechatFriends(record, null, view, CollectActivity.this.getApplicationContext());
            }

            @Override
            public void onWechatTimeLine()
            {
                StatisticManager.onEvent("FT01012");

                String userId = AppPrefs.getInstance().getString(AppConfig.KEY_USER_ID, "");
                // Hands over the record's texts, server id and scene; the listener shows a tip
                // popup while the work runs and dismisses it at the end.
                WechatShareHelper.getInstance().fetchMiniProgramCodeAndShare(record.getSrcWords(), record.getTarWords(), record.getServerId(), record.getScene(), getLayoutInflater(), new ProgressListener()
                {
                    @Override
                    public void hideLoading()
                    {
                        dismissTipPopup();
                    }

                    @Override
                    public void showLoading()
                    {
                        showTipPopup("正在生成\n分享内容");

                    }
                });
            }

            @Override
            public void onCollectChanged(boolean statusChanged)
            {
                // The statistics event is logged only when the change is a removal.
                if (!statusChanged)
                    StatisticManager.onEvent("FT03009");

                // true maps to "ADD" and false to "DELETE".
                String collectType = statusChanged ? "ADD" : "DELETE";
                CommonUtils.operateCollect(new CommonUtils.CollectListener()
                {
                    @Override
                    public void onCollectResult(String finalcollectType, boolean finalSuccess)
                    {
                        if (finalSuccess)
                        {
                            // The item is removed on any successful result, whatever the operation
                            // type.
                            removeItem(position);
                        }
                    }
                }, collectType, record, null);
            }

            @Override
            public void onFullScreen()
            {
                CommonUtils.openFullScreenText(CollectActivity.this.getApplicationContext(), record.getTarWords());

                StatisticManager.onEvent("FT01014", "d_action", "1");
            }

            @Override
            public void onCopy()
            {
                CommonUtils.copyToClipboard(CollectActivity.this.getApplicationContext(), record.getTarWords());

                StatisticManager.onEvent("FT01014", "d_action", "0");
            }
        });

        // Records built by addRecords are always marked synced, so the sheet always receives true
        // for items from this list.
        shareSheetFragment.showSheet(3, record.isSynced(), getSupportFragmentManager(), "CollectActivity");
    }

    /**
     * Converts server entries into list items: a null list adds nothing, null entries are skipped,
     * and each other entry is copied field by field, marked synced and moves the cursor to its id.
     * For example, entries with ids "41", null and "42" add two items and leave lastRecordId at
     * 42, the id of the last non-null entry.
     */
    public void addRecords(List<QueryCollectRecordResponse.TranslationRecord> records)
    {
        List<VoiceTranslationRecord> newItems = new ArrayList<>();
        if (records != null)
        {
            for (int i = 0; i < records.size(); i++)
            {
                QueryCollectRecordResponse.TranslationRecord record = records.get(i);
                VoiceTranslationRecord voiceTranslationRecord = new VoiceTranslationRecord();
                if (record != null)
                {
                    voiceTranslationRecord.setSrcAudioUrl(record.srcAudioUrl);
                    voiceTranslationRecord.setTarAudioUrl(record.ttsAudioUrl);
                    voiceTranslationRecord.setSrcWords(record.iatText);
                    voiceTranslationRecord.setTarWords(record.transText);
                    voiceTranslationRecord.setServerId(record.id);
                    voiceTranslationRecord.setToLanguage(record.targetLang);
                    // The creation time text is parsed by CommonUtils and stored as a Long.
                    voiceTranslationRecord.setSrcTime(Long.valueOf(CommonUtils.parseDateTime(record.createTime)));
                    voiceTranslationRecord.setFromLanguage(record.srcLang);
                    voiceTranslationRecord.setScene(record.scene);
                    voiceTranslationRecord.setSynced(true);
                    newItems.add(voiceTranslationRecord);
                    lastRecordId = Integer.valueOf(record.id);
                }

            }
        }

        // The new items are appended in server order; clearing the temporary list afterwards
        // leaves the appended references in items.
        items.addAll(newItems);
        newItems.clear();

        refreshLayout.setLoadMore(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_collect);
        setTitleRes(R.string.my_collect);

        recyclerView = (RecyclerView) findViewById(R.id.collect_recyvler_view);
        emptyView = findViewById(R.id.empty_view);
        issueLayout = findViewById(R.id.issue_layout);
        serverIssueLayout = findViewById(R.id.server_issue_layout);

        waitImage = (ImageView) findViewById(R.id.wait_imv);
        contentContainer = findViewById(R.id.content_container);
        firstContainer = findViewById(R.id.first_container_view);

        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.push_load_more_swipe_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        items = new ArrayList<>();
        records = new ArrayList<>();
        adapter = new TranslateResultAdapter(items, this);
        recyclerView.setAdapter(adapter);

        // The pull header is an empty View, and onPullDistance cancels refreshing at once, so
        // pulling down never loads; new pages come only from pushing up.
        refreshLayout.setHeaderView(new View(CollectActivity.this));
        headerView = createHeaderView();

        // The animation image sits in the view used as the footer, which onLoadMore starts and the
        // response handlers stop.
        headerAnimImage = (ImageView) headerView.findViewById(R.id.header_anim_imv);

        refreshLayout.setFooterView(headerView);


        refreshLayout.setTargetScrollWithLayout(true);

        // Returning false lets touches pass on to the layout's normal handling.
        refreshLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener()
        {
            @Override
            public void onPullEnable(boolean canRefresh)
            {
            }

            @Override
            public void onRefresh()
            {
            }

            @Override
            public void onPullDistance(int distance)
            {
                refreshLayout.setRefreshing(false);
            }
        });


        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener()
        {

            @Override
            public void onLoadMore()
            {
                LogUtil.logInfo("onLoadMore", "onLoadMore");
                // Starts the footer animation and the next request only when the adapter reports
                // LOADING_COMPLETE; otherwise the push does nothing.
                if (adapter.getLoadState() == TranslateResultAdapter.LOADING_COMPLETE)
                {
                    ((AnimationDrawable) headerAnimImage.getDrawable()).start();
                    initViews();
                }
            }

            @Override
            public void onPushDistance(int distance)
            {
                LogUtil.logInfo("onLoadMore", "i  " + distance);
            }

            @Override
            public void onPushEnable(boolean enable)
            {

                LogUtil.logInfo("onLoadMore", "onPushEnable  ");
            }
        });

        // Adds a 10 dp top gap to list items through SpaceItemDecoration.
        HashMap<String, Integer> spaceMap = new HashMap<>();
        spaceMap.put("top_decoration", CommonUtils.dp2px(this, 10.0F));
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceMap));

        // The first load runs only when online; otherwise the network-error panel is shown and its
        // retry button repeats the full-screen load setup.
        if (NetworkUtils2.isNetworkConnected(CollectActivity.this))
        {
            refreshing = true;
            Glide.with(CollectActivity.this)
                    .load(Integer.valueOf(R.drawable.web_view_loading))
                    .into(waitImage);
            contentContainer.setVisibility(View.GONE);
            firstContainer.setVisibility(View.VISIBLE);
            serverIssueLayout.setVisibility(View.GONE);
            issueLayout.setVisibility(View.GONE);

            initViews();
        }
        else
        {
            firstContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
            issueLayout.setVisibility(View.VISIBLE);
            serverIssueLayout.setVisibility(View.GONE);
            Button btnTryAgain = (Button) findViewById(R.id.bn_network_try);
            btnTryAgain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!NetworkUtils2.isNetworkConnected(CollectActivity.this))
                    {
                        return;
                    }

                    refreshing = true;
                    Glide.with(CollectActivity.this)
                            .load(Integer.valueOf(R.drawable.web_view_loading))
                            .into(waitImage);
                    contentContainer.setVisibility(View.GONE);
                    firstContainer.setVisibility(View.VISIBLE);
                    serverIssueLayout.setVisibility(View.GONE);
                    issueLayout.setVisibility(View.GONE);

                    initViews();
                }
            });
        }

        // Logs a statistics event each time the screen is created.
        StatisticManager.onEvent("FT03008");
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Stops any playback from the adapter so that audio does not continue while the screen is
        // paused.
        adapter.stopPlayback();
    }

}
