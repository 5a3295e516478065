package com.lu.linkedunion.ui.member_profile.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row of a form (member questions from the server, or the workplace violation form). The
 * adapters write user input straight into the public fields, so value and isLocked are never null
 * unless the JSON says so. type names the row kind; getRowType turns it into the adapter's view type.
 */
public class FormModel {

    public String title = "";
    public String placeHolder = "";
    public String apiKey = "";
    public String value = "";
    public String type = "";
    public String isRequired = "false";
    public String isLocked = "false";
    public String showInMemberProfile = "false";
    public String dependentOn = "";
    /**
     * Options written as "parent*****label"; only the last segment is shown.
     */
    public List<String> dropDownData = new ArrayList<>();
    /**
     * When set, a dependent dropdown takes its options from here instead of dropDownData.
     */
    public List<String> dependentDropDownData;
    public String rightButtonTitle = "";
    public String checkboxValue01 = "";
    public String checkboxValue02 = "";

    public FormModel() {
    }

    public FormModel(String type) {
        this.type = type;
    }

    public FormModel(String title, String type) {
        this.title = title;
        this.type = type;
    }

    /**
     * Button row: placeHolder is the left button's label.
     */
    public FormModel(String type, String placeHolder, String rightButtonTitle) {
        this.type = type;
        this.placeHolder = placeHolder;
        this.rightButtonTitle = rightButtonTitle;
    }

    /**
     * Row with two labelled checkboxes.
     */
    public FormModel(String title, String checkboxValue01, String checkboxValue02, String type, String apiKey, String isRequired) {
        this.title = title;
        this.checkboxValue01 = checkboxValue01;
        this.checkboxValue02 = checkboxValue02;
        this.type = type;
        this.apiKey = apiKey;
        this.isRequired = isRequired;
    }

    public FormModel(String title, String placeHolder, String apiKey, String isRequired, String type, String isLocked, String showInMemberProfile) {
        this.title = title;
        this.placeHolder = placeHolder;
        this.apiKey = apiKey;
        this.isRequired = isRequired;
        this.type = type;
        this.isLocked = isLocked;
        this.showInMemberProfile = showInMemberProfile;
    }

    public void setDropDownData(List<String> dropDownData) {
        this.dropDownData = dropDownData;
    }

    /**
     * View type of the row, 1 to 15. An unknown or missing type is shown as a text field (3).
     */
    public int getRowType() {
        String rowType = type == null ? "" : type.toLowerCase(Locale.ROOT);
        switch (rowType) {
            case "title":
                return 1;
            case "subtitle":
                return 2;
            case "textfield":
                return 3;
            case "textview":
                return 4;
            case "dropdown":
                return 5;
            case "separator":
                return 6;
            case "buttons":
                return 7;
            case "switch":
                return 8;
            case "multiselect":
                return 9;
            case "date":
                return 10;
            case "singlecheckbox":
                return 11;
            case "multiplecheckbox":
                return 12;
            case "termscheckbox":
                return 13;
            case "reqnoticheckbox":
                return 14;
            case "production":
                return 15;
            default:
                return 3;
        }
    }
}
