/*
 * Shows Product entries in a list as ProductView rows of a fixed height, with swiping turned on or
 * off for every row by one flag. Each row stores its position in three tags, on the surface, the
 * image and the delete button, so the shared touch handler and the delete listener can tell which
 * product is meant. A down then up on the surface or image reports onProductClick, and a tap on
 * the delete button reports onDeleteProductClick, each only when a listener is set.
 */
package com.dorrovel.app.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.widget.ProductView;

import java.util.List;

public class ProductsAdapter extends BaseAdapter implements View.OnTouchListener {
    private Context _context;
    private List<Product> _products;
    private OnProductClickLister _listener;
    private Boolean _swipeEnabled;

    public ProductsAdapter(Context context,
                           List<Product> products,
                           OnProductClickLister listener,
                           Boolean swipeEnabled) {
        _context = context;
        _products = products;
        _listener = listener;
        _swipeEnabled = swipeEnabled;
    }

    @Override
    public int getCount() {
        return _products.size();
    }

    @Override
    public Object getItem(int position) {
        return _products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View output;

        if (convertView == null) {
            ProductView productView = new ProductView(_context);

            productView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int)_context.getResources().getDimension(R.dimen.body_height)));
            productView.setBackgroundResource(R.drawable.round_corner_box);

            output = productView;
        } else {
            output = convertView;
        }

        ProductView view = (ProductView)output;
        // The product is set on every bind because a recycled row may still hold another product's
        // values.
        view.setSwipeEnabled(_swipeEnabled);
        view.setProduct(_products.get(position));
        view.getSurface().setTag(position);
        view.getImageView().setTag(position);
        view.getDeleteButton().setTag(position);
        // The row is read from the button's tag at click time, not captured from this call's
        // position, so it stays correct after the row is recycled and retagged.
        view.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int row = (Integer)v.getTag();
                if (_listener != null) {
                    _listener.onDeleteProductClick(row);
                }
            }
        });
        view.getSurface().setOnTouchListener(this);
        view.getImageView().setOnTouchListener(this);

        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean output = false;

        // Returning true on down is what makes the view receive the following up. Up itself
        // returns false, as does every other action.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                output = true;
                break;
            case MotionEvent.ACTION_UP:
                int row = (Integer)v.getTag();
                if (_listener != null) {
                    _listener.onProductClick(row);
                }
                break;
            default:
                break;
        }

        return output;
    }

    public void setOnProductClickLister(OnProductClickLister listener) {
        _listener = listener;
    }

    public interface OnProductClickLister {
        void onProductClick(int row);
        void onDeleteProductClick(int row);
    }
}
