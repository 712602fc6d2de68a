/*
 * Snapshots the attributes of a whole list of items at once and restores each one by index when
 * run.
 */
package com.galdaria.epson.bean;

import com.galdaria.epson.view.canvas.Attribute;
import com.galdaria.epson.view.canvas.BaseBimapMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录页编辑操作
 */
public class MJEditAction extends Action{

    public List<? extends BaseBimapMode> bitmapModes;
    public List<Attribute> attributes = new ArrayList<Attribute>();

    public MJEditAction(List<? extends BaseBimapMode> bitmapModes){
        // There is no single item, so the base reference is null.
        super(null);
        this.bitmapModes = bitmapModes;
        for (int i = 0 ; i < this.bitmapModes.size() ; i++){
            try {
                // Snapshot i matches item i only while every clone succeeds; a failed clone skips
                // an entry and shifts the later ones.
                attributes.add((Attribute) bitmapModes.get(i).attribute.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void action() {
        if (attributes != null && attributes.size() > 0) {
            try {
                // Loops over the current list size, so the list must not have grown since
                // construction: with 3 snapshots and 4 items, attributes.get(3) throws
                // IndexOutOfBoundsException.
                for (int i = 0 ; i < bitmapModes.size() ; i++) {
                    bitmapModes.get(i).attribute = (Attribute) attributes.get(i).clone();
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
}
