/*
 * Describes one purchasable recharge item. It holds price strings, a currency symbol, a type and a
 * days count, a name, remarks and an image source, three tip strings and two renewal costs, and a
 * selection flag. Every field is public and also has an accessor, so both styles reach the same
 * value. The class extends HttpResponse and is marked Serializable. Only the implicit no-argument
 * constructor exists.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

import java.io.Serializable;

public class RechargeItemBean extends HttpResponse implements Serializable {

    public String discRemark;
    /**
     * The price values cost, costShow, dPrice, renewCost and renewCostFirst are all Strings, so no
     * arithmetic happens here. Any sum or comparison needs parsing first, and it must handle null
     * or non-numeric text.
     */
    public String cost;
    public String symbol;
    public String costShow;
    public int type;
    public int days;
    public String name;
    public String remark;
    public String imageSrc;
    public int id;
    /**
     * productionType starts at 1, not 0, so an item reports 1 until setProductionType changes it.
     */
    public int productionType = 1;
    /**
     * isSelect starts false; setSelect changes it.
     */
    public boolean isSelect = false;
    /**
     * The accessors for dPrice are getdPrice and setdPrice, with a lowercase d directly after get
     * and set.
     */
    public String dPrice;
    public String tip1;
    public String tip2;
    public String tip3;

    /**
     * renewCost and renewCostFirst stay null until set, like every other String field except none
     * here has a default.
     */
    public String renewCost;

    public String renewCostFirst;

    public String getCost() {
        return cost;
    }

    public String getCostShow() {
        return costShow;
    }

    public int getDays() {
        return days;
    }

    public String getDiscRemark() {
        return discRemark;
    }

    public int getId() {
        return id;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getName() {
        return name;
    }

    public int getProductionType() {
        return productionType;
    }

    public String getRemark() {
        return remark;
    }

    public String getRenewCost() {
        return renewCost;
    }

    public String getRenewCostFirst() {
        return renewCostFirst;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCostShow(String costShow) {
        this.costShow = costShow;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDiscRemark(String discRemark) {
        this.discRemark = discRemark;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductionType(int productionType) {
        this.productionType = productionType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRenewCost(String renewCost) {
        this.renewCost = renewCost;
    }

    public void setRenewCostFirst(String renewCostFirst) {
        this.renewCostFirst = renewCostFirst;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTip1() {
        return tip1;
    }

    public String getTip2() {
        return tip2;
    }

    public String getTip3() {
        return tip3;
    }

    public String getdPrice() {
        return dPrice;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    public void setTip2(String tip2) {
        this.tip2 = tip2;
    }

    public void setTip3(String tip3) {
        this.tip3 = tip3;
    }

    public void setdPrice(String dPrice) {
        this.dPrice = dPrice;
    }
}
