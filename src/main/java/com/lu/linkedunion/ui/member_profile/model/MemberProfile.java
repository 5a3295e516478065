/*
 * Plain holder for the saved member profile fields, read through getters only. Nothing here
 * assigns the fields besides their initialisers. Each getter returns "" in place of null, so
 * callers can use any value without a null check. A field that is never set keeps its "" default.
 */
package com.lu.linkedunion.ui.member_profile.model;

/**
 * Member profile as saved in MyJSON under "member_profile". user_image is a file name under
 * API.USER_PROFILE_IMAGE_PATH.
 */
public class MemberProfile {

    private String name = "";
    private String email = "";
    private String cell = "";
    private String address = "";
    private String city = "";
    private String state = "";
    private String zip = "";
    private String industry = "";
    private String industry_1 = "";
    private String industry_2 = "";
    private String user_image = "";

    public String getName() {
        return name != null ? name : "";
    }

    public String getEmail() {
        return email != null ? email : "";
    }

    public String getCell() {
        return cell != null ? cell : "";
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

    public String getIndustry() {
        return industry != null ? industry : "";
    }

    public String getIndustry_1() {
        return industry_1 != null ? industry_1 : "";
    }

    public String getIndustry_2() {
        return industry_2 != null ? industry_2 : "";
    }

    public String getUser_image() {
        return user_image != null ? user_image : "";
    }
}
