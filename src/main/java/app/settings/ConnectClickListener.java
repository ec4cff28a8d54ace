/*
 * Click handler that replaces the container's fragment with a new ConnectionFragment and adds the
 * change to the back stack, so Back returns to the settings screen.
 */
package app.settings;

import android.view.View;

import com.zalradex.pikkuacademyfull.ConnectionFragment;
import com.zalradex.pikkuacademyfull.R;
import com.zalradex.pikkuacademyfull.SettingsFragment;

/**
 * Abre la pantalla de conexión.
 */
public final class ConnectClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public ConnectClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // getParentFragmentManager throws IllegalStateException if the fragment is no longer
        // attached when the click arrives.
        this.fragment.getParentFragmentManager().beginTransaction()
                .replace(R.id.container, new ConnectionFragment()).addToBackStack(null).commit();
    }
}
