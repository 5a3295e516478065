package com.lu.linkedunion.listeners;

import org.json.JSONObject;

/**
 * Result of a NetworkHandler request, delivered on the main thread.
 */
public interface ServiceListener {

    /**
     * response is the reply; callers read it with new JSONObject(response.toString()).
     */
    void success(Object response);

    /**
     * The request failed; response holds what the server sent, if anything.
     */
    void fail(JSONObject response);
}
