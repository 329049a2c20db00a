/*
 * Parses news entries from the "news" array of a JSON response into News records, reusing the
 * stored row with the same news id. fromJson overwrites title, description, image URL and date
 * added on the found or new object and does not save it. The module field is never set here, so a
 * reused row keeps its stored module and a new one has null.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class News extends SugarRecord<News>
{
    private static final String NEWS_ID_KEY = "news_id";
    private static final String TITLE_KEY = "title";
    private static final String DESCRIPTION_KEY = "description";
    private static final String IMAGE_URL_KEY = "image_url";
    private static final String DATE_ADDED_KEY = "date_added";
    private static final String NEWS_KEY = "news";

    public String newsId;
    public String title;
    public String description;
    public String imageURL;
    public String dateAdded;
    public String module;

    public static News fromJson(JSONObject json)
    {
        String newsId = json.optString(NEWS_ID_KEY);
        // The news_id key constant is also the column name of the newsId field; a match keeps its
        // row id, so a later save updates that row instead of adding one.
        News news = findFirst(NEWS_ID_KEY+" = ?", newsId);
        if (news == null) {
            news = new News();
        }
        news.newsId = newsId;
        news.title = json.optString(TITLE_KEY);
        news.description = json.optString(DESCRIPTION_KEY);
        news.imageURL = json.optString(IMAGE_URL_KEY);
        news.dateAdded = json.optString(DATE_ADDED_KEY);
        return news;
    }

    public static List<News> fromJsons(JSONArray array)
    {
        List<News> news = new ArrayList<News>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            news.add(fromJson(json));
        }
        return news;
    }

    public static List<News> arrayFromJsonResponse(JSONObject response)
    {
        JSONArray array = response.optJSONArray(NEWS_KEY);
        return fromJsons(array);
    }

    public static News findFirst(String whereClause, String whereArgs)
    {
        List<News> list = News.find(News.class, whereClause, whereArgs);
        return list.isEmpty() ? null : list.get(0);
    }
}
