/*
 * Decides whether a link should leave the app and, if so, launches it with an Android intent.
 * openExternalLink tries the cases in order: Google Play app pages open the store through a market
 * URI, and Google+ posts and profiles open the Google+ app when it is installed. A third route is
 * checked last. Each opener returns true only after startActivity succeeds, so false tells the
 * caller no app took the link.
 */
package com.sollerix.press.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;

public class ExternalLinkOpener {

    public static boolean openExternalLink(Context context, String link) {

        //Run through the supported external link types here.
        if(isGooglePlayUrl(link)) {

            //This is a link to an app in the Google Play store
            return openInPlayStore(context, link);
        }
        else if(isGooglePlusUrl(link) && isGooglePlusInstalled(context)) {

            //This is a link to content in Google Plus
            return openInGooglePlus(context, link);
        }
        else if(canOpenInBrowser(link) && canOpenInApp(context)) {

            return openInApp(context, link);
        }

        return false;
    }

    /**
     * A null or malformed link makes new URL throw; the exception is swallowed and the link counts
     * as not matching.
     */
    private static boolean isGooglePlayUrl(String link) {

        URL url;
        try {
            url = new URL(link);
            if(url.getHost().equals("play.google.com")  && url.getPath().contains("store/apps/details")) {

                //This is an app in the Google Play Store
                return true;
            }
        }
        catch(Exception e) {
        }

        return false;
    }

    private static boolean openInPlayStore(Context context, String link) {

        if(context != null && link != null && isGooglePlayUrl(link)) {

            try {

                URL url = new URL(link);

                Intent gPlayIntent = new Intent(Intent.ACTION_VIEW);
                gPlayIntent.setData(Uri.parse("market://details?" + url.getQuery()));
                context.startActivity(gPlayIntent);

                return true;

            }
            catch(Exception e) {
            }
        }

        return false;
    }

    private static boolean isGooglePlusUrl(String link) {

        URL url;
        try {
            url = new URL(link);
            // Share pages are excluded, so only posts and profiles go to the app.
            if(url.getHost().equals("plus.google.com") && !url.getPath().contains("share")) {

                //This is a post or profile on Google Plus
                return true;
            }
        }
        catch(Exception e) {
        }

        return false;
    }

    private static boolean isGooglePlusInstalled(Context context) {

        return isPackageInstalled(context, "com.google.android.apps.plus");
    }

    private static boolean openInGooglePlus(Context context, String link) {

        if(context != null && link != null && isGooglePlusUrl(link)) {

            try {

                Intent gPlusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                context.startActivity(gPlusIntent);

                return true;

            }
            catch(Exception e) {
            }
        }

        return false;
    }

    private static boolean canOpenInBrowser(String link) {

        return false;
    }

    private static boolean canOpenInApp(Context context) {

        return false;
    }

    private static boolean openInApp(Context context, String link) {

        return false;
    }

    /**
     * Null arguments return false without a lookup; otherwise NameNotFoundException from
     * PackageManager means the package isn't installed.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {

        if(context == null || packageName == null)
            return false;

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
