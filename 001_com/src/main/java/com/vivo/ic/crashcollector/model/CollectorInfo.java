/*
 * Serializable record of one crash and the launch it happened in, such as package, process,
 * device, version and crash details, kept in public fields. Equality and hashing use only
 * launchTime and crashTime cut into 2000-unit buckets. Two records from the same launch whose
 * crash times fall in the same bucket therefore count as the same crash, whatever their other
 * fields hold.
 */
package com.vivo.ic.crashcollector.model;

import java.io.Serializable;
import java.util.Objects;

public class CollectorInfo implements Serializable {
    /**
     * Fixed serial id keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    public String an;
    public int av;
    public long crashTime;
    public String commitId;
    public int crashType;
    public String error_log;
    public String crashInfo;

    public long launchTime;
    public int launchType;
    public String pkgName;
    public String processName;

    public String model;
    public String imei;
    public String rv;
    public String sdkVersion;
    public int versionCode;
    public String versionName;
    public int isCrash;
    public String componentName;
    public String componentPkgName;
    @Override
    public String toString() {
        // The imei value is always printed as "?", so toString output never contains it.
        return "CrashInfo [mPkgName=" + pkgName + ", mProcessName=" + processName
                + ", model=" + model + ", mImei=?, mRv="
                + rv + ", mAn=" + an + ", mAv=" + av
                + ", mSdkVersion=" + sdkVersion + ", mVersionCode=" + versionCode
                + ", mVersionName=" + versionName + ", mLaunchType=" + launchType
                + ", mLaunchTime=" + launchTime + ", isCrash=" + isCrash
                + ", crashType=" + crashType + ", mCrashTime=" + crashTime
                + ", crashInfo=" + crashInfo
                + ", commitId=" + commitId
                + ", componentName=" + componentName
                + ", componentPkgName=" + componentPkgName
                + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null){
            return false;
        }
        if (getClass() != obj.getClass()){
            return false;
        }
        CollectorInfo that = (CollectorInfo) obj;
        // Integer division groups times into buckets: crashTime 4000 and 5999 both give 2 and
        // match, while 3999 gives 1 and does not match 4000 despite being 1 apart. Any change here
        // must also be made in hashCode.
        if (launchTime != that.launchTime || (crashTime /2000) !=(that.crashTime /2000)){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The same fields as equals, crashTime in the same 2000 buckets.
        return Objects.hash(launchTime, crashTime / 2000);
    }
}
