package com.garvevio.app.bus;

import android.content.Context;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.data.TokenInfo;
import com.garvevio.model.service.Account.OnRefreshListner;
import com.garvevio.model.service.Account.RefreshTokenRequest;
import com.garvevio.model.service.Account.ServiceTokenInfo;
import com.garvevio.model.service.enums.TokenEnum;

/**
 * Keeps the server's access and refresh tokens, with the moments they run out, in the content
 * cache (ContentType.TokenInfo), tells how usable they are and trades the refresh token for new
 * ones.
 */
public class TokenManager {

    /**
     * Continue while the access token is valid, Refresh once only the refresh token is, and
     * Expired when neither is (or nobody logged in): then the user has to log in again.
     */
    public static TokenEnum getTokenState() {
        TokenInfo info = readTokenInfo();
        if (info == null || info.token == null)
            return TokenEnum.Expired;
        long now = System.currentTimeMillis();
        if (now < info.tokenMillisecond)
            return TokenEnum.Continue;
        if (info.refreshToken != null && now < info.refreshTokenMillisecond)
            return TokenEnum.Refresh;
        return TokenEnum.Expired;
    }

    /**
     * Sends the refresh token; on success the new tokens are kept. The listener hears whether it
     * worked, with the reply or the ApiError.
     */
    public static void refreshToken(final Context context, final OnRefreshListner listener) {
        TokenInfo info = readTokenInfo();
        RefreshTokenRequest request = new RefreshTokenRequest();
        request.RefreshToken = info == null ? null : info.refreshToken;
        new ApiRequest(new ResponseListener() {
            @Override
            public void onResponse(RequestType requestType, ResultStatus resultStatus, Object result) {
                boolean success = resultStatus == ResultStatus.Success && result instanceof ServiceTokenInfo
                        && ((ServiceTokenInfo) result).Token != null;
                if (success)
                    saveToken((ServiceTokenInfo) result);
                listener.onRefresh(success, context, result);
            }
        }, RequestType.RefreshToken).send(request);
    }

    /**
     * Keeps tokens the server issued at log-in or refresh; the access token also goes into the
     * session for the requests that follow.
     */
    public static void saveToken(ServiceTokenInfo serviceTokenInfo) {
        long now = System.currentTimeMillis();
        TokenInfo info = new TokenInfo();
        info.token = serviceTokenInfo.Token;
        info.refreshToken = serviceTokenInfo.RefreshToken;
        info.tokenMillisecond = now + serviceTokenInfo.TokenExpiryInSeconds * 1000L;
        info.refreshTokenMillisecond = now + serviceTokenInfo.RefreshTokenExpiryInSeconds * 1000L;
        ContentCacheManager.clear(ContentType.TokenInfo);
        ContentCacheManager.save(new ContentCache(ContentType.TokenInfo, JsonUtil.toJson(info, TokenInfo.class), ""));
        IdGenerator.setToken(info.token);
    }

    public static TokenInfo readTokenInfo() {
        ContentCache cache = ContentCacheManager.getCache(ContentType.TokenInfo);
        return cache == null ? null : JsonUtil.fromJson(cache.Content, TokenInfo.class);
    }
}
