/*
 * Stores a favorite as just a product id and resolves it to the matching Product row on demand;
 * getProduct returns null when no product with that id is stored.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

import java.util.List;

public class Favorite extends SugarRecord<Favorite>
{
    public String productId;

    public Product getProduct()
    {
        return Product.findFirst("product_id = ?", productId);
    }

    public static Favorite findFirst(String whereClause, String whereArgs)
    {
        List<Favorite> list = Favorite.find(Favorite.class, whereClause, whereArgs);
        return list.isEmpty() ? null : list.get(0);
    }
}
