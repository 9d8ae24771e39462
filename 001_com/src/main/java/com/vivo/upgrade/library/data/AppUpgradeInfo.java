/*
 * Immutable view of a new version for the app's listener. ClientHolder.toAppUpgradeInfo builds it
 * from six fields of the server's UpgradeResponse, while md5, the download address and the ids
 * stay behind. Every value is fixed at construction and only getters are offered.
 */
package com.vivo.upgrade.library.data;

/** What a check tells the app of a new version. level 3 is a forced upgrade. */
public class AppUpgradeInfo {
    private final int level;
    /**
     * The same figure ApkDownloader compares with usable disk bytes and uses as the progress total
     * when no length is sent.
     */
    private final int apkSize;
    private final int newVerCode;
    private final String packageName;
    private final String newVerName;
    private final String updateContent;

    public AppUpgradeInfo(int level, int apkSize, int newVerCode, String packageName, String newVerName,
                          String updateContent) {
        this.level = level;
        this.apkSize = apkSize;
        this.newVerCode = newVerCode;
        this.packageName = packageName;
        this.newVerName = newVerName;
        this.updateContent = updateContent;
    }

    public int getLevel() {
        return level;
    }

    public int getApkSize() {
        return apkSize;
    }

    public int getNewVerCode() {
        return newVerCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNewVerName() {
        return newVerName;
    }

    public String getUpdateContent() {
        return updateContent;
    }
}
