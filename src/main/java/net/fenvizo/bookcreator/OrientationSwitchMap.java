/*
 * Table from PageOrientation ordinal to a fixed case number, for switch statements: PORTRAIT 1,
 * SQUARE 2, LANDSCAPE 3. Any ordinal not set stays 0.
 */
package net.fenvizo.bookcreator;

import net.fenvizo.bookcreator.model.PageOrientation;

class OrientationSwitchMap {
    static final int $SwitchMap$net$fenvizo$bookcreator$model$PageOrientation[] = new int[PageOrientation.values().length];

    static {
        try {
            // Each entry is guarded on its own, so a constant missing at run time leaves only its
            // own slot at 0.
            $SwitchMap$net$fenvizo$bookcreator$model$PageOrientation[PageOrientation.PORTRAIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$fenvizo$bookcreator$model$PageOrientation[PageOrientation.SQUARE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$net$fenvizo$bookcreator$model$PageOrientation[PageOrientation.LANDSCAPE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
