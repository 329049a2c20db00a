/*
 * Parses title-and-description entries from JSON, either a list under "informations" through
 * arrayFromJsonResponse or a single object under "information" through fromJsonResponse. Each
 * entry becomes a new Information with no lookup of stored rows.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Information extends SugarRecord<Information>
{
    private static final String TITLE_KEY = "title";
    private static final String DESCRIPTION_KEY = "description";
    private static final String INFORMATIONS_KEY = "informations";
    private static final String INFORMATION_KEY = "information";

    public String title;
    public String description;

    public static Information fromJson(JSONObject json)
    {
        Information information = new Information();
        information.title = json.optString(TITLE_KEY);
        // Missing keys yield empty strings rather than null, since optString returns "" for absent
        // values.
        information.description = json.optString(DESCRIPTION_KEY);
        return information;
    }

    public static List<Information> fromJsons(JSONArray array)
    {
        List<Information> informations = new ArrayList<Information>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            informations.add(fromJson(json));
        }
        return informations;
    }

    public static List<Information> arrayFromJsonResponse(JSONObject response)
    {
        JSONArray array = response.optJSONArray(INFORMATIONS_KEY);
        return fromJsons(array);
    }

    public static Information fromJsonResponse(JSONObject response)
    {
        // Uses the singular key; the list variant reads the plural one.
        JSONObject json = response.optJSONObject(INFORMATION_KEY);
        return fromJson(json);
    }
}
