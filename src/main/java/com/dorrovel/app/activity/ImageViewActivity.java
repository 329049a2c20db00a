package com.dorrovel.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.ImageViewAdaper;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.widget.HackyViewPager;

public class ImageViewActivity extends Activity {

    public static final String INDEX_KEY = "index";
    public static final String PRODUCT_ID_KEY = "product_id";
    private ViewPager mViewPager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        setContentView(mViewPager);
    }

    @Override
    protected void onStart() {
        mViewPager.setAdapter(new ImageViewAdaper(getProduct().getAllImagesLink()));
        mViewPager.setCurrentItem(getIndex());
        super.onStart();
    }

    public Product getProduct() {
        return Product.findFirst("product_id = ?", getProductId());
    }

    public String getProductId() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras.getString(PRODUCT_ID_KEY) : "";
    }

    public int getIndex() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras.getInt(INDEX_KEY) : 0;
    }

}
