/*
 * Lists the locally stored messages grouped by message type, and opens a message's detail screen
 * when its row is tapped. On first load the fragment builds the list and runs a database query on
 * an IO thread; the result is applied on the main thread. The result replaces the adapter's
 * contents and toggles an empty placeholder. Pull-to-refresh runs the same query again.
 */
package com.fenriza.cloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.MessageAdapter;
import com.fenriza.cloud.adapter.RecyclerOnItemClickLisnter;
import com.fenriza.cloud.db.DB;
import com.fenriza.cloud.domain.Message;
import com.fenriza.cloud.ui.BaseFragment;
import com.fenriza.cloud.ui.activity.message.MessageViewActivity;
import com.fenriza.cloud.widget.ActionTitleBar;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 消息界面
 */
public class MessageFragment extends BaseFragment implements RecyclerOnItemClickLisnter<Message> {

    ActionTitleBar title_message;
    private RecyclerView mRecyclerView;
    private RelativeLayout iv_nothing;
    private MessageAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("========= onCreateView  =============");
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The view setup and first query run only on first load, so a recreated view keeps the
        // existing adapter and list.
        if (isFirstLoad) {
            initView();
            loadData();
        }
        return root;
    }

    /**
     * Views are found through the base class's getView. The vertical list gets an adapter that
     * reports taps to this fragment's onItemClick and is registered for pull-to-refresh.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) getView(R.id.recyclerView);
        iv_nothing = (RelativeLayout) getView(R.id.iv_nothing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MessageAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        addToRefresh(mRecyclerView);
        title_message = (ActionTitleBar) getView(R.id.title_message);
        title_message.getTextView().setTextColor(getResources().getColor(R.color.color_f));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadData();
    }

    /**
     * The query runs on the IO scheduler and all view updates happen in the subscriber on the main
     * thread.
     */
    private void loadData() {
        Observable.create(new Observable.OnSubscribe<List<Message>>() {
                      @Override
                      public void call(Subscriber<? super List<Message>> sub) {
                          // The where text pairs an always-true 1=1 with GROUP BY msgTypeId,
                          // grouping rows by message type, and the order argument sorts them by
                          // dateTime descending.
                          List<Message> meg = DB.findAllWithWhereOrder("dateTime desc", Message.class, " 1=1 group by msgTypeId");
                          sub.onNext(meg);
                          sub.onCompleted();
                      }
                  }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Message>>() {
                    @Override
                    public void onCompleted() {
                        Timber.e("===== onCompleted ===");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Query errors are only logged.
                        Timber.e(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Message> message) {
                        Timber.e("===== onNext ===");
                        // A non-null result replaces the adapter's contents wholesale: remove all,
                        // add the new rows, then reload. A null result leaves the previous rows
                        // shown.
                        if (message != null) {
                            mAdapter.removeAll();
                            mAdapter.add(message);
                            mAdapter.reload();
                        }
                        // The placeholder appears for null or empty results, so 0 rows shows it
                        // and 3 rows hides it.
                        if(message == null || message.size() == 0){
                            iv_nothing.setVisibility(View.VISIBLE);
                        }else {
                            iv_nothing.setVisibility(View.GONE);
                        }
                        // This stops the spinner for both the first load and a pull-to-refresh.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Timber.d("======= onInvisible ========");
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        Timber.d("======= onVisible ========");
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        Timber.d("======= lazyLoad ========");
    }

    @Override
    public void onItemClick(Message message, int position) {
        Intent intent = new Intent(getActivity(), MessageViewActivity.class);
        // The tapped Message goes to MessageViewActivity under the "MSG" extra.
        intent.putExtra("MSG", message);
        startActivity(intent);
    }
}
