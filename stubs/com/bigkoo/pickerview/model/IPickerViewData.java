/*
 * Stand-in for PickerView (com.bigkoo.pickerview): an item that gives the text an options picker
 * shows for it.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
