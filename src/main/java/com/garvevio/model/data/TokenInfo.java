/*
 * Holder for an access token and a refresh token, with a millisecond value for each.
 */
package com.garvevio.model.data;

public class TokenInfo {

    public String token;
    public String refreshToken;
    public long tokenMillisecond;
    public long refreshTokenMillisecond;
}
