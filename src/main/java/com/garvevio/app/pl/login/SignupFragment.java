/*
 * Runs the sign-up screen, from collecting the user's name, email, password and mobile number to
 * signing the new account in. A tap on the sign-up button validates the fields, sends an
 * AccountSignUp request with a hashed password, and gets the reply in onResponse. A successful
 * reply chains a second AccountLoginById request using the returned ActivationId, and that reply
 * goes to LoginResultHandler. The progressDialog and serviceCall fields are replaced for each
 * request, and each response branch dismisses the current dialog. A separate button opens the
 * Google account chooser under request code 101; its result fills the email field and hides the
 * hint kept in showcaseView.
 */
package com.garvevio.app.pl.login;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.app.bus.LoginResultHandler;
import com.garvevio.app.bus.UsageEvents;
import com.garvevio.app.bus.InputValidator;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Account.SignupModel;
import com.garvevio.model.service.Account.SignupRequest;
import com.garvevio.model.service.Account.SignupResponse;
import com.garvevio.model.service.enums.ResponseStatus;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.common.AccountPicker;

public class SignupFragment extends TrackedFragment implements View.OnClickListener, ResponseListener {

    public MyEditText nameEditText;
    public MyEditText emailEditText;
    public MyEditText passwordEditText;
    public MyEditText mobileEditText;
    /**
     * Holds the dialog for the request in flight; when sign-up chains into login it is replaced,
     * so each onResponse branch dismisses the one shown for its own request.
     */
    public ProgressDialog progressDialog;
    public ApiRequest serviceCall;
    public ShowcaseView showcaseView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signup, container, false);
        nameEditText = (MyEditText) rootView.findViewById(R.id.et_name);
        emailEditText = (MyEditText) rootView.findViewById(R.id.et_email);
        passwordEditText = (MyEditText) rootView.findViewById(R.id.et_password);
        MyEditText repeatPasswordEditText = (MyEditText) rootView.findViewById(R.id.et_repeat_password);
        mobileEditText = (MyEditText) rootView.findViewById(R.id.et_mobile);

        // All four buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        rootView.findViewById(R.id.bt_signup).setOnClickListener(this);
        rootView.findViewById(R.id.bt_login).setOnClickListener(this);
        rootView.findViewById(R.id.bt_toggle_visibility).setOnClickListener(this);

        MyTextView regulationsCaption = (MyTextView) rootView.findViewById(R.id.tv_signup_rules);
        // The rules caption is parsed as HTML, and LinkMovementMethod makes any links in it
        // tappable.
        regulationsCaption.setText(Html.fromHtml(getString(R.string.string_login_24)));
        regulationsCaption.setMovementMethod(LinkMovementMethod.getInstance());

        rootView.findViewById(R.id.bt_choose_email).setOnClickListener(this);

        // Shows a one-time hint on the account picker button
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the view is built; if the fragment's view is already gone by
                // then, no hint is created.
                if (getView() == null) {
                    return;
                }
                ShowcaseView.Builder builder = new ShowcaseView.Builder(getActivity());
                builder.setTarget(new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.bt_choose_email, getActivity()));
                // The id passed to singleShot lets the ShowcaseView library remember that this
                // hint was shown, so it appears only once for that id.
                builder.singleShot(2131297006L);
                builder.setContentText(R.string.choose_email_description);
                builder.withMaterialShowcase();
                builder.setStyle(R.style.CustomShowcaseTheme);
                builder.hideOnTouchOutside();
                // Stored on the fragment so onActivityResult can hide the hint once an email has
                // been picked.
                setShowcaseView(SignupFragment.this, builder.build());
            }
        }, 500);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title and menu arrow are set here because the activity exists by this point; the
        // cast on the next line assumes the host is a MasterActivity.
        getActivity().setTitle(R.string.string_signup);
        ((MasterActivity) getActivity()).setMenuArrowState(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_signup:
                // Every field check runs even when an earlier one fails, so all bad fields get
                // their errors at once; a request is built only when all pass.
                if (validateInputs()) {
                    SignupRequest request = new SignupRequest();
                    // Every field is trimmed, and the password is hashed with PasswordHasher
                    // before it is put in the model.
                    SignupModel signupModel = new SignupModel(
                            nameEditText.getText().toString().trim(),
                            emailEditText.getText().toString().trim(),
                            PasswordHasher.hash(passwordEditText.getText().toString().trim()),
                            mobileEditText.getText().toString().trim(),
                            "98");
                    request.SignupModel = signupModel;
                    request.ActivationUrl = "https://travel.example/";

                    // The dialog stays up until onResponse gets the AccountSignUp reply.
                    progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.string_common_02));
                    // The request type given here comes back as requestType in onResponse, which
                    // picks the branch.
                    serviceCall = new ApiRequest(this, RequestType.AccountSignUp);
                    serviceCall.send(request);
                } else {
                    // The validators have already marked the failing fields; this toast only gives
                    // a general message.
                    Toast.makeText(getActivity(), getResources().getString(R.string.string_common_07), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_login:
                ((MasterActivity) getActivity()).pushFragmentClearStack(new LoginFragment(), true);
                break;
            case R.id.bt_toggle_visibility: {
                // Switches the password field between visible and hidden text
                if (passwordEditText.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // typed text.
                passwordEditText.setSelection(passwordEditText.length());
            }
            break;
            case R.id.bt_choose_email:
                try {
                    // The fourth argument, alwaysPromptForAccount, makes the chooser appear even
                    // when the device has a single account.
                    Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, null, true, null, null, null, null);
                    // Request code 101 is matched in onActivityResult, which reads the chosen
                    // account name.
                    startActivityForResult(googlePicker, 101);
                } catch (ActivityNotFoundException e) {
                    // If no activity can handle the chooser intent, the failure is logged and a
                    // generic error toast is shown instead.
                    AppLogger.log("show account picker dialog failed", e.getMessage(), LogLevel.Error);
                    GeneralPLS.showErrorToast();
                }
                break;
        }
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object response) {
        switch (requestType) {
            case AccountSignUp:
                // GeneralPLS.handleResult gets every outcome, so failures are reported to the user
                // there rather than in this method.
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, response, false);
                // Two checks must pass: the call status, then the server's own Status field. Only
                // then is the sign-up event logged and a login by the returned ActivationId
                // started.
                if (status == ResultStatus.Success) {
                    SignupResponse signupResponse = (SignupResponse) response;
                    if (signupResponse.Status == ResponseStatus.Success) {
                        new UsageEvents().logSignUp();
                        // A new dialog replaces the one just dismissed; its reply arrives in the
                        // AccountLoginById branch below.
                        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.string_common_02));
                        serviceCall = new ApiRequest(this, RequestType.AccountLoginById);
                        serviceCall.send(signupResponse.ActivationId);
                    }
                }
                break;
            case AccountLoginById:
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), status, response, false);
                if (status == ResultStatus.Success) {
                    // On a successful login, the response and activity go to LoginResultHandler.
                    LoginResultHandler.handle(response, getActivity());
                }
                break;
        }
    }

    /**
     * Each check is written as check() && result so the check is called before the short-circuit.
     * With an empty name and a bad email, result turns false at the name, and validateEmail still
     * runs and marks its field.
     */
    public boolean validateInputs() {
        boolean result = true;
        result = nameEditText.validateNotEmpty(R.string.string_signup_08) && result;
        result = InputValidator.validateEmail(emailEditText, true) && result;
        result = InputValidator.validatePassword(passwordEditText, true, 6) && result;
        result = mobileEditText.validateNotEmpty(R.string.string_booker_other_field29) && result;
        // The phone format is checked separately; on failure this error text replaces whatever
        // message the field already carries.
        if (!InputValidator.validatePhone(mobileEditText, true)) {
            mobileEditText.setError(getResources().getString(R.string.string_common_55));
            result = false;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the account picker
            case 101:
                // -1 is the value of Activity.RESULT_OK, so a cancelled chooser leaves the email
                // field as it was.
                if (resultCode == -1) {
                    // KEY_ACCOUNT_NAME holds the chosen account's name, which is written into the
                    // email field.
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    emailEditText.setText(accountName);
                    // showcaseView is still null if the delayed hint was never built, hence the
                    // null check.
                    if (showcaseView != null && showcaseView.isShowing()) {
                        showcaseView.hide();
                    }
                }
                break;
        }
    }

    /**
     * Static setter used from the delayed Runnable; it returns the same view it stores.
     */
    public static ShowcaseView setShowcaseView(SignupFragment fragment, ShowcaseView showcaseView) {
        fragment.showcaseView = showcaseView;
        return showcaseView;
    }

}
