/*
 * A settings screen that shows the saved device's name, address and a stored firmware number, and
 * wires click listeners to the card, its buttons and the toolbar. onCreateView inflates the layout
 * and looks up each required view in a fixed order. It builds the ListItemHolder only when all ten
 * lookups succeed; otherwise it throws, naming the first view that was missing. onViewCreated runs
 * afterwards, depends on binding being set, obtains the DeviceManager and fills in the texts.
 */
package com.zalradex.pikkuacademyfull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.selmeria.device.DeviceManager;
import app.settings.ConnectClickListener;
import app.settings.DeviceCardClickListener;
import app.settings.DeleteClickListener;
import app.settings.NavigationClickListener;
import app.settings.binding.ListItemHolder;

public class SettingsFragment extends Fragment {

    /**
     * Assigned only in onCreateView, and dereferenced in onViewCreated. It stays null until
     * onCreateView returns successfully.
     */
    public ListItemHolder binding;
    /**
     * Assigned in onViewCreated before the texts are read from it.
     */
    public DeviceManager deviceManager;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {


        // attachToRoot is false because the fragment framework attaches the returned view itself.
        // The root is later cast to LinearLayout, so the layout's root must be one or the cast
        // throws ClassCastException.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // id always holds the most recently looked-up id. When a lookup returns null, the nesting
        // falls through with id still set to that view, e.g. if R.id.mac is absent, id is R.id.mac
        // when the exception is built.
        int id = R.id.card_device;
        CardView cardDevice = view.findViewById(id);
        if (cardDevice != null) {
            id = R.id.connect_button;
            ImageButton connectButton = view.findViewById(id);
            if (connectButton != null) {
                id = R.id.delet_button;
                ImageButton deleteButton = view.findViewById(id);
                if (deleteButton != null) {
                    id = R.id.device_image;
                    ImageView icon = view.findViewById(id);
                    if (icon != null) {
                        id = R.id.linearLayout;
                        LinearLayout linearLayout = view.findViewById(id);
                        if (linearLayout != null) {
                            id = R.id.linearLayout2;
                            LinearLayout linearLayout2 = view.findViewById(id);
                            if (linearLayout2 != null) {
                                id = R.id.mac;
                                TextView macText = view.findViewById(id);
                                if (macText != null) {
                                    id = R.id.name;
                                    TextView nameText = view.findViewById(id);
                                    if (nameText != null) {
                                        id = R.id.toolbar;
                                        Toolbar toolbar = view.findViewById(id);
                                        if (toolbar != null) {
                                            id = R.id.version;
                                            TextView versionText = view.findViewById(id);
                                            if (versionText != null) {

                                                // Reached only when every lookup above returned a
                                                // view.
                                                binding = new ListItemHolder(
                                                        (LinearLayout) view,
                                                        cardDevice,
                                                        connectButton,
                                                        deleteButton,
                                                        icon,
                                                        linearLayout,
                                                        linearLayout2,
                                                        macText,
                                                        nameText,
                                                        toolbar,
                                                        versionText
                                                );

                                                return view;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName returns the full "package:type/entry" name, so the message identifies
        // exactly which view the layout lacks.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        deviceManager = DeviceManager.getInstance(requireContext());

        binding.connectButton.setOnClickListener(new DeviceCardClickListener(this));
        binding.deleteButton.setOnClickListener(new DeleteClickListener(this));
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        binding.nameText.setText(String.valueOf(deviceManager.getSavedName()));
        binding.macText.setText(String.valueOf(deviceManager.getSavedAddress()));
        // Reads the int stored under "selmeria_fw_device_connect", so a device whose value was
        // never stored shows 0 as its version.
        binding.versionText.setText(String.valueOf(deviceManager.preferences.getInt("selmeria_fw_device_connect", 0)));

        binding.card.setOnClickListener(new ConnectClickListener(this));




    }

}
