package com.amazonaws.com.google.gson;

/**
 * Stand-in for the Gson copy that older AWS Android SDK jars carried as
 * com.amazonaws.com.google.gson.Gson (no served jar has it): hands on to com.google.gson.Gson.
 */
public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
