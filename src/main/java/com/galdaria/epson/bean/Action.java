/*
 * Base for a recorded edit step that holds one canvas item and reverts it when action() runs.
 */
package com.galdaria.epson.bean;

import com.galdaria.epson.view.canvas.BaseBimapMode;

public abstract class Action {
    public BaseBimapMode baseBimapMode;
    public Action(BaseBimapMode baseBimapMode){
            this.baseBimapMode = baseBimapMode;
    }

    public abstract void action();
}
