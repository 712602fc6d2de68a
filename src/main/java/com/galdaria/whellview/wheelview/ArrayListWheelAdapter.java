/*
 * Wheel adapter over a caller's list of strings, held by reference rather than copied. getItem
 * returns null outside 0..size-1. addItem inserts before the last element so the final item stays
 * last, e.g. [a, b, c] plus x gives [a, b, x, c]; an empty list simply gets the item, and a null
 * list is left alone.
 */
package com.galdaria.whellview.wheelview;

import java.util.List;

/**
 * The simple Array wheel adapter
 */
public class ArrayListWheelAdapter implements WheelAdapter {

	public static final int DEFAULT_LENGTH = -1;

	private List<String> items;
	private int length;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 * @param length
	 *            the max items length
	 */
	public ArrayListWheelAdapter(List<String> items, int length) {
		this.items = items;
		this.length = length;
	}

	/**
	 * Contructor
	 * 
	 * @param items
	 *            the items
	 */
	public ArrayListWheelAdapter(List<String> items) {
		this(items, DEFAULT_LENGTH);
	}

	public String getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index).toString();
		}
		return null;
	}

	public int getItemsCount() {
		return items.size();
	}

	public int getMaximumLength() {
		return length;
	}

	@Override
	public int getItemIndex(String item) {
		return items.indexOf(item);
	}
	
	public void addItem(String item){
		if (items != null ) {
			if (items.size() > 0 ) {
				items.add(items.size() -1, item);
			}else {
				items.add(item);
			}
		}
	}
}
