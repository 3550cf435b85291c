/*
 * Builds the first login or sign-up form from its arguments, checks its fields locally on submit,
 * then calls GBApiUserManager's doLogin or doSignup. onCreate reads the two flags, and
 * onCreateView uses them to show the name field or the forgotten-password link and to pick the
 * button's text. submit reads the fields through the getters below. The API's answer passes
 * through a wrapping listener that shows a refusal's reason, then reaches the hosting activity,
 * which must implement GBApiUserListener or nothing is sent.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;

/**
 * First step of the classic login or sign-up: login and password (and the name, to sign up). An
 * empty or malformed field is refused before anything is sent; a refusal of the API shows its
 * message under the fields, and the answer goes to the hosting activity (a GBApiUserListener),
 * which opens the next step when the profile needs more.
 */
public class LoginOrSignupFirstStepFragment extends Fragment {

    private static final String ARG_SIGNUP = "isSignup";
    private static final String ARG_NEXT_PAGE = "showNextPage";

    private boolean mIsSignup;
    private boolean mShowNextPage;
    private EditText mName;
    private EditText mLogin;
    private EditText mPassword;
    private TextView mError;

    public LoginOrSignupFirstStepFragment() {
    }

    /** showNextPage: signing up goes on with the profile's required fields. */
    public LoginOrSignupFirstStepFragment(boolean isSignup, boolean showNextPage) {
        // The flags go into the arguments rather than into fields so they survive a recreation,
        // when the framework rebuilds the fragment through the empty constructor and onCreate
        // reads them back.
        Bundle args = new Bundle();
        args.putBoolean(ARG_SIGNUP, isSignup);
        args.putBoolean(ARG_NEXT_PAGE, showNextPage);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, as with the empty constructor, both flags are false, so the form is a
        // login.
        mIsSignup = args != null && args.getBoolean(ARG_SIGNUP, false);
        mShowNextPage = args != null && args.getBoolean(ARG_NEXT_PAGE, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_first_step_fragment, container, false);
        ((TextView) view.findViewById(R.id.login_first_step_title)).setText(mIsSignup ? Languages.getSignup() : Languages.getLogin());
        mName = view.findViewById(R.id.login_first_step_name);
        mLogin = view.findViewById(R.id.login_first_step_login);
        mPassword = view.findViewById(R.id.login_first_step_password);
        mError = view.findViewById(R.id.login_first_step_error);
        mName.setHint(Languages.getName());
        mName.setVisibility(mIsSignup ? View.VISIBLE : View.GONE);
        mLogin.setHint(Languages.getUserNameOrEmail());
        mPassword.setHint(Languages.getPassword());
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Button submit = view.findViewById(R.id.login_first_step_submit);
        // Three labels: a sign-up with a next page reads as next, a sign-up without one as
        // sign-up, and a login as login; showNextPage alone changes nothing for a login.
        submit.setText(mIsSignup ? (mShowNextPage ? R.string.login_first_step_next : R.string.login_first_step_signup)
                : R.string.login_first_step_login);
        submit.setOnClickListener(v -> submit());

        TextView forgot = view.findViewById(R.id.login_first_step_forgot);
        forgot.setText(Languages.getForgotPassword());
        forgot.setVisibility(mIsSignup ? View.GONE : View.VISIBLE);
        forgot.setOnClickListener(v -> GBApiUserManager.instance().showAndManageForgotPasswordDialog(requireContext()));
        return view;
    }

    private void submit() {
        boolean valid = true;
        // Every check runs before any return, so all empty or malformed fields show their errors
        // at once rather than only the first.
        if (mIsSignup && getName().isEmpty()) {
            mName.setError(getString(R.string.login_field_required));
            valid = false;
        }
        if (getLogin().isEmpty()) {
            mLogin.setError(getString(R.string.login_field_required));
            valid = false;
        } else if (mIsSignup && !Patterns.EMAIL_ADDRESS.matcher(getLogin()).matches()) {
            mLogin.setError(Languages.getFieldErrorEmail());
            valid = false;
        }
        if (getPassword().isEmpty()) {
            mPassword.setError(getString(R.string.login_field_required));
            valid = false;
        }
        // When the activity does not implement GBApiUserListener, the submit stops without a
        // message, since the answer would have nowhere to go.
        if (!valid || !(getActivity() instanceof GBApiUserManager.GBApiUserListener)) {
            return;
        }
        GBApiUserManager.GBApiUserListener host = (GBApiUserManager.GBApiUserListener) getActivity();
        // Hides an earlier refusal's message before the new request goes out.
        mError.setVisibility(View.GONE);
        // the API's refusal (wrong password, email taken) shows under the fields; the host decides what follows
        GBApiUserManager.GBApiUserListener listener = new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                host.onRequestSuccess();
            }

            @Override
            public void onRequestFailed(String reason) {
                if (mError != null) {
                    mError.setText(reason);
                    mError.setVisibility(View.VISIBLE);
                }
                host.onRequestFailed(reason);
            }
        };
        if (mIsSignup) {
            GBApiUserManager.instance().doSignup(requireContext(), getName(), getLogin(), getPassword(), listener);
        } else {
            GBApiUserManager.instance().doLogin(requireContext(), getLogin(), getPassword(), listener);
        }
    }

    public String getName() {
        return mName == null ? "" : mName.getText().toString().trim();
    }

    public String getLogin() {
        return mLogin == null ? "" : mLogin.getText().toString().trim();
    }

    /**
     * Unlike name and login, the password is kept exactly as typed, leading and trailing spaces
     * included.
     */
    public String getPassword() {
        return mPassword == null ? "" : mPassword.getText().toString();
    }
}
