/*
 * One titled download link, as listed in a version-check reply.
 */
package com.garvevio.model.service.BaseInfo;

public class DownloadOption {
    public String Title;
    public String Url;
}
