/*
 * Shows the local history for one message type. It reads the Message passed in the intent, loads
 * every stored message with the same msgTypeId from the database, newest first, and hands them to
 * a vertical list adapter. The message must be read before initView runs, because the query is
 * built from it.
 */
package com.fenriza.cloud.ui.activity.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenriza.cloud.R;
import com.fenriza.cloud.adapter.MessageViewAdapter;
import com.fenriza.cloud.db.DB;
import com.fenriza.cloud.domain.Message;
import com.fenriza.cloud.ui.BaseActivity;

import java.util.List;

public class MessageViewActivity extends BaseActivity{

    /**
     * Intent extra key under which callers must put a serializable Message before starting this
     * screen.
     */
    public static final String MSG = "MSG";

    private RecyclerView mRecyclerView;
    private MessageViewAdapter mAdapter;
    private Message message = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        getTitleBar().getLeftButton().setVisibility(View.VISIBLE);
        // If the extra is missing, message stays null, and building the query in initView throws a
        // NullPointerException.
        message = (Message) getIntent().getSerializableExtra(MSG);
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) getView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MessageViewAdapter(this);

        mRecyclerView.setAdapter(mAdapter);

        // The WHERE clause is built by concatenation, so a type id of 3 yields " msgTypeId=3".
        // Results are ordered by dateTime descending.
        List<Message> list = DB.findAllWithWhereOrder("dateTime desc",Message.class
                , " msgTypeId="+message.getMsgTypeId()
        );

        // A null or empty result leaves the adapter empty. reload is called only after add, so the
        // list redraws with the loaded rows.
        if(list!=null && list.size()>0){
            mAdapter.add(list);
            mAdapter.reload();
        }
    }

}
