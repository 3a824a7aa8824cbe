/*
 * Lets the user pick a country from a letter-indexed list and returns the choice to the calling
 * activity. The country name and value pairs come from a raw JSON resource. CountryIndexer groups
 * them by first letter into A to Z sections and fills displayedCountries, putting an empty
 * placeholder entry at the start of each section. CountryAdapter draws placeholder rows as letter
 * labels and the rest as names, keeping the pinned header in step while scrolling, and the letter
 * bar jumps to a section's first row. Tapping a country row finishes with result code 20 and the
 * name and value as extras.
 */
package com.belnelin.boomplay.tv.views.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnelin.boomplay.tv.R;
import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.custom.PinnedHeaderListView;
import com.belnelin.boomplay.tv.views.custom.SlideView;
import com.belnelin.boomplay.tv.views.holders.StringPair;
import com.belnelin.boomplay.tv.views.newUI.base.TransBaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountrySelectActivity extends TransBaseActivity {

    private PinnedHeaderListView countryListView;
    private CountryIndexer indexer;
    private List<StringPair> countries;
    private SlideView letterSlideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_select);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(R.string.select_your_country_title);
        Gson gson = new Gson();
        Type type = new TypeToken<List<StringPair>>() {}.getType();
        // The resource order decides the order of names inside each letter section.
        countries = (List<StringPair>) gson.fromJson(DeviceInfo.readStream(this.getResources().openRawResource(R.raw.country2mnc)), type);
        // Must exist before the indexer is built, because the CountryIndexer constructor appends
        // to it.
        displayedCountries = new ArrayList<>();
        letterSlideView = findViewById(R.id.letter_list_view);
        letterSlideView.setOnItemClickListener(new SlideView.OnLetterSelectedListener() {

            @Override
            public void onLetterSelected(String letter) {
                if (letter != null) {
                    // A letter with no countries leaves index at -1, getPositionForSection then
                    // returns -1, and the list does not move.
                    int index = -1;
                    for (int i = 0; i < indexer.getSections().length; i++) {
                        if (indexer.getSections()[i].equals(letter)) {
                            index = i;
                            break;
                        }
                    }
                    int position = indexer.getPositionForSection(index);
                    if (position != -1) {
                        countryListView.setSelection(position);
                    }
                }
            }
        });
        countryListView = findViewById(R.id.country_list_view);
        CountryAdapter adapter = new CountryAdapter();
        countryListView.setAdapter(adapter);
        View head = LayoutInflater.from(this).inflate(R.layout.item_country_select_header, countryListView, false);
        countryListView.setPinnedHeaderView(head);
        // Assigned after setAdapter but still within onCreate, so it is set before the list first
        // lays out rows and calls getView.
        indexer = new CountryIndexer();
        countryListView.setOnScrollListener(adapter);
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With sections starting at rows 0 and 3, rows 0 and 3 are headers and are
                // ignored, while row 1 returns the first country of the first section.
                int section = indexer.getSectionForPosition(i);
                // section header rows are not selectable
                if (indexer.getPositionForSection(section) != i) {
                    StringPair pair = displayedCountries.get(i);
                    Intent returnData = new Intent();
                    returnData.putExtra("cn", pair.name);
                    returnData.putExtra("pcc", pair.value);
                    // Result code 20, with "cn" holding the country name and "pcc" its paired
                    // value.
                    setResult(20, returnData);
                    finish();
                }
            }
        });
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The letter bar is redrawn when the window changes in multi-window mode.
        letterSlideView.invalidate();
    }

    /**
     * Flat row list: for each section a placeholder pair with empty name and value, followed by
     * that section's countries.
     */
    private List<StringPair> displayedCountries;

    public class CountryAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

        private int mPinnedHeaderSection = -1;

        /**
         * Returns 0 for a negative position, 2 for the last row of a section so the next header
         * pushes the pinned one up, and 1 otherwise. For sections at rows 0 and 3, row 2 gives 2
         * and row 1 gives 1. In the last section the next-section lookup is -1, so every row there
         * gives 1.
         */
        @Override
        public int getPinnedHeaderState(int position) {
            if (position < 0) {
                return 0;
            }
            if (mPinnedHeaderSection != -1 && mPinnedHeaderSection == position) {
                return 0;
            }
            mPinnedHeaderSection = -1;
            int section = indexer.getSectionForPosition(position);
            int nextSectionPosition = indexer.getPositionForSection(section + 1);
            // last row of a section pushes the pinned header up
            if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
            // The header shows the letter of the section that contains the given row.
            int section = indexer.getSectionForPosition(position);
            String title = (String) indexer.getSections()[section];
            TextView txtView = (TextView) header.findViewById(R.id.tv_indexer);
            txtView.setText(title);
        }

        @Override
        public int getCount() {
            return displayedCountries.size();
        }

        /**
         * Returns the position, not the pair; rows are read from displayedCountries directly.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            StringPair pair = displayedCountries.get(i);
            int section = indexer.getSectionForPosition(i);
            ViewHolder holder;
            // Rows are recycled through the ViewHolder in the tag, so both branches below set the
            // visibility of both views every time.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_country_select_normal_layout, null);
                holder.indexView = (TextView) view.findViewById(R.id.tv_indexer);
                holder.contentView = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A row is a header exactly when it is the first position of its section.
            if (indexer.getPositionForSection(section) == i) {
                holder.indexView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
                holder.indexView.setText((CharSequence) indexer.getSections()[section]);
            } else {
                holder.indexView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(pair.name);
            }
            return view;
        }

        class ViewHolder {
            TextView indexView;
            TextView contentView;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            // Passes the first visible row to the list so it can redraw the pinned header.
            if (absListView instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) absListView).updatePinnedHeader(i);
            }
        }

    }

    /**
     * Building it has a side effect: the constructor fills displayedCountries, so a second
     * instance would append every row again.
     */
    public class CountryIndexer implements SectionIndexer {
        private final String[] sections = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

        private int[] sectionPositions;

        private String[] sectionCharacters;

        private int totalCount;

        /**
         * Example: "Albania", "Algeria", "Brazil" give sections A and B starting at positions 0
         * and 3, displayed rows "", Albania, Algeria, "", Brazil, and a total of 5.
         */
        public CountryIndexer() {
            Map<String, List<StringPair>> items = new HashMap<>();
            for (StringPair pair : countries) {
                String countryName = pair.name;
                // The key is the first character as written, case-sensitive; only keys equal to an
                // uppercase A to Z letter become rows below.
                String firstCh = countryName.substring(0, 1);
                List<StringPair> value = items.get(firstCh);
                if (value == null) {
                    value = new ArrayList<StringPair>();
                    items.put(firstCh, value);
                }
                value.add(pair);
            }
            sectionCharacters = new String[items.keySet().size()];
            sectionPositions = new int[sectionCharacters.length];
            int section = 0;
            int position = 0;
            // Walking the fixed A to Z array gives alphabetical section order regardless of the
            // HashMap's order.
            for (String key : sections) {
                List<StringPair> value = items.get(key);
                if (value != null && value.size() > 0) {
                    sectionCharacters[section] = key;
                    sectionPositions[section] = position;
                    section++;
                    // empty entry that stands for the section header row
                    StringPair fistPair = new StringPair();
                    fistPair.name = "";
                    fistPair.value = "";
                    displayedCountries.add(fistPair);
                    displayedCountries.addAll(value);
                    // One extra row per section for its placeholder header.
                    position += value.size() + 1;
                }
            }
            totalCount = position;
        }

        @Override
        public int getPositionForSection(int section) {
            // Out-of-range sections give -1, which callers treat as no section, such as the
            // section after the last one.
            if (section < 0 || section >= sectionCharacters.length) {
                return -1;
            }
            return sectionPositions[section];
        }

        @Override
        public int getSectionForPosition(int position) {
            if (position < 0 || position >= totalCount) {
                return -1;
            }
            // An exact match is a section start and returns its index. Otherwise binarySearch
            // returns minus the insertion point minus one, so -index - 2 is the section starting
            // just before. With starts [0, 3], position 4 gives -3 and then section 1.
            int index = Arrays.binarySearch(sectionPositions, position);
            return index >= 0 ? index : -index - 2;
        }

        @Override
        public Object[] getSections() {
            // Returns the internal array of letters that have countries, in the same order as
            // sectionPositions.
            return sectionCharacters;
        }

    }

}
