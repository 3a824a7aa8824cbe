/*
 * Lets the user build a list of people to send coins to. The current selection arrives as the
 * "userlist" extra and is shown against a history list read from preferences. Tapping the
 * followers or following row opens another screen, and the list it returns replaces the current
 * selection. Back and done both send the selection back under "userlist" with result code 50. The
 * adapter reports changes through selectCallback, which swaps the selectedUsers reference, so
 * every step reads that field rather than keeping its own copy.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.util.PreferenceUtils;
import com.belnelin.boomplay.tv.views.newUI.adpter.SelectablePeopleAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.belnelin.boomplay.tv.util.AppContextManager;

/**
 * transcoin用户选择Activity
 */

public class TransCoinUsersActivity extends TransBaseActivity implements View.OnClickListener{


    /**
     * Holds the current selection. The intent extra, the adapter callback and child results each
     * replace it wholesale, so no code should keep an older reference to it.
     */
    private List<People> selectedUsers = new ArrayList<>();
    private ObjectListener selectCallback;

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_done)
    Button btnDone;
    @BindView(R.id.tv_user_count)
    TextView userCount;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.follower_layout)
    RelativeLayout followerLayout;
    @BindView(R.id.following_layout)
    RelativeLayout followingLayout;


    private SelectablePeopleAdapter adapter;
    /**
     * Loaded in onCreate from the preference key "trans_coin_history1"; it is shown as the list of
     * pickable people.
     */
    private List<People> historyUsers = new ArrayList<>();



    /**
     * Sends the selection under the same "userlist" key that callers and the follow screen use,
     * with result code 50. The Serializable cast needs a runtime list type such as ArrayList,
     * which is Serializable.
     */
    private void returnResult(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userlist", (Serializable) selectedUsers);
        intent.putExtras(bundle);
        setResult(50, intent);
        finish();
    }


    /**
     * Puts the list size into the "{$targetNumber}" slot of the added_music_count string, so three
     * selected users put "3" there. The list must not be null.
     */
    private void updateCount(List selected){
        userCount.setText(MediaUtils.replaceInText("{$targetNumber}", selected.size() + "", AppContextManager.getInstance().getContext().getString(R.string.added_music_count)));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts any request or result code as long as data is present. It then replaces the
        // selection and pushes it to the adapter so the marked rows match the new list.
        if(data != null){
            selectedUsers = (List<People>) data.getSerializableExtra("userlist");
            userCount.setText(MediaUtils.replaceInText("{$targetNumber}", selectedUsers.size() + "", AppContextManager.getInstance().getContext().getString(R.string.added_music_count)));
            adapter.setSelectedPeople(selectedUsers);
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onBackPressed() {
        // the result has to be set before the activity finishes
        returnResult();
        super.onBackPressed();
    }




    /**
     * Back and done share one path. The two follow rows differ only in the followType value,
     * "followers" or "following", and both use request code 1, whose result is handled in
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
            case R.id.btn_done:
                returnResult();
                break;
            case R.id.follower_layout:
                Intent followIntent = new Intent(this, TranscoinFollowMoreActivity.class);
                Bundle followBundle = new Bundle();
                followBundle.putString("followType", "followers");
                followBundle.putSerializable("userlist", (Serializable) selectedUsers);
                followIntent.putExtras(followBundle);
                startActivityForResult(followIntent, 1);
                break;
            case R.id.following_layout:
                Intent intent = new Intent(this, TranscoinFollowMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("followType", "following");
                bundle.putSerializable("userlist", (Serializable) selectedUsers);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transcoin_select_user);
        ButterKnife.bind(this);
        // The caller must supply "userlist". Without it this is null and updateCount below would
        // throw.
        selectedUsers = (List<People>) getIntent().getSerializableExtra("userlist");
        followerLayout.setOnClickListener(this);
        followingLayout.setOnClickListener(this);
        tvTitle.setText(R.string.select_users);
        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        updateCount(selectedUsers);
        // The adapter passes its new selection here, and it is cast to ArrayList.
        selectCallback = new ObjectListener() {
            @Override
            public void onResult(Object data) {
                selectedUsers = (ArrayList) data;
                updateCount(selectedUsers);
            }
        };


        historyUsers = PreferenceUtils.getList("trans_coin_history1", People.class);

        final LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layout);
        // The adapter gets both lists: the history users as rows and the selection that marks
        // which rows are chosen.
        adapter = new SelectablePeopleAdapter(this, historyUsers, selectCallback, selectedUsers);
        recycler.setAdapter(adapter);

    }





}
