/*
 * Searches the items of one content kind, or of every searchable kind when no type is given,
 * across a set of sections, and lists the matches. search resolves the sections and asks
 * DataManager for each section's items. As each answer arrives, it keeps the items that hold every
 * keyword and are not already listed, along with the section they came from. A pending-section
 * counter decides whether the empty message shows. Each callback compares its keywords with the
 * current ones, so answers for older keywords are ignored.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * One page of a search section: the items of one kind (all kinds without one) whose title,
 * author or text holds every keyword. The items are those of the sections the search section
 * targets ("searchtargets"), every section of that kind when it names none. A result opens the
 * results' pager at it.
 */
public class SearchResultsFragment extends Fragment {

    private static final String TAG = SearchResultsFragment.class.getSimpleName();
    private static final String ARG_SECTION_ID = "sectionId";
    private static final String ARG_SEARCH_TYPE = "searchType";
    private static final String JSON_SEARCH_TARGETS = "searchtargets";

    private String mSectionId;
    private SearchType mSearchType;
    private String mKeywords;
    /** Sections still being read for the current keywords. */
    private int mPendingSections;
    private final List<GBItem> mResults = new ArrayList<>();
    /**
     * Holds, at each index, the section that the result at the same index in mResults came from;
     * the two lists are cleared and appended together, so a row position indexes both.
     */
    private final List<String> mResultSections = new ArrayList<>();

    private ResultsAdapter mAdapter;
    private TextView mMessageView;

    /**
     * The type is stored as a Serializable argument and may be null, which means a search over all
     * kinds.
     */
    public static SearchResultsFragment newInstance(String sectionId, SearchType searchType) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putSerializable(ARG_SEARCH_TYPE, searchType);
        fragment.setArguments(args);
        return fragment;
    }

    /** The kind of item searched, from a search target's word ("article", "maps"…); null for any. */
    public static SearchType searchTypeOf(String typeValue) {
        // The type word must match exactly, so "map" does not match SEARCH_MAP, whose word is
        // "maps"; an unknown or null word gives null.
        for (SearchType type : SearchType.values()) {
            if (type.getTypeValue().equals(typeValue)) return type;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = requireArguments().getString(ARG_SECTION_ID);
        mSearchType = (SearchType) requireArguments().getSerializable(ARG_SEARCH_TYPE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_results_fragment, container, false);
        view.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
        ListView list = view.findViewById(R.id.search_results_list);
        mMessageView = view.findViewById(R.id.search_results_message);
        mAdapter = new ResultsAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this::openResult);
        // showState runs here as well, because a search made before the view existed returned from
        // showState without touching the adapter.
        showState();
        return view;
    }

    /** Searches the keywords, unless they are the ones already searched. */
    public void search(String keywords) {
        // A null, blank or repeated keyword string leaves the current results unchanged; repeats
        // are compared on the untrimmed text, so "cat" and "cat " count as different searches.
        if (keywords == null || keywords.trim().isEmpty() || keywords.equals(mKeywords)) return;
        mKeywords = keywords;
        mResults.clear();
        mResultSections.clear();
        // The callbacks keep this copy so each one can tell, when it arrives, whether mKeywords
        // has changed since.
        final String searched = keywords;
        List<String> sections = searchedSections();
        // The counter starts at the number of sections and each answer lowers it; with no sections
        // it stays 0, so showState shows the no-results message at once.
        mPendingSections = sections.size();
        GBLog.d(TAG, "Searching \"" + keywords + "\" in " + sections);
        for (final String sectionId : sections) {
            // One request is made per section; results are appended in the order the answers
            // arrive, not in the order of the sections.
            DataManager.instance().getItems(new IDataManager.ItemsListener() {
                @Override
                public void itemsRetrieved(IDataManager.ItemsContainer container) {
                    if (!searched.equals(mKeywords)) return;
                    for (GBItem item : container.items) {
                        // An item id already listed is skipped, so an item reached through two
                        // sections appears once, under the first section that answered.
                        if (matches(item, searched) && !containsId(item.getId())) {
                            mResults.add(item);
                            mResultSections.add(sectionId);
                        }
                    }
                    sectionDone();
                }

                @Override
                public void itemsNotRetrieved() {
                    // A failed section still counts as done, so the empty message can appear once
                    // every section has answered.
                    if (!searched.equals(mKeywords)) return;
                    GBLog.w(TAG, "Section " + sectionId + " not searched");
                    sectionDone();
                }
            }, sectionId, -1, true);
        }
        showState();
    }

    public String getKeywords() {
        return mKeywords;
    }

    private void sectionDone() {
        mPendingSections--;
        showState();
    }

    private void showState() {
        if (mAdapter == null) return;
        mAdapter.notifyDataSetChanged();
        // The message stays hidden before any search, while sections are pending, or when there
        // are results; with two sections and one still pending, it stays hidden even with no
        // results so far.
        if (mKeywords == null || mPendingSections > 0 || !mResults.isEmpty()) {
            mMessageView.setVisibility(View.GONE);
        } else {
            mMessageView.setText(Languages.getSearchNoResults(mKeywords));
            mMessageView.setVisibility(View.VISIBLE);
        }
    }

    /** The sections searched: the targets of the search section, else every section, of the page's kind. */
    private List<String> searchedSections() {
        List<String> candidates = new ArrayList<>();
        // The search section's searchtargets list, when present, gives the candidates; otherwise
        // every key under the settings' sections object is a candidate.
        String[] targets = Settings.getStringArray(Settings.getGbsettingsSections(mSectionId), JSON_SEARCH_TARGETS);
        if (targets.length > 0) {
            for (String target : targets) candidates.add(target);
        } else {
            JsonNode sections = Settings.getObject(Settings.getGbsettings(), "sections");
            if (sections != null) {
                for (Iterator<String> it = sections.fieldNames(); it.hasNext(); ) candidates.add(it.next());
            }
        }
        List<String> searched = new ArrayList<>();
        for (String sectionId : candidates) {
            SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
            // With no page type, a candidate is kept if its module type is one of the six mapped
            // types; with a page type, only that type's module type keeps it.
            if (mSearchType == null ? isSearchable(type) : type == moduleTypeOf(mSearchType)) {
                searched.add(sectionId);
            }
        }
        return searched;
    }

    private static boolean isSearchable(SettingsConstants.ModuleType type) {
        for (SearchType searchType : SearchType.values()) {
            if (moduleTypeOf(searchType) == type) return true;
        }
        return false;
    }

    private static SettingsConstants.ModuleType moduleTypeOf(SearchType type) {
        switch (type) {
            case SEARCH_ARTICLE: return SettingsConstants.ModuleType.ARTICLE;
            case SEARCH_PHOTO: return SettingsConstants.ModuleType.PHOTO;
            case SEARCH_VIDEO: return SettingsConstants.ModuleType.VIDEO;
            case SEARCH_MAP: return SettingsConstants.ModuleType.MAP;
            case SEARCH_SOUND: return SettingsConstants.ModuleType.SOUND;
            case SEARCH_EVENT: return SettingsConstants.ModuleType.EVENT;
            default: return SettingsConstants.ModuleType.UNKNOWN;
        }
    }

    /** Every keyword (case and accents aside) is in the item's title, author or text. */
    static boolean matches(GBItem item, String keywords) {
        // The item's full JSON string is searched as well, and matching is by substring, not by
        // whole word: "art" matches "article".
        String haystack = normalize(item.getTitle() + " " + item.getAuthor() + " " + item.getItemJsonString());
        // Keywords are split on runs of whitespace after trimming, so "  new   york " yields "new"
        // and "york", and both must occur.
        for (String keyword : keywords.trim().split("\\s+")) {
            if (!haystack.contains(normalize(keyword))) return false;
        }
        return true;
    }

    private static String normalize(String text) {
        // NFD splits accented letters into a base letter plus combining marks, and removing \p{M}
        // drops the marks: "Café" becomes "cafe" after lowercasing with the root locale.
        String plain = java.text.Normalizer.normalize(text == null ? "" : text, java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.ROOT);
    }

    private boolean containsId(String id) {
        for (GBItem item : mResults) {
            if (item.getId().equals(id)) return true;
        }
        return false;
    }

    private void openResult(AdapterView<?> parent, View view, int position, long id) {
        // The pager gets every result id in list order and the tapped position, but only the
        // section of the tapped row.
        ArrayList<String> ids = new ArrayList<>();
        for (GBItem item : mResults) ids.add(item.getId());
        Intent intent = new Intent(requireContext(), SearchDetailActivity.class);
        intent.putExtra(DetailSwipeActivity.EXTRA_SECTION_ID, mResultSections.get(position));
        intent.putStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS, ids);
        intent.putExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, position);
        startActivity(intent);
    }

    private class ResultsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public GBItem getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_cell, parent, false);
            GBTextView title = row.findViewById(R.id.search_result_title);
            GBTextView subtitle = row.findViewById(R.id.search_result_subtitle);
            // Fonts come from the search section's settings, while the subtitle's section title
            // comes from the result's own section.
            title.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
            subtitle.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
            GBItem item = getItem(position);
            title.setText(item.getTitle());
            String section = Settings.getGbsettingsSectionsTitle(mResultSections.get(position));
            // The subtitle is the section title, followed by a middle dot and the author when the
            // author is a valid string.
            subtitle.setText(Utils.isStringValid(item.getAuthor()) ? section + " · " + item.getAuthor() : section);
            return row;
        }
    }
}
