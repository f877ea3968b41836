/*
 * Shows the Message rows stored for the uid held in crm, highest id first, as message/date pairs.
 * The broadcast receiver is registered only while the activity is resumed. onResume also reloads
 * the list, which picks up messages stored while the activity was paused. loadMessages rebuilds
 * the adapter's backing list from the database each time.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.Message;
import com.belmedor.shenzhenxi.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * Push notifications that MyReceiver stored for the logged-in user, newest first. The list
 * reloads when MyReceiver announces a new one.
 */
public class MessageActivity extends BaseActivity {
    /**
     * These are the adapter's backing rows, cleared and refilled on each load.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        // The empty view appears whenever rows is empty, including after a failed load.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"message", "date"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(receiver, new IntentFilter("MESSAGE_RECEIVED_ACTION"));
        loadMessages();
    }

    @Override
    public void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    private void loadMessages() {
        // Clearing first means a DbException leaves an empty list rather than stale rows.
        rows.clear();
        try {
            List<Message> messages = AppContext.finalDb.selector(Message.class)
                    .where("uid", "=", crm.loadData(Constants.UID)).orderBy("id", true).findAll();
            // findAll can give null when nothing matches, so it is guarded.
            if (messages != null) {
                for (Message message : messages) {
                    Map<String, String> row = new HashMap<>();
                    row.put("message", message.getMessage());
                    row.put("date", message.getDate());
                    rows.add(row);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }
}
