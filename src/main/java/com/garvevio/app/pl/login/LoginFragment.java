/*
 * Signs a user in and links to password reset, sign-up and a Google account picker. One onClick
 * switch routes the clicks. Login validates both fields, sends the trimmed user name with a hashed
 * password and opens a progress dialog; onResponse dismisses it and passes a successful reply to
 * LoginResultHandler. The account button starts the picker for a result, and onActivityResult
 * copies the chosen name into the user name field and hides the tutorial. A delayed showcase
 * points at the account button, and a delayed focus moves to the user name field.
 */
package com.garvevio.app.pl.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.garvevio.app.bus.LoginResultHandler;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Account.UserLoginRequest;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.common.AccountPicker;

@SuppressWarnings("unused")
public class LoginFragment extends TrackedFragment implements View.OnClickListener, ResponseListener {

    public MyTextView signupLink, forgetPasswordLink;
    public MyEditText userNameInput, passwordInput;
    /**
     * Shared by the login request and the account picker; whichever path opened it last is the one
     * that gets dismissed.
     */
    public ProgressDialog progressDialog;

    //showcase
    public ShowcaseView tutorialView;

    public LoginFragment() {
    }

    public static MyEditText getUserNameInput(LoginFragment fragment) {
        return fragment.userNameInput;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        userNameInput = (MyEditText) view.findViewById(R.id.username);
        passwordInput = (MyEditText) view.findViewById(R.id.password);
        forgetPasswordLink = (MyTextView) view.findViewById(R.id.forget_password_link);
        signupLink = (MyTextView) view.findViewById(R.id.sign_up_link);

        GeneralPLS.setUnderlinedText(forgetPasswordLink, getResources().getString(R.string.forget_password_link));
        GeneralPLS.setUnderlinedText(signupLink, getResources().getString(R.string.sign_up_link));

        view.findViewById(R.id.login).setOnClickListener(this);
        userNameInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        forgetPasswordLink.setOnClickListener(this);
        signupLink.setOnClickListener(this);
        view.findViewById(R.id.choose_account).setOnClickListener(this);

        // Waits half a second before building the tutorial and returns if the view is gone by
        // then, so no showcase is built for a closed screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                final ShowcaseView.Builder showcase = new ShowcaseView.Builder(getActivity());
                showcase.setTarget(new ViewTarget(R.id.choose_account, getActivity()));
                showcase.setContentText(R.string.choose_account_description);
                showcase.withMaterialShowcase();
                // With this single-shot id, the library shows the tutorial only once for that id.
                showcase.singleShot(170L);
                showcase.setStyle(R.style.CustomShowcaseTheme);
                showcase.hideOnTouchOutside();
                tutorialView = showcase.build();
            }
        }, 500);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.login);
        ((MasterActivity) getActivity()).setMenuArrowState(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserNameInput(LoginFragment.this).requestFocus();
            }
        }, 1000);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_password_link:
                ((MasterActivity) getActivity()).pushFragmentClearStack(new ForgetPasswordFragment(), false);
                break;
            case R.id.sign_up_link:
                ((MasterActivity) getActivity()).pushFragmentClearStack(new SignupFragment(), false);
                break;
            case R.id.choose_account:
                try {
                    // The trailing true arguments make the dialog indeterminate and cancelable, so
                    // it can also be backed out of; onActivityResult dismisses it as well.
                    progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.choose_account_loading_message), true, true);
                    // Null account filters let the picker list every account, and true for
                    // alwaysPromptForAccount shows it even when only one account exists.
                    Intent intent = AccountPicker.newChooseAccountIntent(null, null, null, true, null, null, null, null);
                    // 101 is the request code that onActivityResult matches.
                    startActivityForResult(intent, 101);
                } catch (ActivityNotFoundException e) {
                    AppLogger.log("show account picker dialog failed", e.getMessage(), LogLevel.Error);
                    GeneralPLS.showErrorToast();
                }
                break;
            case R.id.login:
                if (validateInput()) {
                    ApiRequest request = new ApiRequest(this, RequestType.AccountLogin);
                    UserLoginRequest userLoginRequest = new UserLoginRequest();
                    userLoginRequest.UserName = userNameInput.getText().toString().trim();
                    // The user name is trimmed, but the password is hashed exactly as typed,
                    // spaces included, and only the hash is sent.
                    userLoginRequest.Password = PasswordHasher.hash(passwordInput.getText().toString());
                    request.send(userLoginRequest);

                    progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.login_in_progress));
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.input_validation_message), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object response) {
        switch (requestType) {
            case AccountLogin:
                // Dismissed before the result is handled, for success and failure alike.
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), resultStatus, response, false);

                if (resultStatus == ResultStatus.Success) {
                    LoginResultHandler.handle(response, getActivity());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including a cancel or an unrelated request code, closes the progress
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // KEY_ACCOUNT_NAME holds the chosen account's name, which becomes the user name.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                userNameInput.setText(accountName);
                //hiding tutorial after getting the user's choice
                if (tutorialView != null && tutorialView.isShowing()) {
                    tutorialView.hide();
                }
            }
        }
    }

    /**
     * Checks both fields before returning, so each empty field gets its own error at once. The
     * user name is judged after trimming and the password as typed, so a password of only spaces
     * passes.
     */
    public boolean validateInput() {
        boolean result = true;
        if (userNameInput.getText().toString().trim().isEmpty()) {
            userNameInput.setError(getResources().getString(R.string.invalid_user_name));
            result = false;
        }

        if (passwordInput.getText().toString().isEmpty()) {
            passwordInput.setError(getResources().getString(R.string.invalid_password));
            result = false;
        }
        return result;
    }
}
