/*
 * Immutable wrapper around a single HomeFragment reference, fixed at construction.
 */
package app.selmeria.settings;

import com.zalradex.pikkuacademyfull.HomeFragment;

/**
 * Hands the home screen to DeviceManager.
 */
public final class StatusScreenHolder {
    public final HomeFragment fragment;

    public StatusScreenHolder(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
