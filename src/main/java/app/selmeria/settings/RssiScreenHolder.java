/*
 * Holds one HomeFragment in a final field set only by the constructor.
 */
package app.selmeria.settings;

import com.zalradex.pikkuacademyfull.HomeFragment;

/**
 * Hands the home screen to DeviceManager.
 */
public final class RssiScreenHolder {
    public final HomeFragment fragment;

    public RssiScreenHolder(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
