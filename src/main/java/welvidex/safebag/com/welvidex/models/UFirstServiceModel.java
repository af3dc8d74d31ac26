/*
 * A service of a fast-track door: its disclaimer text and its slots, which
 * UFirstDoorModel.hasSlots checks.
 */
package welvidex.safebag.com.welvidex.models;

import java.util.List;

public class UFirstServiceModel {
    private I18nTextModel disclaimer;
    private List<UFirstSlotModel> slots;

    public I18nTextModel getDisclaimer() {
        return disclaimer;
    }

    public List<UFirstSlotModel> getSlots() {
        return slots;
    }
}
