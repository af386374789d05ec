package com.garvalin.edusensenote.fees.model;

/**
 * A saved payment card; only its number is shown (masked) in the saved cards list.
 */
public class Cards {
    private String card_number;

    public String getCard_number() {
        return card_number;
    }
}
