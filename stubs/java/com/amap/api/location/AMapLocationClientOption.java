/* Stand-in for the AMap location SDK's AMapLocationClientOption (not served by any registry): how a client locates; kept but without effect, the stand-in client always reports one fix. */
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean needAddress = true;
    private boolean locationCacheEnable = true;
    private boolean onceLocation;
    private long interval = 2000;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose locationPurpose;

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setLocationPurpose(AMapLocationPurpose locationPurpose) {
        this.locationPurpose = locationPurpose;
    }

    public enum AMapLocationMode {
        Battery_Saving, Hight_Accuracy
    }

    public enum AMapLocationPurpose {
        SignIn
    }
}
