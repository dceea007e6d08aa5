/*
 * Appends three position pickers to a target element, one per rating, each under its own request
 * parameter and bundle label.
 */
package com.lorlator.view.design;

import com.lorlator.appl.appraisal.Appraisee;
import com.lorlator.appl.appraisal.PositionPicker;
import java.util.ResourceBundle;
import org.apache.ecs.html.Div;

/** Draws the designer's choice of the positions that give the appraisee's, the appraiser's and the agreed rating. */
public final class SelectionRenderer {

    /** Request parameters of the three choices. */
    public static final String APPRAISEE_PARAM = "appraiseeBlock";
    public static final String APPRAISER_PARAM = "appraiserBlock";
    public static final String AGREED_PARAM = "agreedBlock";

    private SelectionRenderer() {
    }

    /**
     * Adds the pickers in a fixed order (appraisee, appraiser, agreed), each wrapped in its own
     * div, and passes locked to every one. Each label key must be in the bundle, since
     * ResourceBundle.getString throws where it isn't.
     */
    public static void render(final Div target, final ResourceBundle bundle, final PositionPicker picker, final Appraisee appraisee,
            final Appraisee appraiser, final Appraisee agreed, final boolean locked) {
        target.addElement(new Div().addElement(picker.build(bundle, APPRAISEE_PARAM, bundle.getString("appraisal.rating.appraisee"), appraisee, locked)
                .toElement()));
        target.addElement(new Div().addElement(picker.build(bundle, APPRAISER_PARAM, bundle.getString("appraisal.rating.appraiser"), appraiser, locked)
                .toElement()));
        target.addElement(new Div().addElement(picker.build(bundle, AGREED_PARAM, bundle.getString("appraisal.rating.agreed"), agreed, locked)
                .toElement()));
    }
}
