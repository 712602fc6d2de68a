/*
 * Reverts an addition by removing the recorded item from the list it was added to.
 */
package com.galdaria.epson.bean;

import com.galdaria.epson.view.canvas.BaseBimapMode;

import java.util.List;

public class AddAction extends Action{

    public List<? extends BaseBimapMode> bitmapModes;

    public AddAction(BaseBimapMode baseBimapMode){
        super(baseBimapMode);
    }
    public AddAction(BaseBimapMode baseBimapMode,List<? extends BaseBimapMode> bitmapModes){
        super(baseBimapMode);
        this.bitmapModes = bitmapModes;
    }

    @Override
    public void action() {
        // With the one-argument constructor the list stays null, so the step does nothing.
        if (bitmapModes == null){
            return;
        }
        // Only the first entry equal to the item is removed.
        if (bitmapModes.contains(baseBimapMode)){
            bitmapModes.remove(baseBimapMode);
        }
    }
}
