/*
 * A serializable snapshot of one upgrade check. It copies the library's AppUpgradeInfo fields
 * together with the check result code. Because it implements Serializable, UpgradeManager can turn
 * it into a string, keep it in SharedPrefs and read it back after onResume.
 */
package com.vivo.unionpay.upgrade;

import com.vivo.upgrade.library.data.AppUpgradeInfo;

import java.io.Serializable;

/**
 * <p>App 升级模块所需的信息，检查更新时对数据进行保存，以便 onResume 后进行处理</p>
 */
public class UpgradeInfo implements Serializable {
    private int level;
    /**
     * The result code of the check, kept beside the copied fields. UpgradeManager compares it
     * against 0, 6, 7 and 8 to decide on a silent download.
     */
    private int code;
    private int apkSize;
    private int newVerCode;
    private String packageName;
    private String newVerName;
    private String updateContent;

    /**
     * Each value is read from info once, so a null info throws NullPointerException. For this
     * reason the manager builds one only when info is non-null.
     */
    public UpgradeInfo(AppUpgradeInfo info, int code) {
        this.level = info.getLevel();
        this.code = code;
        this.apkSize = info.getApkSize();
        this.newVerCode = info.getNewVerCode();
        this.packageName = info.getPackageName();
        this.newVerName = info.getNewVerName();
        this.updateContent = info.getUpdateContent();
    }

    public int getLevel() {
        return level;
    }

    public int getCode() {
        return code;
    }

    public String getNewVerName() {
        return newVerName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{" +
                "mLevel=" + level +
                ", mCode=" + code +
                ", mApkSize=" + apkSize +
                ", mNewVerCode=" + newVerCode +
                ", mPackageName='" + packageName + '\'' +
                ", mNewVerName='" + newVerName + '\'' +
                ", mUpdateContent='" + updateContent + '\'' +
                '}';
    }
}
