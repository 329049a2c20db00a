/*
 * Stores one image link for a product id as a record; the constructor sets both fields.
 */
package com.dorrovel.app.entity;

import com.orm.SugarRecord;

public class ProductImage extends SugarRecord<ProductImage>
{
    public String productId;
    public String image;

    public ProductImage(String productId, String image)
    {
        this.productId = productId;
        this.image = image;
    }
}
