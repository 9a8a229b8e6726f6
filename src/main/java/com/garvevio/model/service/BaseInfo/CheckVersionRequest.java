/*
 * Sent to check the app version. It carries the user, the version code and name, the app
 * identifier, the push token, the analytics id and the culture. AccountType defaults to 2.
 */
package com.garvevio.model.service.BaseInfo;

public class CheckVersionRequest {

    public Integer UserId;

    public int VersionCode;

    public String AppIdentifier;

    public String VersionName;

    public int AccountType=2;

    public String FCMToken;

    public String AnalyticsClientId;

    public String Culture;
}
