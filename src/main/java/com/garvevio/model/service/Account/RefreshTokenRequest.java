/*
 * Request body holding only a refresh token string, the same kind returned in ServiceTokenInfo.
 */
package com.garvevio.model.service.Account;

public class RefreshTokenRequest {


    public String RefreshToken;
}
