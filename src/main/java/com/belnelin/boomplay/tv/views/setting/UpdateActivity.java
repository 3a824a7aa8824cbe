/*
 * Shows update download progress. A receiver registered in onCreate turns progress broadcasts into
 * a percentage on the progress bar and closes the screen on the success or failure broadcast.
 * onDestroy unregisters the receiver.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.belnelin.boomplay.tv.R;

public class UpdateActivity extends Activity {

    private ProgressBar progressBar;
    private BroadcastReceiver downloadReceiver;

    void setDownloadProgress(int progress, int total) {
        // A non-positive total is ignored to avoid dividing by zero.
        if (total <= 0) {
            return;
        }
        // The product is taken as a long so large byte counts cannot overflow int, e.g. 5,000,000
        // of 20,000,000 gives 25.
        progressBar.setProgress((int) (((long) progress * 100) / total));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_progress_layout);
        progressBar = findViewById(R.id.update_progressbar);

        Button button_back = (Button) findViewById(R.id.btn_back);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null){
                    return;
                }
                String action = intent.getAction();
                if (action.equals("BoomPlayer.Update.Progress")) {
                    int progress = intent.getIntExtra("downloadSize",0);
                    // A missing total defaults to 1 so the division stays defined; a missing
                    // downloaded size shows 0.
                    int total = intent.getIntExtra("totalSize", 1);
                    setDownloadProgress(progress, total);
                } else if (action.equals("BoomPlayer.Update.Successs")) {
                    // Success and failure both just close this screen.
                    finish();
                }else if(action.equals("BoomPlayer.Update.Failed")){
                    finish();
                }
            }
        };
        IntentFilter downLoadIntentFilter = new IntentFilter();
        downLoadIntentFilter.addAction("BoomPlayer.Update.Progress");
        downLoadIntentFilter.addAction("BoomPlayer.Update.Successs");
        downLoadIntentFilter.addAction("BoomPlayer.Update.Failed");
        registerReceiver(downloadReceiver, downLoadIntentFilter);
    }

    @Override
    protected void onDestroy() {

        // Pairs with the registration in onCreate.
        unregisterReceiver(downloadReceiver);
        downloadReceiver = null;
        super.onDestroy();
    }
}
