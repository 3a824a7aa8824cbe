/*
 * Shows a share-to-chat screen with a title, a back button and a vertical list whose progress bar
 * appears as soon as the screen is created. onCreate finds the views, sets the title and click
 * listeners, starts the loading indicator and configures the RecyclerView. A result of 1 from a
 * screen opened with request code 1 is passed back as this screen's result, and the screen closes.
 */
package com.belnelin.boomplay.tv.views.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.PagedList;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;

public class ShareChatActivity extends TransBaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;

    public ShareChatActivity() {
        new PagedList<>(18);
    }

    /**
     * Needs progressBar, which onCreate assigns before calling this.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1; any other pair is ignored.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button closes the screen here.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareo_chat_search);
        recyclerView = findViewById(R.id.recyclerview);
        TextView textView = findViewById(R.id.txtNoResult);
        final TextView txtRecentUser = findViewById(R.id.txt_recent_user);
        ImageView imgClear = findViewById(R.id.img_clear);
        this.progressBar = (ProgressBar) findViewById(R.id.loadding_progressbar);
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        TextView titleTx = (TextView) findViewById(R.id.tv_title);
        titleTx.setText(R.string.share_to_chat);
        btnBack.setOnClickListener(this);
        imgClear.setOnClickListener(this);

        getIntent();

        showLoading();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Keeps up to three off-screen item views before they return to the shared recycled pool.
        recyclerView.setItemViewCacheSize(3);
        // Uses the RecyclerView's parent only for layout parameters; with attachToRoot false, the
        // footer is not added to that parent.
        getLayoutInflater().inflate(R.layout.footview_loading, (ViewGroup) recyclerView.getParent(), false);
    }

}
