/*
 * Holds one user record as plain strings. The constructor stores every argument exactly as given,
 * so a null argument stays null in its field. Each getter then turns a null field into "" when it
 * is read. Callers can therefore compare or concatenate any value without a null check. Nothing
 * can change the fields after construction, because the class has no setters.
 */
package com.lu.linkedunion.ui.authentication.model;

/**
 * Signed-in user as stored in the user table. The constructor takes the fields in the order of the
 * user table's columns; null arguments read back as "".
 */
public class User {

    /**
     * The constructor assigns every field, so these "" initial values are always replaced. The
     * getters, not these initialisers, are what turn nulls into "".
     */
    private String id = "";
    private String app_user_id = "";
    private String name = "";
    private String email = "";
    private String user_image = "";
    private String activate = "";
    private String industry = "";
    private String industry_1 = "";
    private String industry_2 = "";
    private String address = "";
    private String city = "";
    private String state = "";
    private String zip = "";
    private String cell = "";
    private String registeredToVote = "";
    private String dateOfBirth = "";
    private String employeeID = "";
    private String socialSecurityNumber = "";
    private String approved = "";

    /**
     * The arguments are all Strings and are matched only by position. Swapping two adjacent
     * arguments, such as city and state, compiles cleanly but stores each value in the wrong
     * field.
     */
    public User(String id, String app_user_id, String name, String email, String user_image, String activate, String industry, String industry_1, String industry_2, String address, String city, String state, String zip, String cell, String registeredToVote, String dateOfBirth, String employeeID, String socialSecurityNumber, String approved) {
        this.id = id;
        this.app_user_id = app_user_id;
        this.name = name;
        this.email = email;
        this.user_image = user_image;
        this.activate = activate;
        this.industry = industry;
        this.industry_1 = industry_1;
        this.industry_2 = industry_2;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.cell = cell;
        this.registeredToVote = registeredToVote;
        this.dateOfBirth = dateOfBirth;
        this.employeeID = employeeID;
        this.socialSecurityNumber = socialSecurityNumber;
        this.approved = approved;
    }

    public String getId() {
        // Every getter below follows this pattern: it returns the field, or "" when the field is
        // null. An empty string from a getter can therefore mean either an empty value or a
        // missing one.
        return id != null ? id : "";
    }

    public String getApp_user_id() {
        return app_user_id != null ? app_user_id : "";
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    public String getUser_image() {
        return user_image != null ? user_image : "";
    }

    public String getActivate() {
        return activate != null ? activate : "";
    }

    public String getIndustry() {
        return industry != null ? industry : "";
    }

    public String getIndustry_1() {
        return industry_1 != null ? industry_1 : "";
    }

    public String getIndustry_2() {
        return industry_2 != null ? industry_2 : "";
    }

    public String getAddress() {
        return address != null ? address : "";
    }

    public String getCity() {
        return city != null ? city : "";
    }

    public String getState() {
        return state != null ? state : "";
    }

    public String getZip() {
        return zip != null ? zip : "";
    }

    public String getCell() {
        return cell != null ? cell : "";
    }

    public String getRegisteredToVote() {
        return registeredToVote != null ? registeredToVote : "";
    }

    public String getDateOfBirth() {
        return dateOfBirth != null ? dateOfBirth : "";
    }

    public String getEmployeeID() {
        return employeeID != null ? employeeID : "";
    }

    public String getSocialSecurityNumber() {
        return socialSecurityNumber != null ? socialSecurityNumber : "";
    }

    public String getApproved() {
        // approved, like activate, is a free-form string; nothing here restricts which values it
        // may hold.
        return approved != null ? approved : "";
    }
}
