package com.sollerix.press.base.fever.parser;

import android.content.Context;

import com.sollerix.press.base.auth.Label;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parse the JSON response when requesting a list of groups.
 * 
 */
public class FeverGroupParser extends FeverParser {

    private Context context;

    public FeverGroupParser(Context context) {
        this.context = context;
    }

    /**
     * Returns Labels whose id is the numeric group id as a string, e.g. 7 becomes "7". An auth
     * failure is thrown; other failures outside a single entry are logged, and whatever was
     * collected so far is returned, possibly an empty list.
     */
    public List parseGroups(String jsonString) throws LoggedException, FeedException {

        checkResponse(jsonString);

        List groups = new ArrayList();

        try {

            // A top-level value that is not an object throws ClassCastException, which is handled
            // below.
            JSONObject fullObj = (JSONObject) new JSONTokener(jsonString).nextValue();

            if(isAuthenticated(fullObj) == false) {
                throw new LoggedException("Fever not authenticated.");
            }

            JSONArray arr = fullObj.getJSONArray("groups");

            for (int i = 0; i < arr.length(); i++) {
                // Starts empty so the per-entry log prints "{}" if the entry itself can't be read.
                JSONObject obj = new JSONObject();
                // A bad entry is logged and skipped; the remaining entries still parse.
                try {
                    obj = arr.getJSONObject(i);

                    Label group = new Label();
                    group.setLabelId(Integer.toString(obj.getInt("id")));
                    group.setName(obj.getString("title"));

                    groups.add(group);

                } catch (JSONException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Fever - Group Parsing - ", obj.toString());
                }

            }

        } catch (LoggedException le) {
            throw le;
        } catch (JSONException je) {
            AppUtils.logErrorIfNotHtml(context, je, "Fever - Group Parsing - ", jsonString);
        } catch (ClassCastException cce) {
            AppUtils.logErrorIfNotHtml(context, cce, "Fever - Group Parsing - ClassCastException - ", jsonString);
        } 
        catch(Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Fever - Group Parsing - ", jsonString);
        }

        return groups;
    }

}
