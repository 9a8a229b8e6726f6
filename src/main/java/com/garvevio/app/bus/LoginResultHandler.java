package com.garvevio.app.bus;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.garvevio.app.R;
import com.garvevio.app.bus.types.SyncCode;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Account.UserLoginResponse;
import com.garvevio.model.service.enums.UserLoginStatus;

/**
 * Takes the reply of a log-in (AccountLogin, or AccountLoginById right after sign-up). A
 * successful one keeps the user and the server's tokens in the session, tells the screens
 * (LoggedIn) and closes the log-in screen with RESULT_OK; any other shows why it failed and
 * leaves the form open.
 */
public class LoginResultHandler {

    public static void handle(Object response, Context context) {
        UserLoginResponse login = (UserLoginResponse) response;
        Activity activity = (Activity) context;
        if (login.Status != UserLoginStatus.Success || login.CurrentUserInfo == null || login.TokenInfo == null) {
            GeneralPLS.showMessage((FragmentActivity) activity, activity.getString(failureMessage(login.Status)));
            return;
        }
        UserSession.userName = login.CurrentUserInfo.Name;
        UserSession.operatorUserId = login.CurrentUserInfo.Id;
        TokenManager.saveToken(login.TokenInfo);
        IdGenerator.setUserId(login.CurrentUserInfo.Id);
        GeneralPLS.sendSyncResponse(SyncCode.LoggedIn, null);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private static int failureMessage(UserLoginStatus status) {
        if (status == null)
            return R.string.login_failed;
        switch (status) {
            case InvalidUsrPas:
                return R.string.login_wrong_user_or_password;
            case Deactive:
                return R.string.login_account_not_active;
            default:
                return R.string.login_failed;
        }
    }
}
