/*
 * Lazily created single holder of the stack of recorded edit steps.
 */
package com.galdaria.epson.bean;

import java.util.Stack;

/**
 * 编辑操作步骤记录
 */
public class ActionList {

    private static ActionList single = null;

    /**
     * Public and mutable, so callers push and pop Action entries on it directly.
     */
    public Stack<Action> actions = new Stack<Action>();


    private ActionList() {
    }

    public static ActionList getInstance() {
        if (single == null) {
            single = new ActionList();
        }
        return single;
    }

}
