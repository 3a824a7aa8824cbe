/*
 * Collects a feedback category from a spinner and free text from an edit box, then posts both
 * through ApiClient's submitFeedback. The request runs on an IO thread and its reply is handled on
 * the main thread. onCreate binds the two ImageButtons through ButterKnife, finds the other views
 * by id, and fills feedbackTypes before the spinner's adapter reads it. A commit click checks the
 * network and non-blank text, then disables the button and sends; both callbacks enable it again.
 * On success a toast is shown and the screen closes.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;
import com.belnelin.boomplay.tv.views.newUI.customview.CommonDialogs;
import com.belnelin.boomplay.tv.views.renetwork.ApiCallback;
import com.belnelin.boomplay.tv.views.renetwork.ApiClient;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FeedbackActivity extends TransBaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    /**
     * Bound to the view with id ib_search, which serves as the submit button here; it stays
     * disabled from a valid click until either callback of submitFeedback runs.
     */
    @BindView(R.id.ib_search)
    ImageButton commitButton;

    /**
     * Found by id in onCreate; onAfterResume reads its background, so onCreate must have run
     * first.
     */
    private EditText contentEditText;

    private Spinner typeSpinner;
    /**
     * Four localized labels built in onCreate; the adapter renders them in this order, and the
     * selected label is the type string sent to the server.
     */
    private String[] feedbackTypes;




    /**
     * The casts throw ClassCastException if the drawable or either view background is not a
     * GradientDrawable.
     */
    @Override
    public void onAfterResume() {
        super.onAfterResume();

        GradientDrawable layer = (GradientDrawable) getResources().getDrawable(R.drawable.black_background);
        // spinner layout background
        View spinnerLayout = findViewById(R.id.spinnerbg_layout);
        GradientDrawable spinnerLayoutDb = (GradientDrawable) spinnerLayout.getBackground();
        GradientDrawable contentDb = (GradientDrawable) contentEditText.getBackground();

    }

    /**
     * Inner class, so it reads the activity's feedbackTypes directly; it must be created after
     * that array is filled.
     */
    class FeedbackTypeAdapter extends BaseAdapter {

        LayoutInflater inflater;

        FeedbackTypeAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return feedbackTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return feedbackTypes[position];
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so the third label has id 2.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the spinner offers one, and a new row is inflated only
            // otherwise; with a null parent, the layout root's params are not applied.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.item_feedback_spinner_layout, null);
            }
            // The label is set on every call because a recycled row may still show another entry.
            TextView tview = (TextView) v.findViewById(R.id.tv_content);
            tview.setText(feedbackTypes[position]);
            return v;
        }

    }

    /**
     * The network call runs on Schedulers.io and the callbacks run on the main thread, so the
     * callbacks may touch views.
     */
    public void submitFeedback(String type, String content){
        ApiClient.getApiService().submitFeedback(type, content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<JsonObject>() {
                    @Override
                    protected void onFailure(ResultException ex) {
                        commitButton.setEnabled(true);
                    }

                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        commitButton.setEnabled(true);
                        // The reply can arrive after the activity has begun closing, for example
                        // after the back button; then no toast is shown and finish is not called
                        // again.
                        if(FeedbackActivity.this.isFinishing())
                            return;
                        CommonDialogs.showToastById(FeedbackActivity.this, R.string.prompt_feedback_success);
                        FeedbackActivity.this.finish();
                    }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ib_search:
                // getSelectedItem returns what the adapter's getItem returns, so type is one of
                // the strings in feedbackTypes.
                String type = typeSpinner.getSelectedItem().toString();
                String content = contentEditText.getText().toString();

                // The checks run in order: a missing network is reported before empty text. Text
                // of only spaces, such as three blanks, trims to length 0 and is rejected.
                if (!DeviceInfo.isNetworkAvailable()) {
                    CommonDialogs.showToastById(this, R.string.prompt_no_network_play);
                } else if (TextUtils.isEmpty(content) || content.trim().length() <= 0) {
                    CommonDialogs.showToastById(this, R.string.empty_feedback_hint);
                } else {
                    // Disabled so that repeated taps cannot send the same feedback twice while a
                    // request is pending.
                    commitButton.setEnabled(false);
                    submitFeedback(type, content);
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, because the binding looks up btn_back and ib_search in the
        // inflated layout; before this call both fields are null.
        ButterKnife.bind(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.feedback);

        btnBack.setOnClickListener(this);

        contentEditText = (EditText) findViewById(R.id.et_content);

        commitButton.setOnClickListener(this);

        typeSpinner = (Spinner) findViewById(R.id.sp_feedback_type);
        feedbackTypes = new String[]{getString(R.string.feedback_type1), getString(R.string.feedback_type2),
                getString(R.string.feedback_type3), getString(R.string.feedback_type4)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_feedback_spinner_layout2, feedbackTypes);

        adapter.setDropDownViewResource(R.layout.item_feedback_spinner_layout);
        // With a BaseAdapter, the drop-down rows also come from getView, so both the closed
        // spinner and its list use item_feedback_spinner_layout.
        FeedbackTypeAdapter sadatper = new FeedbackTypeAdapter(this);
        typeSpinner.setAdapter(sadatper);

    }
}
