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

    public final ImageButton backButton;

    public final ImageButton forwardButton;

    public final TextView titleText;

    public final TextView subtitleText;

    public final Toolbar toolbar;

    public final TextView footerText;

    /**
     * imageView, ll and nest are accepted but not kept. The three TextViews are bound by position,
     * so titleText, subtitleText and footerText must be passed in that order.
     * ForgetDeviceClickListener clears all three.
     */
    public ListItemHolder(
            LinearLayout root, CardView card, ImageButton backButton, ImageButton forwardButton, ImageView
            imageView, LinearLayout ll, LinearLayout nest, TextView titleText, TextView subtitleText, Toolbar toolbar,
            TextView footerText) {
        this.root = root;
        this.card = card;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.footerText = footerText;
    }
}
