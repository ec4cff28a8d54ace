/*
 * Click handler that asks for confirmation before forgetting the saved device: OK runs
 * ForgetDeviceClickListener with the same fragment, and Cancel just closes the dialog.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalradex.pikkuacademyfull.R;
import com.zalradex.pikkuacademyfull.SettingsFragment;

/**
 * Pregunta si se olvida el dispositivo guardado.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public DeleteClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // requireContext throws IllegalStateException if the fragment is detached; the null
        // negative listener leaves Cancel with only the dialog's default dismissal.
        new AlertDialog.Builder(this.fragment.requireContext())
                .setMessage(R.string.forget_device)
                .setPositiveButton(android.R.string.ok, new ForgetDeviceClickListener(this.fragment))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
