/*
 * The "我" page. On each resume it shows the user's name and phone from CollectRms. Five rows open
 * the profile, collection, message, feedback and lost-item screens. The fragment is its own click
 * listener and dispatches on the view id.
 */
package com.belmedor.shenzhenxi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.activity.FeedBackActivity;
import com.belmedor.shenzhenxi.activity.LostFoundActivity;
import com.belmedor.shenzhenxi.activity.MyCollectionLineActivity;
import com.belmedor.shenzhenxi.activity.MyMessageActivity;
import com.belmedor.shenzhenxi.activity.UserInfoActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;

/**
 * 我: who is logged in, and the way to profile, collections, messages, feedback and lost-item
 * registration.
 */
public class UserinfoFragment extends Fragment implements View.OnClickListener {
    private TextView tvName;
    private TextView tvPhone;

    /**
     * The value is stored under the "hello" argument key, and setArguments keeps it when the
     * fragment is recreated.
     */
    public static UserinfoFragment newInstance(String value) {
        UserinfoFragment fragment = new UserinfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hello", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_userinfo, container, false);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        // All five rows share this fragment as their listener; onClick tells them apart by id.
        for (int id : new int[]{R.id.tv_userinfo, R.id.tv_collection, R.id.tv_message, R.id.tv_feedback,
                R.id.tv_lostfound}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading in onResume means edits made in UserInfoActivity show up on return.
        UserInfo user = new CollectRms(getActivity()).getUserInfo();
        // When the real name is null or empty, the name line falls back to the phone number.
        tvName.setText(TextUtils.isEmpty(user.getRealName()) ? user.getTelPhone() : user.getRealName());
        tvPhone.setText(user.getTelPhone());
    }

    @Override
    public void onClick(View v) {
        // Views with other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_userinfo:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.tv_collection:
                startActivity(new Intent(getActivity(), MyCollectionLineActivity.class));
                break;
            case R.id.tv_message:
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.tv_lostfound:
                startActivity(new Intent(getActivity(), LostFoundActivity.class));
                break;
        }
    }
}
