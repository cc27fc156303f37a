/*
 * Holds one ad entry as plain strings: an id, an impression value, six tracking values named for
 * playback stages, and a media file value, each read and written through its own getter and setter
 * with no checks or conversion.
 */
package com.cydara.filmart_download.library.model;

public class VastInfo {

    /**
     * Fields are protected, so subclasses and classes in this package can assign them directly
     * without going through the setters.
     */
    protected String mAdId;
    protected String mImpression;
    protected String mTrackingStart;
    protected String mTrackingFirstQuartile;
    protected String mTrackingMidpoint;
    protected String mTrackingThirdQuartile;
    protected String mTrackingComplete;
    protected String mTrackingCreativeView;
    protected String mMediaFile;

    /**
     * Leaves every field null; callers fill the object in afterwards through the setters, in any
     * order.
     */
    public VastInfo() {
    }

    public String getAdId() {
        return mAdId;
    }

    /**
     * Like every setter here, this stores the given reference as is, so null or empty strings are
     * accepted and overwrite any earlier value.
     */
    public void setAdId(String adId) {
        this.mAdId = adId;
    }

    public String getImpression() {
        return mImpression;
    }

    public void setImpression(String impression) {
        this.mImpression = impression;
    }

    public String getTrackingStart() {
        return mTrackingStart;
    }

    public void setTrackingStart(String trackingStart) {
        this.mTrackingStart = trackingStart;
    }

    public String getTrackingFirstQuartile() {
        return mTrackingFirstQuartile;
    }

    public void setTrackingFirstQuartile(String trackingFirstQuartile) {
        this.mTrackingFirstQuartile = trackingFirstQuartile;
    }

    public String getTrackingMidpoint() {
        return mTrackingMidpoint;
    }

    public void setTrackingMidpoint(String trackingMidpoint) {
        this.mTrackingMidpoint = trackingMidpoint;
    }

    public String getTrackingThirdQuartile() {
        return mTrackingThirdQuartile;
    }

    public void setTrackingThirdQuartile(String trackingThirdQuartile) {
        this.mTrackingThirdQuartile = trackingThirdQuartile;
    }

    public String getTrackingComplete() {
        return mTrackingComplete;
    }

    public void setTrackingComplete(String trackingComplete) {
        this.mTrackingComplete = trackingComplete;
    }

    public String getTrackingCreativeView() {
        return mTrackingCreativeView;
    }

    public void setTrackingCreativeView(String trackingCreativeView) {
        this.mTrackingCreativeView = trackingCreativeView;
    }

    public String getMediaFile() {
        return mMediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mMediaFile = mediaFile;
    }

    @Override
    public String toString() {
        // String concatenation renders any unset field as the text null, for example mAdId=null,
        // instead of throwing.
        return "VastInfo [mAdId=" + mAdId + ", mImpression=" + mImpression + ", mTrackingStart=" + mTrackingStart
                + ", mTrackingFirstQuartile=" + mTrackingFirstQuartile + ", mTrackingMidpoint=" + mTrackingMidpoint
                + ", mTrackingThirdQuartile=" + mTrackingThirdQuartile + ", mTrackingComplete=" + mTrackingComplete
                + ", mMediaFile=" + mMediaFile + "]";
    }
}
