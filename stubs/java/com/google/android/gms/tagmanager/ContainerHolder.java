package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Tag Manager's container holder (see TagManager).
 */
public class ContainerHolder {

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final Container mContainer;
    private final Status mStatus;

    ContainerHolder(Container container, Status status) {
        mContainer = container;
        mStatus = status;
    }

    public Container getContainer() {
        return mContainer;
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * A newer container would come from Google's servers; the shipped one is the newest here.
     */
    public void refresh() {
    }

    /**
     * The listener hears of newer containers, which don't come here (see refresh).
     */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }
}
