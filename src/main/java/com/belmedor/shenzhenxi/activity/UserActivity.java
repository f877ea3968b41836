/*
 * Hosts UserinfoFragment in user_container under a title bar whose back button finishes the
 * activity.
 */
package com.belmedor.shenzhenxi.activity;

import android.os.Bundle;
import android.view.View;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.fragment.UserinfoFragment;

/**
 * The user centre opened from home's user button: the same UserinfoFragment as the "我" tab.
 */
public class UserActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the FragmentManager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_container, UserinfoFragment.newInstance("userinfo")).commit();
        }
    }
}
