package com.sollerix.press.base.fever.parser;

import com.sollerix.press.base.sync.ResponseChecker;
import com.sollerix.press.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base functionality for parsing Fever JSON. In particular, checking
 * the response for auth errors.
 */
public class FeverParser extends ResponseChecker {

    /**
     * Only an "auth" value of exactly 1 counts. A missing or non-integer value is logged and
     * treated as not authenticated.
     */
    protected boolean isAuthenticated(JSONObject obj) {
        boolean authenticated = true;
        try {
            if(obj.getInt("auth") != 1) {
                authenticated = false;
            }
        } catch (JSONException e) {
            Logger.logException(e);
            authenticated = false;
        }
        return authenticated;
    }

}
