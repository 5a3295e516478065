package com.lu.linkedunion.model;

public class Enums {

    /**
     * Languages the app can be shown in.
     */
    public enum LANGUAGE_TYPE {
        ENGLISH,
        SPANISH
    }
}
