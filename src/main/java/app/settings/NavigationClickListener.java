/*
 * Back-navigation handler that pops the parent fragment manager's back stack. SettingsFragment is
 * added to that stack by MainActivity, so this returns to the screen it replaced.
 */
package app.settings;

import android.view.View;

import com.zalradex.pikkuacademyfull.SettingsFragment;

/**
 * Vuelve a la pantalla anterior.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public NavigationClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getParentFragmentManager().popBackStack();
    }
}
