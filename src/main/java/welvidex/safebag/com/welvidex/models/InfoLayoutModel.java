/*
 * Pairs a view with its label text and the two enum values that set the frame's padding and where
 * the label goes. All four fields are final and set only by the constructor.
 */
package welvidex.safebag.com.welvidex.models;

import android.view.View;

import welvidex.safebag.com.welvidex.api.Enums;

/**
 * One view that the help overlay (InfoLayoutFragment) frames, with its label.
 */
public class InfoLayoutModel {
    private final View view;
    private final String description;
    private final Enums.InfoPadding infoPadding;
    private final Enums.InfoPosition descriptionPosition;

    /**
     * Stores each argument as given, with no null checks, and each getter returns that same
     * object.
     */
    public InfoLayoutModel(View view, String description, Enums.InfoPadding padding, Enums.InfoPosition position) {
        this.view = view;
        this.description = description;
        this.infoPadding = padding;
        this.descriptionPosition = position;
    }

    public View getView() {
        return view;
    }

    public String getDescription() {
        return description;
    }

    public Enums.InfoPadding getInfoPadding() {
        return infoPadding;
    }

    public Enums.InfoPosition getDescriptionPosition() {
        return descriptionPosition;
    }
}
