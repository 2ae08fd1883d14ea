/*
 * Replacement for com.contrarywind.interfaces.IPickerViewData of Android-PickerView 4.x (not served):
 * an item of a picker, shown by the text it gives.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
