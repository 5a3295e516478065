package com.lu.linkedunion.listeners;

import com.lu.linkedunion.ui.member_profile.model.FormModel;

import java.util.List;

/**
 * Called by the form adapter when its submit button is pressed, with the rows as edited.
 */
public interface SubmitMemberInfoListener {

    void callback(List<FormModel> dataList);
}
