/*
 * Shows a keyword box for the members of one directory section. On the search button or the
 * keyboard's search action, it replaces itself in the parent fragment manager's container with the
 * results for the trimmed keywords. The section id travels in the fragment arguments, is read in
 * onCreate and passed on to the results. The transaction goes on the back stack, so back pops the
 * results and shows this screen again.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;

/**
 * The members search of a directory section: the keywords typed open the results
 * (UsersListClassicResultFragment) above this screen; back comes here again.
 */
public class UsersSearchFragment extends Fragment {

    private String mSectionId;

    /**
     * Keeps the section id in the arguments rather than only in a field, so it survives the
     * fragment being recreated by the system.
     */
    public static UsersSearchFragment newInstance(String sectionId) {
        UsersSearchFragment fragment = new UsersSearchFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = requireArguments().getString("sectionId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.users_search_fragment, container, false);
        EditText keywords = view.findViewById(R.id.users_search_keywords);
        view.findViewById(R.id.users_search_close).setOnClickListener(v -> requireActivity().onBackPressed());
        view.findViewById(R.id.users_search_button).setOnClickListener(v -> search(keywords.getText().toString()));
        // Returning true consumes only the search action; any other keyboard action falls through
        // to the default handling.
        keywords.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(keywords.getText().toString());
                return true;
            }
            return false;
        });
        return view;
    }

    private void search(String keywords) {
        // Keywords are trimmed but not checked, so an empty box still opens the results with empty
        // keywords.
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                        R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation)
                .replace(R.id.container, UsersListClassicResultFragment.newInstance(mSectionId, keywords.trim()))
                .addToBackStack(UsersSearchFragment.class.getSimpleName())
                .commit();
    }
}
