/*
 * Holds one tag parse: labels keyed by tag name and the list of tag-to-feed pairs. Both stay null
 * unless FeedbinTagParser sets them after reading an array.
 */
package com.sollerix.press.base.feedbin.parser;

import java.util.ArrayList;
import java.util.Map;

public class TagParseResult {

  private Map tagMap;
  private ArrayList taggedFeeds;
  final FeedbinTagParser tagParser;

  public TagParseResult(FeedbinTagParser tagParser) { this.tagParser = tagParser; }

  public Map getTagMap() { return tagMap; }
  public ArrayList getTaggedFeeds() { return taggedFeeds; }

  public void setTagMap(Map tagMap) { this.tagMap = tagMap; }
  public void setTaggedFeeds(ArrayList taggedFeeds) { this.taggedFeeds = taggedFeeds; }

}
