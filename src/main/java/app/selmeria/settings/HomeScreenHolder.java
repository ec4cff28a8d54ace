/*
 * Immutable holder that passes one HomeFragment reference, set only by the constructor.
 */
package app.selmeria.settings;

import com.zalradex.pikkuacademyfull.HomeFragment;

/**
 * Hands the home screen to DeviceManager.
 */
public final class HomeScreenHolder {
    public final HomeFragment fragment;

    public HomeScreenHolder(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
