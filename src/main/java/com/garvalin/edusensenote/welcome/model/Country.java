package com.garvalin.edusensenote.welcome.model;

/**
 * A country of the dial-code picker (an entry of assets/countryList.json): name, dial code and
 * ISO code.
 */
public class Country {
    private String countryname;
    private String countrycode;
    private String iso;

    public Country(String countryname, String countrycode, String iso) {
        this.countryname = countryname;
        this.countrycode = countrycode;
        this.iso = iso;
    }

    public String getCountryname() {
        return countryname;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getIso() {
        return iso;
    }
}
