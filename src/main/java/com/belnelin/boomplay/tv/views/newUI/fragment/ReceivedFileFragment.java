/*
 * Declares a recycler view and a no-content text bound from the layout by its generated binding.
 * No behavior is added to BaseFragment.
 */
package com.belnelin.boomplay.tv.views.newUI.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.newUI.base.BaseFragment;

public class ReceivedFileFragment extends BaseFragment{
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.no_content)
    TextView noContent;
}
