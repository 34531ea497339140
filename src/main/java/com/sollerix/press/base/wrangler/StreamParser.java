/*
 * Parses the "streams" array of a Feed Wrangler response into Label objects. Each label takes the
 * numeric stream_id, turned into text, as its id and the title as its name. Streams that fail to
 * parse are logged and skipped; an unreadable response is logged and gives an empty list.
 */
package com.sollerix.press.base.wrangler;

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

public class StreamParser extends ResponseChecker {

    /**
     * JSON keys read from each stream entry; the id must be numeric because it is read with
     * getLong.
     */
    private final String streamsKey = "streams";
    private final String streamIdKey = "stream_id";
    private final String titleKey = "title";
    private final String feedsKey = "feeds";
    private final String feedIdKey = "feed_id";

    private Context context;

    public StreamParser(Context context) {
        this.context = context;
    }

    /**
     * checkResponse can throw FeedException before parsing starts, and after that nothing is
     * thrown. The list holds the labels parsed before any failure, in response order.
     */
    public List parseStreams(String resultString) throws FeedException {

        checkResponse(resultString);

        List streams = new ArrayList();

        try {
            JSONArray streamsArray = ((JSONObject) new JSONTokener(resultString).nextValue()).getJSONArray(streamsKey);

            for (int i = 0; i < streamsArray.length(); i++) {

                try {
                    JSONObject jsonStream = streamsArray.getJSONObject(i);

                    // A stream_id of 42 becomes the label id "42"; a non-numeric or missing id
                    // throws JSONException and drops that stream.
                    Long id = jsonStream.getLong(streamIdKey);
                    String title = jsonStream.getString(titleKey);

                    Label stream = new Label();
                    stream.setLabelId(id.toString());
                    stream.setName(title);

                    streams.add(stream);

                } catch (JSONException e) {
                    AppUtils.logErrorIfNotHtml(context, e, "Feed Wrangler - Stream Parsing: ", resultString);
                } catch (RuntimeException ex) {
                    AppUtils.logErrorIfNotHtml(context, ex, "Feed Wrangler - Stream Parsing: ", resultString);
                }
            }
        } catch (Exception e) {
            AppUtils.logErrorIfNotHtml(context, e, "Feed Wrangler - Stream Parsing: ", resultString);
        }

        return streams;
    }

}
