/*
 * Turns a Fever hot links JSON response into a list of HotLink objects. It runs the inherited
 * response check first, then requires auth to equal 1 via isAuthenticated, and walks the links
 * array building one HotLink per entry. A bad entry is logged and skipped so the rest still parse;
 * only the not-authenticated LoggedException and whatever checkResponse throws reach the caller.
 */
package com.sollerix.press.base.fever.parser;

import android.content.Context;

import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.exceptions.LoggedException;
import com.sollerix.press.base.fever.model.HotLink;
import com.sollerix.press.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parse the JSON response when requesting a list of hot links.
 * 
 */
public class FeverHotLinkParser extends FeverParser {

    private Context context;

    public FeverHotLinkParser(Context context) {
        this.context = context;
    }

    /**
     * Returns HotLink objects. An auth failure is thrown; JSON problems are logged rather than
     * thrown, so an empty list may mean either failure or no links.
     */
    public List parseHotLinks(String jsonString) throws LoggedException, FeedException {

        checkResponse(jsonString);
        List links = new ArrayList();

        try {

            // If the body is not a JSON object, such as a top-level array, the cast throws
            // ClassCastException; the outer catch logs it and an empty list is returned.
            JSONObject fullObj = (JSONObject) new JSONTokener(jsonString).nextValue();

            if(isAuthenticated(fullObj) == false) {
                throw new LoggedException("Fever not authenticated.");
            }
            JSONArray arr = fullObj.getJSONArray("links");

            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject obj = arr.getJSONObject(i);

                    HotLink link = new HotLink();
                    link.setId(obj.getLong("id"));
                    link.setFeedId(obj.getLong("feed_id"));
                    link.setItemId(obj.getLong("item_id"));
                    link.setTemperature(obj.getDouble("temperature"));
                    // Flags arrive as integers and only exactly 1 counts as true, so 0 or 2 both
                    // give false.
                    link.setItem(obj.getInt("is_item") == 1);
                    link.setLocal(obj.getInt("is_local") == 1);
                    // is_starred is optional: when absent the link is unstarred. Every other field
                    // is required, and its absence throws JSONException, which skips the whole
                    // entry.
                    link.setStarred(obj.has("is_starred") && obj.getInt("is_starred") == 1);
                    link.setTitle(obj.getString("title"));
                    link.setUrl(obj.getString("url"));
                    link.setItemIds(obj.getString("item_ids"));

                    links.add(link);

                } catch (JSONException je) {
                    // The full response is logged, not just the failing entry.
                    AppUtils.logErrorIfNotHtml(context, je, "Fever - Feed Parsing: ", jsonString);
                } catch (RuntimeException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Fever - Feed Parsing: ", jsonString);
                }
            }
        } catch (LoggedException le) {
            // Rethrown here so the catch-all Exception below does not swallow the auth failure.
            throw le;
        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Fever - Feed Parsing: ", jsonString);
        }

        return links;
    }

}
