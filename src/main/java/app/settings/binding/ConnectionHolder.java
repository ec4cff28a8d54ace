/*
 * Bundles the connection screen's root layout, button, progress bar, image and toolbar into public
 * final fields set once by the constructor.
 */
package app.settings.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

/**
 * Vistas de la pantalla de conexión.
 */
public final class ConnectionHolder {
    public final ConstraintLayout root;

    public final Button button;

    public final ProgressBar progressBar;

    public final ImageView imageView;

    public final Toolbar toolbar;

    /**
     * Arguments are positional: root, button, progressBar, guideline, imageView, text, toolbar.
     * The guideline and text are not stored, so they cannot be reached through this holder.
     */
    public ConnectionHolder(ConstraintLayout root, Button button, ProgressBar progressBar,
                            Guideline guideline, ImageView imageView,
                            TextView text, Toolbar toolbar) {
        this.root = root;
        this.button = button;
        this.progressBar = progressBar;
        this.imageView = imageView;
        this.toolbar = toolbar;
    }
}
