package com.garvevio.apiserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.PasswordHasher;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.model.service.Account.SignupModel;
import com.garvevio.model.service.Account.SignupRequest;
import com.garvevio.model.service.Account.UserLoginRequest;
import com.garvevio.model.service.Account.UserLoginResponse;

import org.junit.rules.ExternalResource;

import java.util.Calendar;
import java.util.Date;

/**
 * Test rule: starts the web API stand-in on a free port of 127.0.0.1, points the app's base URL
 * setting at it, and stops it after the test.
 */
public class StandInServer extends ExternalResource {

    public ApiServer api;

    /** What one ApiRequest handed its listener. */
    public static class Reply {
        public ResultStatus status;
        public Object result;
    }

    @Override
    protected void before() throws Throwable {
        api = ApiServer.start();
        ApiRequest.baseUrl = api.baseUrl();
    }

    @Override
    protected void after() {
        ApiRequest.baseUrl = null;
        UserSession.token = null;
        UserSession.userId = null;
        api.stop();
    }

    /** Signs a new user up and logs in through the app's ApiRequest, as the session keeps it. */
    public int logIn(String email) {
        SignupRequest signup = new SignupRequest();
        signup.SignupModel = new SignupModel("Reza", email, PasswordHasher.hash("secret1"), "09120000002", "98");
        call(RequestType.AccountSignUp, signup);
        UserLoginRequest login = new UserLoginRequest();
        login.UserName = email;
        login.Password = PasswordHasher.hash("secret1");
        UserLoginResponse response = (UserLoginResponse) call(RequestType.AccountLogin, login).result;
        UserSession.token = response.TokenInfo.Token;
        UserSession.userId = response.CurrentUserInfo.Id;
        return response.CurrentUserInfo.Id;
    }

    /** Midnight of the day so many days from today, as the app's date pickers give a day. */
    public static Date inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /**
     * Waits, running the main looper with its clock moving as the real one does (so that work the
     * app posts with a delay runs too), until the condition holds (at most 10 s).
     */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Sends one request through the app's ApiRequest and waits for its reply. */
    public Reply call(RequestType type, Object... payload) {
        final Reply reply = new Reply();
        new ApiRequest(new ResponseListener() {
            @Override
            public void onResponse(RequestType requestType, ResultStatus status, Object result) {
                reply.result = result;
                reply.status = status;
            }
        }, type).send(payload);
        await(() -> reply.status != null);
        return reply;
    }
}
