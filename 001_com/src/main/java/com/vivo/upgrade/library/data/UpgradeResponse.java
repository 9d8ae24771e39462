/*
 * Plain public fields filled one by one by CheckRequest.parse and read directly by the client and
 * the downloader.
 */
package com.vivo.upgrade.library.data;

/** The upgrade server's answer to a check. */
public class UpgradeResponse {
    public int code;
    public String msg;
    public String md5;
    public int level;
    public int newVerCode;
    public String newVerName;
    public int apkSize;
    public String packageName;
    public String updateContent;
    public String fileName;
    public String id;
    public String version;
    public String downloadUrl;
}
