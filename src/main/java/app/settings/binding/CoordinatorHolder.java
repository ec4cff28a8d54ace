package app.settings.binding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Vistas de un diseño cuya raíz es un CoordinatorLayout.
 */
public final class CoordinatorHolder {
    /**
     * The root is the only view kept.
     */
    public final CoordinatorLayout coordinatorLayout;

    public CoordinatorHolder(CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }
}
