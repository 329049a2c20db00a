/*
 * Parses feed posts from the "data" array of a JSON response into Feed records. fromJson finds the
 * stored row whose feed_id equals the post's "id" value and updates it, or starts a new Feed when
 * none matches. It then fills in the message and created time, and saving is left to the caller.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Feed extends SugarRecord<Feed>
{
    private static final String FEED_ID_KEY = "id";
    private static final String MESSAGE_KEY = "message";
    private static final String CREATED_TIME_KEY = "created_time";
    private static final String FEEDS_KEY = "data";

    public String feedId;
    public String message;
    public String createdTime;

    public static Feed fromJson(JSONObject json)
    {
        String feedId = json.optString(FEED_ID_KEY);
        // The JSON key is "id" but the column queried is feed_id, so this query text is not built
        // from the key constant.
        Feed feed = findFirst("feed_id = ?", feedId);
        if (feed == null) {
            feed = new Feed();
        }
        feed.feedId = feedId;
        feed.message = json.optString(MESSAGE_KEY);
        feed.createdTime = json.optString(CREATED_TIME_KEY);
        return feed;
    }

    public static List<Feed> fromJsons(JSONArray array)
    {
        List<Feed> feeds = new ArrayList<Feed>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            feeds.add(fromJson(json));
        }
        return feeds;
    }

    public static List<Feed> arrayFromJsonResponse(JSONObject response)
    {
        JSONArray array = response.optJSONArray(FEEDS_KEY);
        return fromJsons(array);
    }

    public static Feed findFirst(String whereClause, String whereArgs)
    {
        List<Feed> list = Feed.find(Feed.class, whereClause, whereArgs);
        return list.isEmpty() ? null : list.get(0);
    }
}
