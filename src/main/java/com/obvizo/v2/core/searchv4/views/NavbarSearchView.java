/*
 * Builds a search box in code: a horizontal row holding a single-line text field and a clear
 * button, drawn over a rounded drawable that setBackgroundColor recolours. initUI must run before
 * use, since it stores the section id and listener and attaches the editor, focus, text and
 * clear-button listeners; before it, text can be typed but nothing searches. A search runs from
 * the keyboard action into executeSearch, which trims the text, hides the keyboard, drops empty
 * input, records the keywords as a recent search and for external stats, then tells the listener.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;

/**
 * The search field of a search screen's navbar: a rounded box with the keywords and a button that
 * clears them. The keyboard's search key (or {@link #executeSearch()}) keeps the keywords among
 * the section's recent searches and hands them to the listener.
 */
public class NavbarSearchView extends LinearLayout {

    private static final String TAG = NavbarSearchView.class.getSimpleName();

    /** Told when a search starts and when the field gains or loses focus. */
    public interface OnSearchListener {
        void onSearchPressed(String keywords);

        void onSearchFocusChanged(boolean isSearchFocused);
    }

    private final EditText mEditText;
    private final ImageButton mClearButton;
    /**
     * One drawable stays the background for the view's whole life, so a later colour change keeps
     * the corner radius.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * Null until initUI; executeSearch passes whatever is stored here to the recent-search store
     * and stats.
     */
    private String mSectionId;
    private OnSearchListener mListener;

    public NavbarSearchView(Context context) {
        this(context, null);
    }

    public NavbarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.search_field_padding);
        setPadding(padding, 0, padding, 0);
        mBackground.setCornerRadius(getResources().getDimension(R.dimen.search_field_radius));
        // The rounded drawable becomes the background here; setBackgroundColor is overridden below
        // to recolour it instead of replacing it.
        super.setBackground(mBackground);
        // Zero width with weight 1 lets the box take the row's leftover width when its parent is a
        // horizontal LinearLayout; the height is a fixed dimension.
        setLayoutParams(new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.search_field_height), 1f));

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // Puts a search key on the keyboard; the editor listener attached in initUI reacts to it.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setHint(R.string.search_hint);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Weight 1 with zero width gives the text field all the width the clear button does not
        // use.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mClearButton = new ImageButton(context);
        mClearButton.setImageResource(R.drawable.search_clear_icon);
        mClearButton.setBackground(null);
        mClearButton.setContentDescription(getResources().getString(R.string.search_clear));
        // Hidden until the text watcher sees at least one character.
        mClearButton.setVisibility(GONE);
        addView(mClearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initUI(String sectionId, OnSearchListener listener) {
        mSectionId = sectionId;
        mListener = listener;
        int textColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
        mEditText.setTextColor(textColor);
        // Hint keeps the text colour's RGB at alpha 150 of 255; e.g. opaque white text gives a
        // hint of argb(150, 255, 255, 255).
        mEditText.setHintTextColor(Color.argb(150, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));

        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Enter can arrive as a key event rather than the search action; only its ACTION_DOWN
            // counts, so the matching key-up does not search a second time.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                executeSearch();
                return true;
            }
            return false;
        });
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            // Reports every gain and loss of focus, including the loss caused by executeSearch's
            // clearFocus.
            if (mListener != null) mListener.onSearchFocusChanged(hasFocus);
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Follows the raw length, not the trimmed one: a field holding only spaces still
                // shows the button. setText from setSearchKeyword or the clear button passes
                // through here too.
                mClearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mClearButton.setOnClickListener(v -> {
            // Emptying the text fires the watcher, which hides this button; focus returns to the
            // field for new typing.
            mEditText.setText("");
            mEditText.requestFocus();
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    /** Puts the keywords in the field, the cursor after them. */
    public void setSearchKeyword(String keyword) {
        mEditText.setText(keyword);
        // Cursor goes after the last character; e.g. "rock" gives selection 4.
        mEditText.setSelection(mEditText.getText().length());
    }

    /** Searches the field's keywords: kept as a recent search, handed to the listener. */
    public void executeSearch() {
        // Trimmed, so "  jazz " is searched and stored as "jazz", and input of only spaces counts
        // as empty.
        String keywords = mEditText.getText().toString().trim();
        UtilsSearch.hideKeyboard(mEditText);
        // Keyboard hidden and focus dropped before the empty check, so even an empty search closes
        // the keyboard and the focus listener hears false.
        mEditText.clearFocus();
        if (keywords.isEmpty()) {
            GBLog.d(TAG, "No keyword to search");
            return;
        }
        // Only non-empty keywords get this far; they go to the store, then stats, then the
        // listener.
        RecentSearchManager.getInstance().putSearch(mSectionId, keywords);
        // Stats are sent only while the external stats module is activated.
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().trackSearch(new StatsManager.SearchStatsItem(mSectionId, keywords));
        }
        if (mListener != null) mListener.onSearchPressed(keywords);
    }

    /** The colour of the field's box. */
    @Override
    public void setBackgroundColor(int color) {
        // Sets the rounded drawable's colour, so the box keeps its corners instead of getting a
        // plain square background.
        mBackground.setColor(color);
    }
}
