/*
 * Pairs the list of payment methods with the list of recharge items. Both lists stay null until
 * set. The fields are package-private and also have public accessors.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

import java.util.List;

public class PaymentBean extends HttpResponse {

    List<PayModeBean> paymentList;

    List<RechargeItemBean> rechargeItem;

    public List<PayModeBean> getPaymentList() {
        return paymentList;
    }

    public List<RechargeItemBean> getRechargeItem() {
        return rechargeItem;
    }

    public void setPaymentList(List<PayModeBean> paymentList) {
        this.paymentList = paymentList;
    }

    public void setRechargeItem(List<RechargeItemBean> rechargeItem) {
        this.rechargeItem = rechargeItem;
    }
}
