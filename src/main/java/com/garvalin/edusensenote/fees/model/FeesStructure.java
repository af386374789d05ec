package com.garvalin.edusensenote.fees.model;

import java.util.ArrayList;

/**
 * One fee category with its fees: the category id and name, the category total as text, and the
 * category's FeesModel list. An empty id and name stand for fees without a category.
 */
public class FeesStructure {
    private String id;
    private String name;
    private String totalAmount;
    private ArrayList<FeesModel> feesModelArrayList;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public ArrayList<FeesModel> getFeesModelArrayList() {
        return feesModelArrayList;
    }

    public void setFeesModelArrayList(ArrayList<FeesModel> feesModelArrayList) {
        this.feesModelArrayList = feesModelArrayList;
    }
}
