/*
 * Builds Product records from JSON, reusing the stored row with the same product id, and splits
 * stored image lists back into arrays. Extra image links are kept in one string joined with the
 * separator. getImagesLink and getAllImagesLink split that string once and cache the result in
 * fields the ORM ignores. fromJson also parses and saves the product's category links as
 * ProductCategories records, while the Product itself is left for the caller to save.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class Product extends SugarRecord<Product>
{
    private static final String PRODUCT_ID_KEY = "product_id";
    private static final String NAME_KEY = "name";
    private static final String MODEL_KEY = "model";
    private static final String IMAGE_KEY = "image";
    private static final String IMAGES_KEY = "images";
    private static final String TEXT_KEY = "text";
    private static final String DESCRIPTION_KEY = "description";
    private static final String MANUFACTURER_KEY = "manufacturer";
    private static final String PRICE_KEY = "price";
    private static final String SPECIAL_KEY = "special";
    private static final String HREF_KEY = "href";
    private static final String PRODUCTS_KEY = "products";
    private static final String PRODUCT_KEY = "product";

    /**
     * Links must not contain this text, or they split apart when read back.
     */
    private static final String IMAGES_SPLITER = ",-,";

    public String productId;
    public String name;
    public String model;
    public String image;
    public String images;
    public String text;
    public String description;
    public String manufacturer;
    public String href;
    public double price;
    public double specialPrice;
    public String categoryIds;
    public String module;

    @Ignore
    private String[] _imagesLink = null;
    @Ignore
    private String[] _allImagesLink = null;

    public static Product fromJson(JSONObject json)
    {
        String productId = json.optString(PRODUCT_ID_KEY);
        Product product = findFirst(PRODUCT_ID_KEY + " = ?", productId);
        if (product == null) {
            product = new Product();
        }
        product.productId = productId;
        product.name = json.optString(NAME_KEY);
        product.model = json.optString(MODEL_KEY);
        product.image = json.optString(IMAGE_KEY);
        product.text = json.optString(TEXT_KEY);
        product.description = json.optString(DESCRIPTION_KEY);
        product.price = json.optDouble(PRICE_KEY);
        product.specialPrice = json.optDouble(SPECIAL_KEY);
        product.manufacturer = json.optString(MANUFACTURER_KEY);
        product.href = json.optString(HREF_KEY);
        // Empty entries are dropped; for example, ["a.jpg", "", "b.jpg"] joins to "a.jpg,-,b.jpg".
        // When nothing remains, images is not assigned and keeps the value of the reused row, or
        // null for a new one.
        JSONArray images = json.optJSONArray(IMAGES_KEY);
        if (images != null) {
            ArrayList<String> array = new ArrayList<String>();
            for (int i = 0; i < images.length(); ++i) {
                String image = images.optString(i);
                if (!image.isEmpty()) {
                    array.add(image);
                }
            }
            if (array.size() > 0) {
                product.images = StringUtil.join(array, IMAGES_SPLITER);
            }
        }
        // Category links are read from the "product_categories" key of this same product object
        // and saved in one transaction right away, before the product itself is saved.
        List<ProductCategories> pcs = ProductCategories.arrayFromJsonResponse(json);
        if (pcs.size() > 0) {
            ProductCategories.saveInTx(pcs);
        }
        return product;
    }

    public String[] getImagesLink()
    {
        if (_imagesLink == null) {
            // If images is null the split throws, the catch swallows it and null is returned; the
            // next call tries again because the cache is still null.
            try {
                _imagesLink = images.split(IMAGES_SPLITER);
            } catch (Exception e) {
            }
        }
        return _imagesLink;
    }

    public String[] getAllImagesLink()
    {
        if (_allImagesLink == null) {
            try {
                // The main image comes first, then the extra ones. For example, image "m.jpg" and
                // images "a.jpg,-,b.jpg" give ["m.jpg", "a.jpg", "b.jpg"]; with no extra images
                // the array holds just the main image.
                String str = image;
                if (images != null && !images.isEmpty()) {
                    str = str + IMAGES_SPLITER + images;
                }
                _allImagesLink = str.split(IMAGES_SPLITER);
            } catch (Exception e) {
            }
        }
        return _allImagesLink;
    }

    public static List<Product> fromJsons(JSONArray array)
    {
        List<Product> products = new ArrayList<Product>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject json = array.optJSONObject(i);
            products.add(fromJson(json));
        }
        return products;
    }

    public static List<Product> arrayFromJsonResponse(JSONObject response)
    {
        JSONArray array = response.optJSONArray(PRODUCTS_KEY);
        return (array == null) ? new ArrayList<Product>() : fromJsons(array);
    }

    public static Product fromJsonResponse(JSONObject response)
    {
        JSONObject json = response.optJSONObject(PRODUCT_KEY);
        return fromJson(json);
    }

    public static Product findFirst(String whereClause, String whereArgs)
    {
        List<Product> list = Product.find(Product.class, whereClause, whereArgs);
        return list.isEmpty() ? null : list.get(0);
    }
}
