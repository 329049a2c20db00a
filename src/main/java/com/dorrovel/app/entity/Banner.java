/*
 * Parses banner entries, each an image URL and a link, from the "banners" array of a JSON
 * response. Each entry becomes a new Banner with no lookup of stored rows. Missing keys give empty
 * strings, since optString returns "" for absent values.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Banner extends SugarRecord<Banner>
{
    private static final String IMAGE_URL_KEY = "image_url";
    private static final String LINK_KEY = "link";
    private static final String BANNERS_KEY = "banners";

    public String imageURL;
    public String link;

    public static Banner fromJson(JSONObject json)
    {
        Banner banner = new Banner();
        banner.imageURL = json.optString(IMAGE_URL_KEY);
        banner.link = json.optString(LINK_KEY);
        return banner;
    }

    public static List<Banner> fromJsons(JSONArray array)
    {
        List<Banner> banners = new ArrayList<Banner>();
        // Entries keep the order of the JSON array.
        for (int i = 0; i < array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            banners.add(fromJson(json));
        }
        return banners;
    }

    public static List<Banner> arrayFromJsonResponse(JSONObject response)
    {
        JSONArray array = response.optJSONArray(BANNERS_KEY);
        return fromJsons(array);
    }
}
