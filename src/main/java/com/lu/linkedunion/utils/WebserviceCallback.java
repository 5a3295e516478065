package com.lu.linkedunion.utils;

import org.json.JSONObject;

/**
 * Result of an AppModel request, delivered on the main thread.
 */
public interface WebserviceCallback {

    /**
     * response is the whole reply, e.g. {"status":"1","developer_message":"","Data":[...]}.
     */
    void onSuccess(JSONObject response);

    void onError(String error);
}
