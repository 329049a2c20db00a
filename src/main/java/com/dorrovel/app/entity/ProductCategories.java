/*
 * Maps a product id to a category id, one record per pair, parsed from a "product_categories" JSON
 * array. fromJson looks for a stored row with the same pair and reuses it, or else starts a new
 * one, so saving the list updates links already stored instead of adding copies.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategories extends SugarRecord<ProductCategories>
{
    private static final String PRODUCT_ID_KEY = "product_id";
    private static final String CATEGORY_ID_KEY = "category_id";
    private static final String PRODUCT_CATEGORIES_KEY = "product_categories";

    public String productId;
    public String categoryId;

    public static ProductCategories fromJson(JSONObject json)
    {
        String productId = json.optString(PRODUCT_ID_KEY);
        String categoryId = json.optString(CATEGORY_ID_KEY);
        // Both ids must match; the key constants double as the column names of the two fields.
        ProductCategories productCategories = findFirst(
                PRODUCT_ID_KEY+" = ? AND "+CATEGORY_ID_KEY+" = ?", productId, categoryId);
        if (productCategories == null) {
            productCategories = new ProductCategories();
        }
        productCategories.categoryId = categoryId;
        productCategories.productId = productId;
        return productCategories;
    }

    public static List<ProductCategories> fromJsons(JSONArray array)
    {
        List<ProductCategories> productCategories = new ArrayList<ProductCategories>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            productCategories.add(fromJson(json));
        }
        return productCategories;
    }

    public static List<ProductCategories> arrayFromJsonResponse(JSONObject response)
    {
        JSONArray array = response.optJSONArray(PRODUCT_CATEGORIES_KEY);
        // A missing array yields an empty list, which lets Product.fromJson call this on any
        // product object.
        return (array == null) ? new ArrayList<ProductCategories>() : fromJsons(array);
    }

    /**
     * Unlike the findFirst of the other entities, this takes varargs so the pair query can bind
     * two values.
     */
    public static ProductCategories findFirst(String whereClause, String... whereArgs)
    {
        List<ProductCategories> list = ProductCategories.find(
                ProductCategories.class, whereClause, whereArgs);
        return list.isEmpty() ? null : list.get(0);
    }
}
