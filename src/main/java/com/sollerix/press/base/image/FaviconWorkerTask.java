package com.sollerix.press.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sollerix.press.base.ServiceNames;
import com.sollerix.press.base.fever.model.FeverFeed;
import com.sollerix.press.base.exceptions.ReportedException;
import com.sollerix.press.base.auth.Subscription;
import com.sollerix.press.base.images.BitmapFetcher;
import com.sollerix.press.base.util.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/*
 * This task retrieves the Favicon for each of the given subscriptions
 * and saves it as a PNG file in the app's files directory.
 */
public class FaviconWorkerTask extends AsyncTask {

    private Context context;
    private FaviconCallback callback;

    public FaviconWorkerTask(Context context, FaviconCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] data) {
        // This cast needs the caller to pass a real Subscription[], not an Object[], or it throws
        // ClassCastException.
        return downloadSubscriptions((Subscription[]) data);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        callback.onFaviconSaved((Integer) values[0]);
    }

    // Retrieve the html from the page and then parse out the favicon url.
    // Next, fetch the bitmap and save it to a file. This method is run in
    // a non-main thread.
    protected Integer downloadSubscriptions(Subscription... subs) {
        Integer count = 0;
        try {
            // An exception ends the loop for the rest of this set. The count saved so far is still
            // returned.
            for (Subscription subscription : subs) {
                boolean isFeverSubscription = subscription instanceof FeverFeed;
                Bitmap image = fetchFavicon(subscription.getHtmlUrl());
                // Fever subscriptions get a "fever_" prefix, e.g. subscription_fever_7.png.
                String faviconPath = "subscription_" + (isFeverSubscription ? "fever_" : "") + subscription.getRowId() + ".png";
                if (image != null) {
                    boolean success = false;
                    OutputStream os = null;
                    try {
                        // MODE_PRIVATE replaces any existing file with this name.
                        os = new BufferedOutputStream(context.openFileOutput(faviconPath, Context.MODE_PRIVATE));
                        // PNG is lossless, so the quality value is ignored.
                        success = image.compress(Bitmap.CompressFormat.PNG, 100, os);
                    } finally {
                        if (os != null) {
                            os.close();
                        }
                    }
                    if (success) {
                        // Passed on through publishProgress, so the callback runs on the main thread.
                        publishProgress(subscription.getRowId());
                        count++;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logError(FaviconWorkerTask.class, ServiceNames.imageServiceName, "Exception while downloading images: " + ex.getStackTrace());
        }
        return count;
    }

    // Retrieve the image from the given URL. First, it retrieves the html doc
    // and attempts to parse out the appropriate favicon (apple-touch) and then
    // later falls back to the standard favicon name. If it finds neither it
    // returns null. This method is run in a non-main thread.
    private static Bitmap fetchFavicon(String url) {

        String html = null;
        URL imageURL = null;
        Bitmap image = null;
        URL requestUrl = null;
        String href = null;
        Elements links = new Elements();

        try {
            requestUrl = new URL(url);
            String host = new URL(requestUrl.getProtocol() + "://" + requestUrl.getAuthority()).toString();

            // Try to get all favicons from the page
            try {
                // fetchPageHtml never returns null and gives "" on failure. An empty page returns
                // null here, without trying the naming conventions below.
                html = fetchPageHtml(host);

                if (html != null && html.length() > 0) {
                    Document doc = Jsoup.parse(html);
                    links  = doc.select("link[rel]");

                } else {
                    return null;
                }
            } catch (Exception ex) {
                // A parse failure continues with no links, so only the conventional paths are
                // tried.
                Logger.logError(FaviconWorkerTask.class, ServiceNames.imageServiceName, "Error, could not parse html document for: " + host);
            }

            // Look for a linked retina icon first
            if (links != null && links.size() > 0) {
                for (Element link : links) {
                    // The first link whose rel contains apple-touch-icon and whose href is
                    // non-empty wins.
                    if (link.attr("rel").contains("apple-touch-icon") || link.attr("rel").contains("apple-touch-icon-precomposed")) {
                        String linkHref = link.attr("href");
                        if (linkHref != null && linkHref.length() > 0) {
                            href = linkHref;
                            break;
                        }
                    }
                }
            }

            if (href != null) {
                imageURL = resolveUrl(host, href);
                image = fetchBitmap(imageURL);
                if (image != null) {
                    return image;
                }
            }

            // Try apple-touch-icon by naming convention
            imageURL = resolveUrl(host, "/apple-touch-icon.png");
            image = fetchBitmap(imageURL);
            if (image != null) {
                return image;
            }

            // If we don't have the retina, try loading a regular icon,
            // falling back to the retina link found above
            String iconHref = href;
            if (links != null && links.size() > 0) {
                for (Element link : links) {
                    if (link.attr("rel").contains("icon")) {
                        String linkHref = link.attr("href");
                        if (linkHref != null && linkHref.length() > 0) {
                            iconHref = linkHref;
                            break;
                        }
                    }
                }
            }

            // Try the icon linked from the page
            if (iconHref != null) {
                imageURL = resolveUrl(host, iconHref);
                image = fetchBitmap(imageURL);
                if (image != null) {
                    return image;
                }
            }

            // Try icon by naming convention
            imageURL = resolveUrl(host, "/favicon.ico");
            // The result of this last attempt is returned, even if it is null.
            image = fetchBitmap(imageURL);

        } catch (MalformedURLException ex) {
            Logger.logError(FaviconWorkerTask.class, ServiceNames.imageServiceName, "Invalid image url for: " + url);
        }

        return image;
    }

    /*
     * Retrieve the bitmap from the url, or null if it cannot be fetched.
     */
    public static Bitmap fetchBitmap(URL url) {
        Bitmap image = null;
        try {
            // A ReportedException becomes null, so the caller goes on to the next fallback.
            image = BitmapFetcher.fetch(url);
        } catch (ReportedException reported) {
            // Ignore errors
        }

        return image;
    }

    private static URL resolveUrl(String host, String href) throws MalformedURLException {
        URL result;

        // Url is absolute, don't change
        if (href.startsWith("http")) {
            result = normalizeUrl(href);

        // Add missing protocol
        } else if (href.startsWith("www.")) {
            result = normalizeUrl("http://" + href);

        // Url is relative, resolve with host
        } else if (!href.startsWith("/")) {
            result = normalizeUrl(host + "/" + href);

        // Url resolved with host
        } else {
            result = normalizeUrl(host + href);
        }

        return result;
    }

    private static URL normalizeUrl(String url) throws MalformedURLException {
        try {
            // The multi-argument URI constructor quotes illegal characters, e.g. a space becomes
            // %20. A port of -1 means none. On a URISyntaxException the unescaped URL is used.
            URL netUrl = new URL(url);
            /*
             * Normalizing using the URI constructor method, escapes any characters
             * in URL that aren't allowed.
             */
            URI uri = new URI(netUrl.getProtocol(), netUrl.getUserInfo(), netUrl.getHost(), netUrl.getPort(),
                    netUrl.getPath(), netUrl.getQuery(), netUrl.getRef());

            return uri.toURL();
        } catch (URISyntaxException e) {
            return new URL(url);
        }
    }

    private static String fetchPageHtml(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            URL requestUrl = new URL(url);
            URLConnection connection = requestUrl.openConnection();
            // Timeouts are in milliseconds: 5 s to connect and 10 s per read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;
            // readLine strips line breaks, so lines are joined without separators. Reading stops
            // after the line holding </head>, since icon links live in the head.
            while((line = reader.readLine())!= null){
                sb.append(line);

                if (line.contains("</head>")) {
                    break;
                }
            }
            reader.close();
        } catch (Exception ex) {
            // On failure, whatever was read so far is returned, possibly "".
            Logger.logError(FaviconWorkerTask.class, ServiceNames.imageServiceName, "Error getting source: " + ex.getStackTrace());
        }

        return sb.toString();
    }
}
