/*
 * Describes one payment method by id, code, name and type. It also has an isSelect flag and an
 * isSub flag, which both start false. The fields are public and also have accessors.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class PayModeBean extends HttpResponse {

    public int id;
    public String paymentCode;
    public String paymentName;
    public int paymentType;
    public boolean isSelect = false;//是否选中
    /**
     * isSub is a boxed Boolean, so unlike isSelect it can hold null. It has no getter or setter
     * and is only reached directly.
     */
    public Boolean isSub = false;//是否订阅


    public int getId() {
        return id;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
