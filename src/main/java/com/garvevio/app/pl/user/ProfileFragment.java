/*
 * Lets the signed-in user view and edit their profile. When the activity is created, it requests
 * the editable fields for UserSession.userId behind a progress dialog. onResponse then fills the
 * email, name and phone fields, or leaves the screen if the load fails. A save tap in onClick
 * reads the form into a fresh UserEditModel and stops if nothing differs from the loaded copy;
 * otherwise it sends a change request. onResponse then updates the loaded copy, and also the
 * session when the name changed. The progressDialog, request, userEditResponse and editedUser
 * fields carry state between these callbacks, so the load must succeed before a save can be
 * compared.
 */
package com.garvevio.app.pl.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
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
import com.garvevio.app.bus.types.SyncCode;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.ResponseListener;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Account.GetUserEditRequest;
import com.garvevio.model.service.Account.GetUserEditResponse;
import com.garvevio.model.service.Account.UserChangeRequest;
import com.garvevio.model.service.Account.UserEditModel;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.ResponseStatus;

/**
 * Profile edit screen. It loads the user's editable fields, then saves name, phone and an optional
 * new password. Both requests answer through onResponse.
 */
public class ProfileFragment extends TrackedFragment implements View.OnClickListener, ResponseListener {

    /**
     * Assigned in onCreateView and read by onClick for both the save and the show-password
     * buttons.
     */
    public MyEditText passwordField;

    /**
     * Shared by the load and save requests; each onResponse case dismisses the dialog that its
     * request opened.
     */
    public ProgressDialog progressDialog;
    public ApiRequest request;
    /**
     * Null until the GetUserEdit response succeeds. onClick compares edits against its Result, and
     * a successful save writes the new name and phone back into it.
     */
    public GetUserEditResponse userEditResponse;
    public UserEditModel editedUser;

    @Override
    public void onResponse(RequestType type, ResultStatus status, Object result) {
        switch (type) {
            case GetUserEdit:
                progressDialog.dismiss();

                // A failed load leaves the form empty, so the screen is left through the
                // activity's back handling.
                if (GeneralPLS.handleResponse(status, result, false)) {
                    userEditResponse = (GetUserEditResponse) result;
                    fillForm(userEditResponse, getView());
                } else {
                    getActivity().onBackPressed();
                }

                break;
            case SaveUserChange:
                progressDialog.dismiss();

                GeneralPLS.handleResult(getActivity(), status, result, true);

                // The cached copy changes only when the call and the server both succeed. The
                // session changes only when, in addition, the name differs.
                if (status == ResultStatus.Success
                        && ((BaseResponse) result).Status == ResponseStatus.Success) {

                    // The old name is compared before the assignment below overwrites it; in the
                    // other order no name change would ever reach the session.
                    if (!userEditResponse.Result.Name.equals(editedUser.Name)) {
                        UserSession.userName = editedUser.Name;
                        GeneralPLS.sendSyncResponse(SyncCode.LoggedIn, null);
                    }

                    // Updating the loaded copy means a second save tap with the same name and
                    // phone and an empty password hits the nothing-changed check instead of
                    // sending again.
                    userEditResponse.Result.Name = editedUser.Name;
                    userEditResponse.Result.PhoneNumber = editedUser.PhoneNumber;
                }

                break;
        }
    }

    /**
     * Copies email, name and phone from the response into the three fields of the given view. The
     * email field's current text is also what a save sends as Email.
     */
    public final void fillForm(GetUserEditResponse userEditResponse, View view) {
        MyEditText emailField = (MyEditText) view.findViewById(R.id.emailField);

        emailField.setText(userEditResponse.Result.Email);

        MyEditText nameField = (MyEditText) view.findViewById(R.id.nameField);
        nameField.setText(userEditResponse.Result.Name);

        MyEditText phoneField = (MyEditText) view.findViewById(R.id.phoneField);
        phoneField.setText(userEditResponse.Result.PhoneNumber);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MasterActivity) getActivity()).setMenuArrowState(true);

        //region Get profile
        request = new ApiRequest(this, RequestType.GetUserEdit);

        // The form stays empty until onResponse handles GetUserEdit. The dialog below is
        // indeterminate and not cancelable, so the user waits for that response.
        request.send(new GetUserEditRequest(UserSession.userId));

        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.msg_please_wait), true, false);
        //endregion
    }

    @Override
    public void onAttach(Context context) {
        // After the base attach, the host MasterActivity's drawer is locked while this screen is
        // in use.
        super.onAttach(context);

        ((MasterActivity) getActivity()).lockDrawer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                try {
                    // A new model is built on each save tap. onResponse compares against this
                    // instance when the save result arrives.
                    editedUser = new UserEditModel();

                    // Every check runs even after one fails, so each invalid field shows its own
                    // error. Focus ends on the last failing field in name, phone, password order.
                    boolean isValid = true;
                    MyEditText emailField = (MyEditText) getView().findViewById(R.id.emailField);
                    editedUser.Email = emailField.getText().toString();

                    MyEditText nameField = (MyEditText) getView().findViewById(R.id.nameField);
                    if (!nameField.validateNotEmpty(R.string.error_msg_field_is_required)) {
                        nameField.requestFocus();
                        isValid = false;
                    }
                    editedUser.Name = nameField.getText().toString().trim();

                    MyEditText phoneField = (MyEditText) getView().findViewById(R.id.phoneField);
                    if (!InputValidator.validateField(phoneField, true)) {
                        phoneField.requestFocus();
                        isValid = false;
                    }
                    editedUser.PhoneNumber = phoneField.getText().toString().trim();

                    // An empty password leaves Password and ConfirmPassword null, which the
                    // nothing-changed check below treats as no password change.
                    if (!InputValidator.validatePassword(passwordField, false, 6)) {
                        passwordField.requestFocus();
                        isValid = false;
                    }
                    String newPassword = passwordField.getText().toString();
                    if (newPassword.length() > 0) {
                        editedUser.Password = newPassword;
                        editedUser.ConfirmPassword = passwordField.getText().toString();
                    }

                    if (!isValid) {
                        GeneralPLS.showToast(R.string.msg_some_fields_are_invalid, Toast.LENGTH_LONG);
                        return;
                    }

                    // Example: loaded name Ann and phone 555, an unchanged form and an empty
                    // password give the nothing-changed toast and no request; typing any password
                    // sends the request.
                    if (userEditResponse.Result.PhoneNumber.equals(editedUser.PhoneNumber)
                            && userEditResponse.Result.Name.equals(editedUser.Name)
                            && editedUser.Password == null) {

                        GeneralPLS.showToast(R.string.msg_has_nothing_changed, Toast.LENGTH_LONG);
                        return;
                    }

                    UserChangeRequest changeRequest = new UserChangeRequest();

                    changeRequest.USR_Id = UserSession.userId;
                    changeRequest.newUser = editedUser;

                    request = new ApiRequest(this, RequestType.SaveUserChange);

                    request.send(changeRequest);

                    progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.msg_saving_changes));
                } catch (Exception e) {
                    AppLogger.log("read form to call save changes failed", e.getMessage(), ProfileFragment.class.getName(),
                            LogLevel.Error);
                }
                break;
            case R.id.showPasswordBtn:
                // Toggle between visible and hidden password input
                boolean visible = passwordField.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

                // The hidden state sets the password variation together with the text class. The
                // visible state sets only the variation, which is the value the check above
                // compares against.
                passwordField.setInputType(visible ? InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT
                        : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Puts the caret after the last character once the input type has changed.
                passwordField.setSelection(passwordField.length());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Both buttons go to onClick, which switches on the view id.
        view.findViewById(R.id.saveBtn).setOnClickListener(this);
        view.findViewById(R.id.showPasswordBtn).setOnClickListener(this);

        passwordField = (MyEditText) view.findViewById(R.id.passwordField);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Turns the menu arrow back off; onActivityCreated turned it on.
        super.onDestroyView();
        ((MasterActivity) getActivity()).setMenuArrowState(false);
    }
}
