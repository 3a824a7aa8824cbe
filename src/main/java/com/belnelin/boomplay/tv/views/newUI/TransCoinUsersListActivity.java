/*
 * Shows only the users already selected, in a one-column list with a count, and sends that list
 * back. The "userlist" extra read in onCreate is given to the adapter as both the rows and the
 * selection. The adapter callback refreshes the count label. Back and done both return the list
 * under "userlist" with result code 50.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.adpter.SelectablePeopleAdapter;
import com.belnelin.boomplay.tv.views.newUI.base.ObjectListener;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newmodel.People;
import com.belnelin.boomplay.tv.views.util.MediaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.belnelin.boomplay.tv.util.AppContextManager;

public class TransCoinUsersListActivity extends TransBaseActivity implements View.OnClickListener {

    TextView txTitle;
    private TextView countView;
    private List<People> selectedUsers = new ArrayList<>();
    BaseQuickAdapter adapter;
    ObjectListener callback;
    private RecyclerView recycler;

    public TransCoinUsersListActivity() {
        new PagedList<People>(18);
    }

    /**
     * Must run after setContentView and after selectedUsers is read from the intent, because the
     * adapter keeps the list reference it is given here.
     */
    private void initViews(){
        View btnBack =findViewById(R.id.btn_back);
        View btnDone = findViewById(R.id.btn_done);
        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // Only updates the count. selectedUsers is never reassigned, so the list sent back is the
        // same object handed to the adapter.
        callback = new ObjectListener() {
            @Override
            public void onResult(Object data) {
                ArrayList<People> list = (ArrayList<People>) data;
                updateCount(list);
            }
        };
        countView = (TextView) findViewById(R.id.tv_user_count);
        recycler = (RecyclerView) findViewById(R.id.recycler_layout);
        final GridLayoutManager layout = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layout);
        // The same list is used as the data and as the selection, so every row starts out marked
        // as selected.
        adapter = new SelectablePeopleAdapter(this, selectedUsers, callback, selectedUsers);
        recycler.setAdapter(adapter);

        txTitle = (TextView) findViewById(R.id.tv_title);
        txTitle.setText(R.string.selected_users);
        updateCount(selectedUsers);

    }

    /**
     * Uses the same "userlist" key and result code 50 as TransCoinUsersActivity, so that screen
     * can read the list back.
     */
    private void returnResult(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userlist", (Serializable) selectedUsers);
        intent.putExtras(bundle);
        setResult(50, intent);
        finish();
    }

    private void updateCount(List selected){
        countView.setText(MediaUtils.replaceInText("{$targetNumber}", selected.size() + "", AppContextManager.getInstance().getContext().getString(R.string.added_music_count)));

    }

    @Override
    public void onBackPressed() {
        // the result has to be set before the activity finishes
        returnResult();
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
            case R.id.btn_done:
                returnResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcoin_user_list);
        // Read before initViews so the adapter and the first count both see this list. A missing
        // extra leaves it null and updateCount would throw.
        selectedUsers = (List<People>) getIntent().getSerializableExtra("userlist");

        initViews();
    }
}
