/*
 * Checks the raw answer with checkResponse, which may throw FeedException, then reads it as a JSON
 * array and builds one Label per element. Parse faults are logged through logErrorIfNotHtml, not
 * thrown, and the returned list is never null.
 */
package com.sollerix.press.base.sync.feedly.parse;

import android.content.Context;

import com.sollerix.press.base.auth.Label;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.sync.ResponseChecker;
import com.sollerix.press.base.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Maps each entry of the /categories array to a Label: id becomes the label id, label the name.
 * A bad entry is logged and skipped.
 */
public class FeedlyCategoryParser extends ResponseChecker {

    private Context context;

    public FeedlyCategoryParser(Context context) {
        this.context = context;
    }

    public List parseCategories(String jsonString) throws FeedException {

        checkResponse(jsonString);

        List categories = new ArrayList();

        try {
            // A body whose top value is not an array makes this cast throw; the outer catch logs
            // it and an empty list is returned.
            JSONArray arr = (JSONArray) new JSONTokener(jsonString).nextValue();

            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject obj = arr.getJSONObject(i);

                    Label category = new Label();
                    category.setLabelId(obj.getString("id"));
                    category.setName(obj.getString("label"));

                    categories.add(category);
                } catch (JSONException e) {
                    // The per-element try keeps the loop going: for example, if the element at
                    // index 2 of 5 lacks "label", the other four still yield labels.
                    AppUtils.logErrorIfNotHtml(context, e, "Feedly - Category Parsing - ", jsonString);
                }
            }
        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Feedly - Category Parsing - ", jsonString);
        }

        return categories;
    }
}
