/*
 * Access and refresh token strings, each with its expiry value in seconds, as returned in
 * UserLoginResponse.TokenInfo.
 */
package com.garvevio.model.service.Account;

public class ServiceTokenInfo {


    public String Token;


    public String RefreshToken;


    public int TokenExpiryInSeconds;


    public int RefreshTokenExpiryInSeconds;
}
