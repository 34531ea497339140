/*
 * Reads a JSON array of tag rows, each naming a tag and a feed_id, into a TagParseResult. Labels
 * are deduplicated by name in a map, while every valid row adds one tag-to-feed pair, so a tag on
 * three feeds yields one Label and three pairs. Rows that fail to parse are logged and skipped.
 */
package com.sollerix.press.base.feedbin.parser;

import android.content.Context;

import com.sollerix.press.base.auth.Credentials;
import com.sollerix.press.base.auth.Label;
import com.sollerix.press.base.exceptions.FeedException;
import com.sollerix.press.base.sync.ResponseChecker;
import com.sollerix.press.base.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedbinTagParser extends ResponseChecker {

  private Context context;

  public FeedbinTagParser(Context context) { this.context = context; }

  public TagParseResult parseTags(String responseString) throws FeedException {

    // This call sits outside the try, so anything it throws reaches the caller.
    checkResponse(responseString);

    TagParseResult result = new TagParseResult(this);

    try {
      final JSONTokener tokener = new JSONTokener(responseString);
      final JSONArray tags = (JSONArray) tokener.nextValue();

      Map tagMap = new HashMap();
      ArrayList taggedFeeds = new ArrayList();
      Label newLabel;
      Credentials newFeedMapping;
      JSONObject object;

      for (int x = 0; x < tags.length(); x++) {
        try {
          object = tags.getJSONObject(x);
          Long idForType = object.getLong("id");  // throws if missing, which skips this tag
          String itemId = object.getString("feed_id");
          String tagName = object.getString("name");

          // E.g. rows ("Tech", "7") and ("Tech", "9") create one Label "Tech" on the first row and
          // reuse it for the second.
          if (!tagMap.containsKey(tagName)) {
            newLabel = new Label();
            newLabel.setLabelId(tagName);       // the name doubles as the id
            newLabel.setName(tagName);

            tagMap.put(tagName, newLabel);
          }

          // Credentials carries the pair: labelId is the tag name and subscriptionId is the feed id.
          // There is one per row, including repeats.
          newFeedMapping = new Credentials();
          newFeedMapping.setLabelId(tagName);
          newFeedMapping.setSubscriptionId(itemId);
          taggedFeeds.add(newFeedMapping);
        } catch (JSONException e) {
          AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Tag Parsing: ", responseString);
        } catch (RuntimeException e) {
          AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Tag Parsing: ", responseString);
        }
      }

      // These are set only after the loop; if the response is not a JSON array, the outer catch
      // skips them and both getters of the returned result give null.
      result.setTagMap(tagMap);
      result.setTaggedFeeds(taggedFeeds);

    } catch (Exception e) {
      AppUtils.logErrorIfNotHtml(context, e, "Feedbin - Tag Parsing: ", responseString);
    }

    return result;

  }
}
