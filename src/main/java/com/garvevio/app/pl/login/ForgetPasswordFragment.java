/*
 * Lets a user ask for a password reset by email. A click on submit validates the email field, then
 * sends the trimmed address with an activation link built from the session's activation code and
 * opens a progress dialog. onResponse dismisses that dialog and reports the result. When the
 * server confirms, it shows a dialog naming the address the mail went to and replaces this screen
 * with the login fragment. The dialog's second button tries to open an email app.
 */
package com.garvevio.app.pl.login;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.InputValidator;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Account.PasswordForgattenRequest;
import com.garvevio.model.service.Account.PasswordForgattenResponse;
import com.garvevio.model.service.enums.ResponseStatus;

public class ForgetPasswordFragment extends TrackedFragment implements View.OnClickListener, ResponseListener {

    /**
     * Rebuilt on each valid submit; holds the last request sent.
     */
    public PasswordForgattenRequest passwordRequest;
    public MyEditText emailInput;
    public ApiRequest requestSender;
    /**
     * Created only on a valid submit, so onResponse relies on a submit having opened it first.
     */
    public ProgressDialog progressDialog;
    public MyButton submitButton;

    public ForgetPasswordFragment() {

    }

    public static MyEditText getEmailInput(ForgetPasswordFragment fragment) {
        return fragment.emailInput;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_password_forget, container, false);
        emailInput = (MyEditText) view.findViewById(R.id.email);
        submitButton = (MyButton) view.findViewById(R.id.submit);

        submitButton.setOnClickListener(this);

        GeneralPLS.resetEditText(getContext(), emailInput);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.password_forget);
        ((MasterActivity) getActivity()).setMenuArrowState(true);
        // Moves focus to the email field one second after the activity is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getEmailInput(ForgetPasswordFragment.this).requestFocus();
            }
        }, 1000);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Nothing is sent and no dialog opens unless the field passes validation;
                // otherwise a short toast asks for valid input.
                if (validateEmailInput()) {
                    passwordRequest = new PasswordForgattenRequest();
                    passwordRequest.Email = emailInput.getText().toString().trim();
                    // The activation link appends the session's activation code to a fixed base.
                    passwordRequest.ActivationUrl = "https://booking.example/" + UserSession.activationCode;

                    requestSender = new ApiRequest(this, RequestType.PasswordForgotten);
                    requestSender.send(passwordRequest);

                    // Opened right after the request is sent; onResponse dismisses it.
                    progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.login_in_progress));
                } else {
                    GeneralPLS.showToastText(getResources().getString(R.string.input_validation_message), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object response) {
        switch (requestType) {
            case PasswordForgotten:
                // Dismissed for every result, success or failure, before the result is reported.
                progressDialog.dismiss();
                GeneralPLS.handleResult(getActivity(), resultStatus, response, false);

                // Two checks must both pass: the request itself succeeds, and the server's own
                // Status is Success. Otherwise the user sees only handleResult's feedback and
                // stays on this screen.
                if (resultStatus == ResultStatus.Success) {
                    PasswordForgattenResponse forgetPasswordResponse = (PasswordForgattenResponse) response;

                    if (forgetPasswordResponse.Status == ResponseStatus.Success) {
                        // The message is filled with the address the server returns, not the text
                        // typed into the field.
                        String message = getString(R.string.forget_password_message, forgetPasswordResponse.Email);

                        new AlertDialog.Builder(getContext())
                                .setMessage(message)
                                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.check_mail_box, new DialogInterface.OnClickListener() {
                                    @TargetApi(15)
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // ACTION_MAIN with CATEGORY_APP_EMAIL launches an
                                            // email app. If none can be started, the exception is
                                            // logged and the dialog simply closes.
                                            Intent chooserIntent = new Intent(Intent.ACTION_MAIN);
                                            chooserIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
                                            getActivity().startActivity(chooserIntent);
                                        } catch (Exception e) {
                                            AppLogger.log("open check mail failed", e.getMessage(), LogLevel.Error);
                                        }
                                    }
                                })
                                .show();
                        ((MasterActivity) getActivity()).pushFragmentClearStack(new LoginFragment(), true);
                    }
                }
                break;
        }
    }

    public final boolean validateEmailInput() {
        return InputValidator.validateField(emailInput, true);
    }
}
