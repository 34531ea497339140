/*
 * Tag object that holds a hot link header's title and link.
 */
package com.sollerix.press.base.feed;

public class HotLinkTag {
    String title;
    String link;
}
