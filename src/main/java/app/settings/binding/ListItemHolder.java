package app.settings.binding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

/**
 * Vistas de un diseño con una tarjeta, dos botones y tres textos.
 */
public final class ListItemHolder {
    public final LinearLayout root;

    public final CardView card;

    public final ImageButton connectButton;

    public final ImageButton deleteButton;

    public final TextView macText;

    public final TextView nameText;

    public final Toolbar toolbar;

    public final TextView versionText;

    /**
     * deviceImage, linearLayout and linearLayout2 are accepted but not kept. The three TextViews
     * are bound by position, so macText, nameText and versionText must be passed in that order.
     * ForgetDeviceClickListener clears all three.
     */
    public ListItemHolder(
            LinearLayout root, CardView card, ImageButton connectButton, ImageButton deleteButton, ImageView
            deviceImage, LinearLayout linearLayout, LinearLayout linearLayout2, TextView macText, TextView nameText, Toolbar toolbar,
            TextView versionText) {
        this.root = root;
        this.card = card;
        this.connectButton = connectButton;
        this.deleteButton = deleteButton;
        this.macText = macText;
        this.nameText = nameText;
        this.toolbar = toolbar;
        this.versionText = versionText;
    }
}
