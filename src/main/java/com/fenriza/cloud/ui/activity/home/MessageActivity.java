/*
 * Shows stored messages as a vertical list, grouped by msgTypeId and ordered by dateTime
 * descending. onCreate builds the list and loads it, and onRefresh reruns the same load. loadData
 * queries the local database on an IO thread and hands the result to the main thread, where the
 * adapter contents are replaced and the empty placeholder is toggled. Tapping a row opens
 * MessageViewActivity with that message.
 */
package com.fenriza.cloud.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.MessageAdapter;
import com.fenriza.cloud.adapter.RecyclerOnItemClickLisnter;
import com.fenriza.cloud.db.DB;
import com.fenriza.cloud.domain.Message;
import com.fenriza.cloud.ui.BaseActivity;
import com.fenriza.cloud.ui.activity.message.MessageViewActivity;
import com.fenriza.cloud.widget.ActionTitleBar;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class MessageActivity extends BaseActivity implements RecyclerOnItemClickLisnter<Message> {
    private RecyclerView mRecyclerView;
    private MessageAdapter mAdapter;

    ActionTitleBar title_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        setTitle("消息");

        initView();
        loadData();
    }

    private RelativeLayout iv_nothing;

    private void initView() {
        mRecyclerView = getView(R.id.recyclerView);
        iv_nothing = getView(R.id.iv_nothing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Passing this activity as the listener routes row taps to onItemClick below.
        mAdapter = new MessageAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Registers the list for refresh handling. onNext below stops the refreshing indicator
        // once data arrives.
        addToRefresh(mRecyclerView);

        //设置消息标题颜色
        title_message = getView(R.id.title_message);
        title_message.getTextView().setTextColor(getResources().getColor(R.color.color_f));
    }

    @Override
    public void onRefresh() {
        // The super call runs first, then a fresh query replaces the list.
        super.onRefresh();
        loadData();
    }

    private void loadData() {
        // subscribeOn runs the database query on an IO thread. observeOn moves onNext back to the
        // main thread, where the adapter and views can be touched.
        Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                // The always-true 1=1 lets the group by msgTypeId clause travel in the condition
                // string. Rows are grouped by message type, with dateTime descending as the order.
                List<Message> result = DB.findAllWithWhereOrder("dateTime desc", Message.class, " 1=1 group by msgTypeId");
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Message>>() {
                    @Override
                    public void onCompleted() {
                        Timber.e("===== onCompleted ===");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the adapter and placeholder keep their
                        // previous state.
                        Timber.e(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Message> message) {
                        Timber.e("===== onNext ===");
                        // A null result leaves the previous rows in the adapter. A non-null
                        // result, even an empty one, replaces them completely.
                        if (message != null) {
                            mAdapter.removeAll();
                            mAdapter.add(message);
                            mAdapter.reload();
                        }
                        // Null and empty results both show the placeholder. For example, zero rows
                        // clears the list above and makes iv_nothing visible.
                        if( message == null || message.size() == 0 ){
                            iv_nothing.setVisibility( View.VISIBLE );
                        }else{
                            iv_nothing.setVisibility( View.GONE);
                        }

                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(Message message, int position) {
        Intent intent = new Intent(this, MessageViewActivity.class);
        // The whole Message is passed as an extra under the key MSG. Message must therefore be
        // Serializable or Parcelable for putExtra to accept it.
        intent.putExtra("MSG", message);
        startActivity(intent);
    }
}
