/*
 * Lists the products the user marked as favorites, read from the local Favorite table. The list is
 * rebuilt from the database on every resume, and tapping a row opens product details. The delete
 * action removes both the stored favorite and the row, then sets a new adapter. Favorites whose
 * product can no longer be loaded are deleted while the list is built.
 */
package com.dorrovel.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrovel.app.R;
import com.dorrovel.app.adapter.ProductsAdapter;
import com.dorrovel.app.entity.Favorite;
import com.dorrovel.app.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFragment implements ProductsAdapter.OnProductClickLister {
    private ListView _listView         = null;
    private List<Product> _products = null;
    private TextView _emptyView        = null;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setEmptyView(getEmptyView());
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onResume() {
        super.onResume();
        // Reload the favorites from the database
        _products = null;
        // A fresh adapter is set on each resume rather than refreshed, since the list object
        // itself is replaced.
        getListView().setAdapter(new ProductsAdapter(this.getContext(), getProducts(), this, true));
    }

    @Override
    public void onVisible() {
        super.onVisible();
        setAppTitleResource(R.string.favorite_products);
    }

    @Override
    public void onProductClick(int row) {
        Product product = getProducts().get(row);
        getMainActivity().pushFragment(ProductDetailsFragment.newInstance(product.productId));
    }

    @Override
    public void onDeleteProductClick(int row) {
        // Looks the favorite up by the row's product id; if it is already gone, only the on-screen
        // row is removed.
        Favorite fav = Favorite.findFirst("product_id = ?", getProducts().get(row).productId);

        if(fav != null)
            fav.delete();

        getProducts().remove(row);
        // A new adapter replaces the old one so the shortened list is shown.
        getListView().setAdapter(new ProductsAdapter(this.getContext(), getProducts(), this, true));
    }

    public List<Product> getProducts() {
        if (_products == null) {
            List<Favorite> favorites = Favorite.listAll(Favorite.class);
            _products = new ArrayList<Product>();

            for(Favorite fav : favorites) {
                Product product = fav.getProduct();
                // A favorite with no loadable product is deleted here, so later loads skip it.
                if(product == null)
                    fav.delete();
                else
                    _products.add(product);
            }
        }

        return _products;
    }

    public ListView getListView() {
        if(_listView == null) {
            _listView = (ListView)getView().findViewById(R.id.list_view);
        }
        return _listView;
    }

    public TextView getEmptyView() {
        if(_emptyView == null) {
            _emptyView = (TextView)getView().findViewById(R.id.empty_view);
        }
        return _emptyView;
    }
}
