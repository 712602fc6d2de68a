/*
 * Snapshots an item's Attribute at construction and, when run, writes a fresh clone of that
 * snapshot back onto the item.
 */
package com.galdaria.epson.bean;

import com.galdaria.epson.view.canvas.Attribute;
import com.galdaria.epson.view.canvas.BaseBimapMode;

public class EditAction extends Action{

    public Attribute attribute = null;

    public EditAction(BaseBimapMode baseBimapMode){
        super(baseBimapMode);
        try {
            // If cloning fails, attribute stays null and action() does nothing.
            attribute = (Attribute)baseBimapMode.attribute.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void action() {
        if (attribute != null){
            try {
                // A new clone is assigned each time, so the stored snapshot is not handed to the
                // item.
                baseBimapMode.attribute = (Attribute)attribute.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
}
