package com.garvevio.apiserver;

import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.model.service.Account.CurrentUserInfo;
import com.garvevio.model.service.Account.GetUserEditRequest;
import com.garvevio.model.service.Account.GetUserEditResponse;
import com.garvevio.model.service.Account.PasswordForgattenRequest;
import com.garvevio.model.service.Account.PasswordForgattenResponse;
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

import java.util.UUID;

/**
 * Part of the web API stand-in: sign-up, log-in, the token refresh, password reset, the profile
 * and the wallet balance.
 */
public class AccountApi {

    public static void register(ApiServer server) {
        Accounts accounts = server.accounts;

        server.register("AccountSignUp", call -> {
            SignupModel model = call.<SignupRequest>read(SignupRequest.class).SignupModel;
            SignupResponse response = new SignupResponse();
            if (model == null || model.Email == null || model.Password == null) {
                response.Status = ResponseStatus.ModelIsNotValid;
            } else if (accounts.find(model.Email) != null) {
                response.Status = ResponseStatus.UserIsRepeat;
            } else {
                Accounts.Account account = accounts.create(model.Name, model.Email, model.PhoneNumber, model.CountryCode, model.Password);
                response.Status = ResponseStatus.Success;
                response.ActivationId = account.activationId;
                response.SavedUser = new SignupModel(account.name, account.email, null, account.phoneNumber, account.countryCode);
            }
            return response;
        });

        server.register("AccountLogin", call -> {
            UserLoginRequest request = call.read(UserLoginRequest.class);
            Accounts.Account account = accounts.find(request.UserName);
            if (account == null || !account.passwordHash.equals(request.Password)) {
                UserLoginResponse response = new UserLoginResponse();
                response.Status = UserLoginStatus.InvalidUsrPas;
                return response;
            }
            return loggedIn(accounts, account);
        });

        server.register("AccountLoginById", call -> {
            Accounts.Account account = accounts.byActivationId(call.<String>read(String.class));
            if (account == null) {
                UserLoginResponse response = new UserLoginResponse();
                response.Status = UserLoginStatus.InvalidUsrPas;
                return response;
            }
            return loggedIn(accounts, account);
        });

        server.register("PasswordForgotten", call -> {
            PasswordForgattenRequest request = call.read(PasswordForgattenRequest.class);
            PasswordForgattenResponse response = new PasswordForgattenResponse();
            response.Email = request.Email;
            if (accounts.find(request.Email) == null) {
                response.Status = ResponseStatus.UserNotFound;
            } else {
                // The reset mail is not sent anywhere here; its id comes back as the real API's does.
                response.Status = ResponseStatus.Success;
                response.RetrievationId = UUID.randomUUID().toString();
            }
            return response;
        });

        server.register("GetUserEdit", call -> {
            Accounts.Account account = own(call, call.<GetUserEditRequest>read(GetUserEditRequest.class).USR_Id);
            GetUserEditResponse response = new GetUserEditResponse();
            response.Status = ResponseStatus.Success;
            response.Result = new UserEditModel();
            response.Result.Name = account.name;
            response.Result.Email = account.email;
            response.Result.PhoneNumber = account.phoneNumber;
            return response;
        });

        server.register("SaveUserChange", call -> {
            UserChangeRequest request = call.read(UserChangeRequest.class);
            Accounts.Account account = own(call, request.USR_Id);
            BaseResponse response = new BaseResponse();
            UserEditModel change = request.newUser;
            if (change == null || (change.Password != null && !change.Password.equals(change.ConfirmPassword))) {
                response.Status = ResponseStatus.ModelIsNotValid;
                return response;
            }
            if (change.Name != null)
                account.name = change.Name;
            if (change.PhoneNumber != null)
                account.phoneNumber = change.PhoneNumber;
            // The profile sends the new password as typed; log-in sends its digest.
            if (change.Password != null && !change.Password.isEmpty())
                account.passwordHash = PasswordHasher.hash(change.Password);
            response.Status = ResponseStatus.Success;
            return response;
        });

        // A refresh token is traded once for a new access token and a new refresh token.
        server.register("RefreshToken", call -> {
            Accounts.Account account = accounts.byRefreshToken.remove(call.<RefreshTokenRequest>read(RefreshTokenRequest.class).RefreshToken);
            if (account == null)
                throw new ApiServer.ApiException(401, "log in again");
            return tokens(accounts, account);
        });

        server.register("GetUserBalance", call -> own(call, call.<Integer>read(Integer.class)).credit);
    }

    /** The caller's own account: a token for another user's id is refused. */
    static Accounts.Account own(ApiServer.Call call, int userId) throws ApiServer.ApiException {
        Accounts.Account account = call.user();
        if (account.id != userId)
            throw new ApiServer.ApiException(403, "not your account");
        return account;
    }

    private static UserLoginResponse loggedIn(Accounts accounts, Accounts.Account account) {
        UserLoginResponse response = new UserLoginResponse();
        response.Status = UserLoginStatus.Success;
        response.CurrentUserInfo = new CurrentUserInfo();
        response.CurrentUserInfo.Id = account.id;
        response.CurrentUserInfo.Name = account.name;
        response.CurrentUserInfo.Email = account.email;
        response.CurrentUserInfo.Mobile = account.phoneNumber;
        response.TokenInfo = tokens(accounts, account);
        return response;
    }

    private static ServiceTokenInfo tokens(Accounts accounts, Accounts.Account account) {
        ServiceTokenInfo tokens = new ServiceTokenInfo();
        tokens.Token = accounts.logIn(account);
        tokens.RefreshToken = accounts.refreshToken(account);
        tokens.TokenExpiryInSeconds = 3600;
        tokens.RefreshTokenExpiryInSeconds = 30 * 24 * 3600;
        return tokens;
    }
}
