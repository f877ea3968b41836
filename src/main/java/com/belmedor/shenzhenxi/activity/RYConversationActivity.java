/*
 * Chat screen whose layout holds an imkit ConversationFragment with the id conversation. The
 * header back button and the system back key both go through onBackPressed. There the fragment
 * first gets the chance to handle back, and the activity closes only if the fragment does not.
 */
package com.belmedor.shenzhenxi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 融云即时通讯系统聊天界面
 */
public class RYConversationActivity extends BaseActivity {



    @InjectView(R.id.btn_back)
    ImageButton btnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ryconversation);
        ButterKnife.inject(this);

        // The header button is routed through onBackPressed so it behaves the same as the system
        // back key.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The fragment is looked up from the inflated layout each time. When its own onBackPressed
        // returns false, nothing consumed the event and the activity finishes.
        ConversationFragment cf = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        if (!cf.onBackPressed())
            finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
