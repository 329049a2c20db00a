/*
 * Builds Category records from JSON, reusing the stored row with the same category id when one
 * exists. fromJson looks the id up through findFirst and overwrites every parsed field on the
 * found or new object. Nothing is saved here, so the caller decides when to persist.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category extends SugarRecord<Category>
{
    private static final String CATEGORY_ID_KEY = "category_id";
    private static final String PARENT_ID_KEY = "parent_id";
    private static final String IMAGE_URL_KEY = "image_url";
    private static final String NAME_KEY = "name";
    private static final String HAS_SUB_KEY = "hasSub";
    private static final String CATEGORIES_KEY = "categories";

    public String categoryId;
    public String parentId;
    public String imageURL;
    public String name;
    public Boolean hasSub;

    public Category()
    {
    }

    public Category(String name)
    {
        this.name = name;
    }

    public static Category fromJson(JSONObject json)
    {
        String categoryId = json.optString(CATEGORY_ID_KEY);
        // The key constant doubles as the column name for the categoryId field; the reused row
        // keeps its id, so a later save updates it rather than adding a second row.
        Category category = findFirst(CATEGORY_ID_KEY+" = ?", categoryId);
        if (category == null) {
            category = new Category();
        }
        category.categoryId = categoryId;
        category.parentId = json.optString(PARENT_ID_KEY);
        category.imageURL = json.optString(IMAGE_URL_KEY);
        category.name = json.optString(NAME_KEY);
        // optBoolean gives false when the key is absent.
        category.hasSub = json.optBoolean(HAS_SUB_KEY);
        return category;
    }

    public static List<Category> fromJsons(JSONArray array)
    {
        List<Category> categories = new ArrayList<Category>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            categories.add(fromJson(json));
        }
        return categories;
    }

    public static List<Category> arrayFromJsonResponse(JSONObject response)
    {
        JSONArray array = response.optJSONArray(CATEGORIES_KEY);
        return fromJsons(array);
    }

    public static Category findFirst(String whereClause, String whereArgs)
    {
        List<Category> list = Category.find(Category.class, whereClause, whereArgs);
        // Only the first match is returned, or null when no row matches.
        return list.isEmpty() ? null : list.get(0);
    }
}
