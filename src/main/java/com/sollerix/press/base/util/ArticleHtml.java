/*
 * Builds a complete HTML page for one feed item, shown in a WebView either as a list entry or as a
 * full article. buildArticleHtml reads theme, alignment, font and link preferences plus color and
 * dimension resources, and bakes them into an inline stylesheet. It then adds a script block of
 * global functions and a document-ready handler that reshapes the feed markup; getYoutubeScript
 * and getImageResizeScript supply parts of that script. formatDateline and buildByline produce the
 * header text, and getHexColor the CSS colors. The page needs jQuery from the app assets and a
 * host object named FeedSummaryPagerFragment for its image and video callbacks.
 */
package com.sollerix.press.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.sollerix.press.base.AppConstants;
import com.sollerix.press.base.PressPreferences;
import com.sollerix.press.base.ColorResources;
import com.sollerix.press.base.DimenIds;
import com.sollerix.press.base.auth.Feed;

import java.util.Calendar;
import java.util.Date;

public class ArticleHtml {

    /**
     * Parallel tables indexed by the summary font setting: index i gives the article font size and
     * its line height in px, so index 3 gives 16px text on 24px lines. Both arrays must keep the
     * same length, because the page script bounds its index by fontSizes.length alone.
     */
    public static final Integer[] fontSizes = {13, 14, 15, 16, 17, 18, 19, 20, 22, 24, 28, 32};
    public static final Integer[] lineHeights = {19, 21, 23, 24, 25, 27, 28, 29, 31, 32, 36, 40};

    //Code blocks are shown this many px smaller than the article text
    public static final Integer codeFontSizeStep = 2;

    /**
     * Returns null when context is null, otherwise the whole page as one string. in_list selects
     * the list layout: larger heading sizes, narrower blockquote padding in portrait, and
     * 400px-wide YouTube thumbnails instead of 640px.
     */
    public static String buildArticleHtml(Context context, Feed item, boolean in_list) {

        String html = null;

        if(context == null){return html;}

        // The same class name goes on body, header and content, so the stylesheet color rules and
        // the page's theme-switch functions both key off it.
        boolean light_theme = PressPreferences.isUseLightTheme(context);
        String theme_class = light_theme ? "lightTheme" : "darkTheme";

        //Text colors
        String light_content_color = getHexColor(context, ColorResources.press_article_body_text);
        // Light and dark colors are both emitted whatever the current theme, so the page can
        // switch themes in place without being rebuilt; only the link color is fixed at build
        // time.
        String dark_content_color = getHexColor(context, ColorResources.dt_article_body_text);
        String light_metadata_color = getHexColor(context, ColorResources.press_font_light_gray);
        String dark_metadata_color = getHexColor(context, ColorResources.dt_font_light);
        String light_title_color = getHexColor(context, ColorResources.press_article_title_text);
        String dark_title_color = getHexColor(context, ColorResources.dt_font_ultra_light);
        String link_color = getHexColor(context, light_theme ? ColorResources.press_red : ColorResources.dt_press_red);

        Configuration config = context.getResources().getConfiguration();
        boolean landscape_orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Side padding is 15% only for a full article in landscape and 5% otherwise; blockquotes
        // get 12px per side only for a list entry in portrait and 22px otherwise.
        int padding_percent = in_list ? 5 : landscape_orientation ? 15 : 5;
        int blockquote_padding = in_list && !landscape_orientation ? 12 : 22;
        int article_padding_bottom = AppUtils.dpToPx(context, 30);
        String byline = buildByline(item);
        String dateline = formatDateline(context, item);
        // The tables become JavaScript array literals such as "13,14,15,…", so the page can resize
        // text without calling back into Java.
        String content_font_size = TextUtils.join(",", fontSizes);
        String content_line_height = TextUtils.join(",", lineHeights);

        float title_font_size = context.getResources().getInteger(DimenIds.title_font_size);
        float author_font_size = context.getResources().getInteger(DimenIds.author_font_size);
        // Used as an index into fontSizes and lineHeights, so a stored value outside 0..11 throws
        // ArrayIndexOutOfBoundsException while the stylesheet is built.
        int article_font_setting = PressPreferences.getSummaryFontSetting(context);

        // Subtracted from every heading size below: 0 in a list and 4 in a full article. With a
        // title size of 24, a full-article h1 is 24 − (4 + 2) = 18px, while a list h1 is 22px.
        int rtl_adjustment = in_list ? 0 : 4;
        // Only a text direction of exactly 1 counts as right-to-left; every other value gives
        // left-to-right.
        boolean rtl = item.getTextDirection() == 1 ? true : false;
        String rtlFormatting = rtl ? "direction: rtl;" : "direction: ltr;";

        String text_alignment_css = "";
        String headline_alignment = "";
        String body_alignment = "";
        // Setting 0 follows the item's direction, setting 1 forces right, and setting 2 justifies
        // the body with a headline matching the direction. body_alignment is later applied to
        // dir='rtl' elements and text_alignment_css to dir='ltr' ones, so with setting 0, RTL
        // paragraphs stay right-aligned even inside a left-aligned item. Any other setting leaves
        // all three strings empty.
        switch(PressPreferences.getSummaryTextAlignSetting(context)) {
            case 0 : 
                text_alignment_css = "right"; body_alignment = "right";
            
                if(rtl) {
                    headline_alignment = "text-align:right;";
                } else {
                    text_alignment_css = "left";
                    headline_alignment = "text-align:left;";
                }
                break;
            case 1 : 
                text_alignment_css = "right"; body_alignment = "right";
                headline_alignment = "text-align:right;";
                break;
            case 2 : 
                text_alignment_css = "justify"; body_alignment = "justify";
                if(rtl) {
                    headline_alignment = "text-align:right;";
                } else {
                    headline_alignment = "text-align:left;";
                }
                break;
        }
        String headline_custom_css = "text-align:" + text_alignment_css + ";";
        
        //Check link settings
        String underline_links = PressPreferences.isUnderlineLinks(context) ? "text-decoration:underline !important;" : "text-decoration:none !important;";

        // fontNames and fontKeys are read with the same index, so fontKeys needs at least as many
        // entries as fontNames. Each family gets three faces from the assets: key.ttf,
        // key-bold.ttf and key-italic.ttf.
        String fontFaces = "";
        for (int i = 0; i < AppConstants.fontNames.length; i++) {
            //Regular
            fontFaces += "@font-face {" +
                    "font-family: '" + AppConstants.fontNames[i] + "'; " +
                    "src: url('file:///android_asset/" + AppConstants.fontKeys[i] + ".ttf'); " +
                    "font-weight: normal;} ";
            //Bold
            fontFaces += "@font-face {" +
                    "font-family: '" + AppConstants.fontNames[i] + "'; " +
                    "src: url('file:///android_asset/" + AppConstants.fontKeys[i] + "-bold.ttf'); " +
                    "font-weight: bold;} ";
            //Italic
            fontFaces += "@font-face {" +
                    "font-family: '" + AppConstants.fontNames[i] + "'; " +
                    "src: url('file:///android_asset/" + AppConstants.fontKeys[i] + "-italic.ttf'); " +
                    "font-weight: normal; font-style:italic;} ";
        }
                           
        // jQuery loads in the head, so $ is already defined when the inline script in the body
        // runs.
        String html_head_insert = "<!DOCTYPE html><html><head>";
        html_head_insert += "<script type='text/javascript' src='" + "file:///android_asset/" + "jquery-2.0.3.min.js'></script>";
        // The !important rules override widths, floats and colors carried by the feed markup. b
        // and strong render at normal weight (400) while headings stay bold. Code and pre text is
        // codeFontSizeStep smaller than the body, so 16px text gives 14px code.
        html_head_insert += "<style>" +
            fontFaces +
            "body{background-color:transparent;padding-left:" + padding_percent + "%; padding-right:" + padding_percent + "%;" +
            "-webkit-tap-highlight-color:rgba(200,200,200,0.5) !important; font-family: 'Roboto',sans-serif; " +
            rtlFormatting + "}" +

            "table,tr{width:100% !important;}" +
            "div,table{display:block;}" +

            "div,table,tr,td,p,span,ul,ol,h1,h2,h3,h4,h5,h6,a{max-width:100% !important; -webkit-tap-highlight-color:rgba(0,0,0,0);}" +

            //Link formatting
            "a,a:visited,a:active{color:" + link_color + " !important; " + underline_links + " background:none !important; " +
            "-webkit-tap-highlight-color:rgba(200,200,200,0.5) !important;}" +

            //Headline formatting
            "b,strong{font-weight:400 !important;}" +
            "h1,h2,h3,h4,h5,h6{font-weight:bold !important;}" +

            //Heading sizes step down from title_font_size
            "h1{font-size:" + (title_font_size - (rtl_adjustment + 2)) + "px !important;}" +
            "h2{font-size:" + (title_font_size - (rtl_adjustment + 3)) + "px !important;}" +
            "h3{font-size:" + (title_font_size - (rtl_adjustment + 4)) + "px !important;}" +
            "h4{font-size:" + (title_font_size - (rtl_adjustment + 5)) + "px !important;}" +
            "h5{font-size:" + (title_font_size - (rtl_adjustment + 6)) + "px !important;}" +
            "h6{font-size:" + (title_font_size - (rtl_adjustment + 7)) + "px !important;}" +

            "img{border:none !important;float:none !important; height:auto !important; padding:7px 0px !important; margin:0px !important;}" +

            //Setup image display so that they'll be centered and only as big as the content container
            "img,video,iframe{display:block; margin-top:20px; margin-bottom:20px; margin-left:auto !important; margin-right:auto !important; max-width:100% !important;}" +

            "img.youtube-video{-webkit-tap-highlight-color:rgba(160,160,160,100) !important;}" +

            "p{display:block; clear:both; margin-top:5px;}" +
            "blockquote{padding:0px " + blockquote_padding + "px 0px " + blockquote_padding + "px !important; margin:0px !important;}" +

            //Custom press styles (header section)
            "#press-container{padding-top:15px; padding-bottom:5px;" + headline_alignment + "}" +
            "#press-link{display:block; text-decoration:none !important;}" +

            "#press-date{font-size:" + author_font_size + "px !important; font-style:italic !important; margin:0 0 3px 0; padding:0; font-weight:500 !important;}" +
            "#press-title{line-height:normal !important; font-size:" + title_font_size + "px !important; font-weight:400 !important; " +
            "margin:0; padding:0px; word-wrap:break-word;}" +
            "#press-author{line-height:normal !important; font-size:" + author_font_size + "px !important; font-weight:500 !important; " +
            "margin:0px 0 10px 0; padding:7px 0px;}" +

            //Size the actual article content
            "#press-content{font-size:" + fontSizes[article_font_setting] + "px;line-height:" + lineHeights[article_font_setting] + "px; " +
            "font-family: '" + AppConstants.fontNames[PressPreferences.getSummaryFontFamilySetting(context)] + "'; " +
            "word-wrap:break-word;" + headline_custom_css + "padding-bottom:" + article_padding_bottom + "px !important;}" +

            "#press-content code{font-size:" + (fontSizes[article_font_setting] - codeFontSizeStep) + "px;}" +
            "#press-content pre{font-size:" + (fontSizes[article_font_setting] - codeFontSizeStep) + "px;}" +

            //Theme specific styles
            ".lightTheme{color:" + light_content_color + " !important;}" +
            ".darkTheme{color:" + dark_content_color + " !important;}" +

            "#press-title.lightTheme{color:" + light_title_color + " !important;}" +
            "#press-title.darkTheme{color:" + dark_title_color + " !important;}" +

            "#press-date.lightTheme, #press-author.lightTheme{color:" + light_metadata_color + " !important;}" +
            "#press-date.darkTheme, #press-author.darkTheme{color:" + dark_metadata_color + " !important;}" +

            "</style></head>";

        //Javascript to change font sizes
        String fontSizeChangeJavaScript = "" +
            "var fontSizes=[" + content_font_size + "]; var lineHeights=[" + content_line_height + "]; var currentFontSize = " + article_font_setting + ";" +

            //Push all the above JavaScript into a function so it can be accessed from within the app with JavaScript calls
            "function fontSizeChange(indexChange) {" +
                //Make sure the currentFontSize variable is within the fontSizes array bounds so we don't make the text too small or large
                "if ((currentFontSize + indexChange) >= 0 &&" +
                    "(currentFontSize + indexChange) < fontSizes.length) {" +
                    "currentFontSize = currentFontSize + indexChange;" +

                    //Let the code font size track the text size so it'll always be similar
                    "codeFontSize = fontSizes[currentFontSize] - " + codeFontSizeStep + ";" +

                    //Update the article text
                    "document.getElementById('press-content').style.fontSize = fontSizes[currentFontSize] + 'px';" +
                    "document.getElementById('press-content').style.lineHeight = lineHeights[currentFontSize] + 'px';" +

                    //Update any table text
                    "$('table, tr, td').css('font-size', fontSizes[currentFontSize] + 'px');" +
                    "$('table, tr, td').css('line-height', lineHeights[currentFontSize] + 'px');" +

                    //Update any code text
                    "$('code').css('font-size', codeFontSize + 'px');" +
                    "$('pre').css('font-size', codeFontSize + 'px');" +
                "}}";

        // Takes the same 0/1/2 values as the alignment preference, but case 0 here sets left
        // regardless of the item's direction, and case 2 left-aligns the header while justifying
        // the content.
        String updateTextAlignmentJavaScript = "" +
            "function textAlignmentChange(alignmentSetting) {" +
                "var container = document.getElementById('press-container');" +
                "var content = document.getElementById('press-content');" +

                "switch(alignmentSetting) {" +
                    "case 0: container.style.textAlign='left'; content.style.textAlign='left'; break;" +
                    "case 1: container.style.textAlign='right'; content.style.textAlign='right'; break;" +
                    "case 2: container.style.textAlign='left'; content.style.textAlign='justify'; break;" +
                "}" +
            "}";

        //Javascript to pass an image's title back to the app
        String imageSaveJavaScript = "" +
            "function getImageTitleText(imageUrl) {" +
                "var imageTitle = '';" +
                "var image = $(\"img[src='\"+imageUrl+\"']\").first();" +
                "if (typeof image !== \"undefined\") {" +
                    "imageTitle = image.attr('title');" +
                "}" +

                "FeedSummaryPagerFragment.returnImageInfoToUI(imageUrl, imageTitle);" +
            "}";

        //Javascript for updating themes
        String updateThemeJavaScript = "" +
            "function switchToLightTheme() {" +
                "$('body, p, #press-title, #press-title a, #press-link, #press-date, #press-author, #press-content').removeClass('darkTheme').addClass('lightTheme');" +
            "}" +
            "function switchToDarkTheme() {" +
                "$('body, p, #press-title, #press-title a, #press-link, #press-date, #press-author, #press-content').removeClass('lightTheme').addClass('darkTheme');" +
            "}";

        //Javascript for replacing YouTube embeds with thumbnails
        String youtubeEmbedJavaScript = getYoutubeScript(in_list, true);

        // Everything goes into one script element, so the ready handler can call the YouTube
        // functions declared with it. fontSizeChange moves currentFontSize by indexChange only
        // when the result stays within the table, so a +1 from index 11 is ignored. It restyles
        // the content, tables and code blocks together so they keep the same relative sizes.
        StringBuilder head_javascript = new StringBuilder();
        head_javascript.append("<script type='text/javascript'>");
        head_javascript.append(fontSizeChangeJavaScript);
        head_javascript.append(updateTextAlignmentJavaScript);
        head_javascript.append(imageSaveJavaScript);
        head_javascript.append(updateThemeJavaScript);
        // The list flag doubles as the small flag, and preview_flag is true, so thumbnails use the
        // play-button image bundled in the assets.
        head_javascript.append(youtubeEmbedJavaScript);

        //Insert jQuery function to conditionally remove or modify some content after the document has finished loading
        String documentLoadInsert;

        String remove_styles;
        String update_item_alignments;

        // Order matters here: inline direction styles are copied into dir attributes before every
        // style and align attribute is blanked, or the direction would be lost with the feed's
        // styling. The selectors match only the exact text "direction:rtl" or "direction:ltr",
        // with no space after the colon.
        remove_styles = "$('p, #press-title a').addClass('" + theme_class + "');" +
            "$('table, tr, td').removeAttr('width');" +
            "$(\"[style*='direction:rtl']\").attr('dir', 'rtl');" +
            "$(\"[style*='direction:ltr']\").attr('dir', 'ltr');" +
            "$('*').attr('style', '').attr('align', '');";
        // These .css calls write new inline styles, so they only take effect because they run
        // after the wipe in remove_styles.
        update_item_alignments = "$(\"[dir='rtl']\").css('text-align', '" + body_alignment + "');" +
            "$(\"[dir='ltr']\").css('text-align', '" + text_alignment_css + "');";

        //Remove feed sharing and tracking elements from the article content
        String item_removal_selectors = "$(\"a[href^='http://share.feedsportal.com/viral/sendEmail.cfm'], " +
            "a[href^='http://res.feedsportal.com/viral/bookmark.cfm'], " +
            "img[src^='http://feeds.feedburner.com/~']\").remove();";

        //Remove feed sharing buttons
        item_removal_selectors += "$(\"a[href^='http://share.feedsportal.com/share/'], a[href^='http://da.feedsportal.com/r/']\").remove();";

        // The YouTube swaps run after the style wipe, so the inline styles on the generated
        // thumbnails survive.
        item_removal_selectors += "findNewYoutubeEmbeds();";
        item_removal_selectors += "findOldYoutubeEmbeds();";
        
        // Empty unless the item is in readability mode.
        String update_image_sizes = getImageResizeScript(item);

        // Inside the ready handler the steps run in this order: theme classes and style wipe,
        // alignment, removal of sharing elements and the YouTube swaps, then image attribute
        // stripping.
        documentLoadInsert = "$(document).ready(function() {" +
            remove_styles +
            update_item_alignments +
            item_removal_selectors +
            update_image_sizes +
        "});";

        head_javascript.append(documentLoadInsert);
        head_javascript.append("</script>");

        //Now, we need to put the body together so we can return it from this function
        String body = "<body class='" + theme_class + "'>";

        //Press container with article metadata (publish date, title, and byline)
        body += "<div id='press-container'>";                              
        // The script sits inside the header container rather than the head; it only declares
        // functions and registers a ready handler, so its position doesn't change when it acts.
        body += head_javascript.toString();
        // One link wraps date, title and byline, so tapping any part of the header follows the
        // item link.
        body += "<a id='press-link' class='" + theme_class + "' href='" + item.getLink().toString() + "'>";
        body += "<p id='press-date' class='" + theme_class + "'>";
        body += dateline; 
        body += "</p>";
        body += "<p id='press-title' class='" + theme_class + "'>";
        body += item.getTitle();
        body += "</p>";
        body += "<p id='press-author' class='" + theme_class + "'>";
        body += byline;
        body += "</p></a></div>";

        //Article content
        body += "<div id='press-content' class='" + theme_class + "'>";
        body += item.getContent();
        body += "</div>";

        body += "</body></html>";
        html = html_head_insert + body;
    
        return html;
    }

    /**
     * Converts the item's microsecond timestamp to epoch millis through AppUtils, formats date and
     * time with the context's settings, and joins them with an HTML bullet entity.
     */
    private static String formatDateline(Context context, Feed item) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppUtils.toEpochMillis(item.getTimestampUsec()));
        Date date = calendar.getTime();
        
        String formattedDate = AppUtils.formatDate(context, date);
        String formattedTime = AppUtils.formatTime(context, date);

        return formattedDate + " &#x2022; " + formattedTime;
    }

    /**
     * The subscription title always leads, and " by " plus the author is appended only when an
     * author is present: "Title by Author" or just "Title".
     */
    private static String buildByline(Feed item) {
        String byline = item.getSubscriptionTitle();
        if(item.getAuthor() != null) {
            byline += " by " + item.getAuthor(); 
        }

        return byline;
    }

    /**
     * In readability mode the width and height attributes are stripped from every image, so the
     * stylesheet's max-width:100% and height:auto decide their size; other items keep the feed's
     * dimensions.
     */
    public static String getImageResizeScript(Feed item) {
        if (item.isReadabilityMode()) {
            return "$('img').removeAttr('width').removeAttr('height');";
        } else {
            return "";
        }
    }

    /**
     * Returns three JavaScript function declarations as one string. small picks a 400×225
     * thumbnail box instead of 640×360, and preview_flag picks the bundled play-button image
     * instead of a remote one. findNewYoutubeEmbeds handles iframe embeds, skipping playlist ones,
     * and findOldYoutubeEmbeds handles object embeds with or without a movie param. Each takes the
     * first 11-character run of ID characters in the URL and passes the element to
     * swapYoutubeVideosForThumbnails.
     */
    public static String getYoutubeScript(boolean small, boolean preview_flag) {
        //Play button image drawn over the video thumbnails
        String play_button_img_url;          
        String youtube_video_width = small ? "400" : "640";

        if(preview_flag) {
            play_button_img_url = "file:///android_asset/" + "video-play.png";
        } else {
            play_button_img_url = "https://lh3.googleusercontent.com/-5yVUyKKMgR8/UQcc1xioD-I/AAAAAAAAACQ/s53QCF9_QWs/s800/video-play.png";
        }

        //JavaScript to replace YouTube videos with thumbnails that play the video when tapped
        String findNewYoutubeEmbedsJavascript = "function findNewYoutubeEmbeds() {" +
            //Video series embeds are skipped
            "jQuery(\"iframe[src*='youtube.com/embed/']\").not(\"iframe[src*='youtube.com/embed/videoseries']\")." +
                "each(function(index) {" +

                "var videoId = jQuery(this).attr('src').match('(?!youtube\\.com/embed/)[a-zA-Z0-9_-]{11}');" +
                "swapYoutubeVideosForThumbnails(jQuery(this), videoId[0]);" +
            "});" +
        "}";

        //Older YouTube embed codes use object and param elements
        String findOldYoutubeEmbedsJavascript = "function findOldYoutubeEmbeds() {" +
            //Find old embeds and pull the YouTube video ID out of them, and pass them to the replace method
            //which will handle the rest
            "jQuery(\"object > param[name='movie'][value*='youtube.com/v/']\").each(function(index) {" +
                "var videoId = jQuery(this).attr('value').match('(?!youtube\\.com/v/)[a-zA-Z0-9_-]{11}');" +
                "swapYoutubeVideosForThumbnails(jQuery(this).parent('object'), videoId[0]);" +
            "});" +

            //Embed code that doesn't use the param elements
            "jQuery(\"object[type*='flash'][data*='youtube.com/v/']\").each(function(index) {" +
                "var videoId = jQuery(this).attr('data').match('(?!youtube\\.com/v/)[a-zA-Z0-9_-]{11}');" +
                "swapYoutubeVideosForThumbnails(jQuery(this), videoId[0]);" +
            "});" +
        "}";

        // Replaces the embed with a div whose background is the video's max-resolution thumbnail
        // and whose centered play image, on click, passes its data-video-id to
        // FeedSummaryPagerFragment.playYoutubeVideo. The thumbnail is then loaded in the
        // background. If it fails or is narrower than 480px, the background switches to the
        // default 0.jpg thumbnail.
        String swapYoutubeVideosForThumbnailsJavascript = "function swapYoutubeVideosForThumbnails(elem, videoId) {" +
            //Only do this stuff if it's an actual YouTube video ID (11 chars)
            "if (videoId.length == 11) {" +
                "var imageUrl = 'http://img.youtube.com/vi/'+videoId+'/maxresdefault.jpg';" +
                "var imgThumbnail = jQuery(\"<div style='width:" + youtube_video_width + "px; height:auto; max-width:100% !important; margin: 0 auto !important; float:none !important; position:relative !important;' data-video-id='\"+videoId+\"'>" +
                    "<div class='youtube-video' style='background:url(\"+imageUrl+\") center no-repeat; width:" + youtube_video_width + "px; height:" + (small ? "225" : "360") + "px; " +
                        "max-width:100% !important;background-size:contain; display:table-cell !important; vertical-align:middle !important; margin: 0 auto !important; " +
                        "padding:0 !important;float:none !important; position:relative !important;'>" +
                        "<img class='youtube-video' src='" + play_button_img_url + "' " +
                            "style='float:none !important; display:block !important; margin:0 auto !important; padding:0 !important; " +
                            "height:49px !important; width:77px !important;' data-video-id='\"+videoId+\"' />" +
                    "</div>" +
                "</div>\");" +

                "elem.replaceWith(imgThumbnail);" +

                "jQuery('img.youtube-video', imgThumbnail).click(function() {" +
                    "FeedSummaryPagerFragment.playYoutubeVideo(jQuery(this).attr('data-video-id'));" +
                "});" +

                "function checkThumbnailExists(imageUrl, callback) {" +
                   "var pressImg = new Image();" +
                   "pressImg.onerror = function() { callback(false); };" +

                   //A large thumbnail counts only when it is at least 480 pixels wide
                   "pressImg.onload = function() { callback(!(pressImg.width < 480)); };" +
                   "pressImg.src = imageUrl;" +
                "}" +
                //Fall back to the default thumbnail when there is no large one
                "checkThumbnailExists(imageUrl, function(exists) {" +
                "if (!exists) {" +
                    "jQuery('div.youtube-video', imgThumbnail).css('background-image', \"url('http://img.youtube.com/vi/\"+videoId+\"/0.jpg')\");" +
                "}" +
                "});" +
            "}" +
        "}";

        return findNewYoutubeEmbedsJavascript + findOldYoutubeEmbedsJavascript + swapYoutubeVideosForThumbnailsJavascript;
    }

    /**
     * Expects the color resource string in #AARRGGBB form and keeps characters 3 to 8, so
     * "#ff336699" becomes "#336699" and the alpha is dropped.
     */
    private static String getHexColor(Context context, int colorRef) {
        return "#" + context.getResources().getString(colorRef).substring(3, 9);
    }
}
