/*
 * Exercises the account operations end to end. Each test signs up and logs in through the helpers,
 * sends requests with server.call, and casts the reply's result to the expected response type.
 * Authorization comes from UserSession.token, a static field shared by all tests, so a test that
 * needs a logged-in user sets the token itself. HTTP failures come back as
 * ResultStatus.ServiceError, with an ApiError carrying the status code.
 */
package com.garvevio.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.model.service.Account.GetUserEditRequest;
import com.garvevio.model.service.Account.GetUserEditResponse;
import com.garvevio.model.service.Account.RefreshTokenRequest;
import com.garvevio.model.service.Account.ServiceTokenInfo;
import com.garvevio.model.service.Account.SignupModel;
import com.garvevio.model.service.Account.SignupRequest;
import com.garvevio.model.service.Account.SignupResponse;
import com.garvevio.model.service.Account.UserChangeRequest;
import com.garvevio.model.service.Account.UserEditModel;
import com.garvevio.model.service.Account.UserLoginRequest;
import com.garvevio.model.service.Account.UserLoginResponse;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.UserLoginStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account requests, through the app's ApiRequest against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * The password is hashed exactly as in logIn, so a sign-up and a later login with the same
     * plain text send the same value.
     */
    private SignupResponse signUp(String email, String password) {
        SignupRequest request = new SignupRequest();
        request.SignupModel = new SignupModel("Sara", email, PasswordHasher.hash(password), "09120000001", "98");
        return (SignupResponse) server.call(RequestType.AccountSignUp, request).result;
    }

    private UserLoginResponse logIn(String userName, String password) {
        UserLoginRequest request = new UserLoginRequest();
        request.UserName = userName;
        request.Password = PasswordHasher.hash(password);
        return (UserLoginResponse) server.call(RequestType.AccountLogin, request).result;
    }

    @Test
    public void signUpThenLogInChecksThePassword() {
        SignupResponse signup = signUp("sara@example.org", "secret1");
        assertEquals(ResponseStatus.Success, signup.Status);
        // A second sign-up with the same email is refused with UserIsRepeat even though the
        // password differs, so the email alone identifies the account.
        assertEquals(ResponseStatus.UserIsRepeat, signUp("sara@example.org", "other1").Status);

        assertEquals(UserLoginStatus.InvalidUsrPas, logIn("sara@example.org", "wrong1").Status);
        // A wrong password and an unknown user both get InvalidUsrPas, so the reply does not tell
        // which part was wrong.
        assertEquals(UserLoginStatus.InvalidUsrPas, logIn("nobody@example.org", "secret1").Status);
        UserLoginResponse login = logIn("sara@example.org", "secret1");
        assertEquals(UserLoginStatus.Success, login.Status);
        assertEquals("Sara", login.CurrentUserInfo.Name);
        assertNotNull(login.TokenInfo.Token);

        // AccountLoginById takes the sign-up's ActivationId as its whole body and must resolve to
        // the same user id as the password login.
        UserLoginResponse byActivation = (UserLoginResponse) server.call(RequestType.AccountLoginById, signup.ActivationId).result;
        assertEquals(login.CurrentUserInfo.Id, byActivation.CurrentUserInfo.Id);
    }

    @Test
    public void profileIsReadAndChangedByItsOwnerOnly() {
        signUp("ali@example.org", "secret1");
        UserLoginResponse login = logIn("ali@example.org", "secret1");
        int id = login.CurrentUserInfo.Id;

        // This call is sent before this test sets UserSession.token. It is expected to fail at the
        // HTTP level, as ServiceError with status 401, rather than with a ResponseStatus.
        StandInServer.Reply anonymous = server.call(RequestType.GetUserEdit, new GetUserEditRequest(id));
        assertEquals(ResultStatus.ServiceError, anonymous.status);
        assertEquals(401, ((ApiError) anonymous.result).statusCode);

        // Every later call in this test goes out with Ali's token, which is what lets the owner
        // read and change the profile.
        UserSession.token = login.TokenInfo.Token;
        assertEquals("ali@example.org", ((GetUserEditResponse) server.call(RequestType.GetUserEdit, new GetUserEditRequest(id)).result).Result.Email);

        UserChangeRequest change = new UserChangeRequest();
        change.USR_Id = id;
        change.newUser = new UserEditModel();
        change.newUser.Name = "Ali Rezaei";
        // as ProfileFragment sends it: the new password as typed
        change.newUser.Password = "secret2";
        change.newUser.ConfirmPassword = "secret2";
        assertEquals(ResponseStatus.Success, ((BaseResponse) server.call(RequestType.SaveUserChange, change).result).Status);
        assertEquals("Ali Rezaei", ((GetUserEditResponse) server.call(RequestType.GetUserEdit, new GetUserEditRequest(id)).result).Result.Name);
        assertEquals(UserLoginStatus.Success, logIn("ali@example.org", "secret2").Status);

        // A new account's balance is 0. addCredit changes it on the server object directly,
        // outside the API, and the next GetUserBalance must report the 5000 added.
        assertEquals(0.0, (Double) server.call(RequestType.GetUserBalance, id).result, 0);
        server.api.accounts.addCredit(id, 5000);
        assertEquals(5000.0, (Double) server.call(RequestType.GetUserBalance, id).result, 0);
        // id + 1 is not Ali's id, so with Ali's token the balance request is refused with 403
        // rather than 401.
        assertEquals(403, ((ApiError) server.call(RequestType.GetUserBalance, id + 1).result).statusCode);
    }

    @Test
    public void aRefreshTokenIsTradedOnceForNewTokens() {
        signUp("mina@example.org", "secret1");
        UserLoginResponse login = logIn("mina@example.org", "secret1");
        RefreshTokenRequest request = new RefreshTokenRequest();
        request.RefreshToken = login.TokenInfo.RefreshToken;

        StandInServer.Reply refreshed = server.call(RequestType.RefreshToken, request);
        assertEquals(ResultStatus.Success, refreshed.status);
        ServiceTokenInfo tokens = (ServiceTokenInfo) refreshed.result;
        // The refreshed access token must differ from the one issued at login, and setting it as
        // UserSession.token must be enough to read the profile.
        assertNotEquals(login.TokenInfo.Token, tokens.Token);
        UserSession.token = tokens.Token;
        assertEquals("mina@example.org", ((GetUserEditResponse) server.call(RequestType.GetUserEdit,
                new GetUserEditRequest(login.CurrentUserInfo.Id)).result).Result.Email);

        // Sending the same refresh token a second time is rejected with 401, so each refresh token
        // works only once.
        assertEquals(401, ((ApiError) server.call(RequestType.RefreshToken, request).result).statusCode);
    }
}
