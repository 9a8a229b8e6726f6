/*
 * Version-check reply: whether an update is forced, whether the client is already on the latest
 * version, the latest version's code and name, release notes, change log lines and DownloadOption
 * links.
 */
package com.garvevio.model.service.BaseInfo;

import com.garvevio.model.service.BaseResponse;

public class CheckVersionResponse extends BaseResponse
{
    public boolean ForceUpdate;

    public boolean IsLatestVersion;

    public String AutoUpdateUrl;

    public int LatestVersionCode;

    public String LatestVersionName;

    public String ReleaseNote;

    public String[] ChangeLog;

    public DownloadOption[] DownloadOptions;
}
