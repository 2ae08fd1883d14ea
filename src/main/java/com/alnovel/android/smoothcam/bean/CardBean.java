/*
 * Wraps one string for a picker wheel. The picker shows getPickerViewText, and the card-number
 * accessors read and write that same field.
 */
package com.alnovel.android.smoothcam.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class CardBean implements IPickerViewData {

    String angle;

    public CardBean(String cardno) {
        this.angle = cardno;
    }

    public String getCardNo() {
        return angle;
    }

    public void setCardNo(String cardNo) {
        this.angle = cardNo;
    }

    @Override
    public String getPickerViewText() {
        return angle;
    }
}
