/*
 * Describes the available product sort options, each pairing a sort key and an order string with a
 * Comparator over products. On its first call, getSorts builds a single shared list of four
 * options: price ascending, price descending, name ascending and name descending. The order never
 * changes, so each option keeps its list position.
 */
package com.dorrovel.app.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Sort
{
    private String _sortKey;
    private String _order;
    private Comparator<Product> _comparator;
    private static List<Sort> _sorts = null;

    public Sort(String sortKey, String order, Comparator<Product> comparator)
    {
        _sortKey = sortKey;
        _order = order;
        _comparator = comparator;
    }

    public String getSortKey()
    {
        return _sortKey;
    }

    public String getOrder()
    {
        return _order;
    }

    public Comparator<Product> getComparator()
    {
        return _comparator;
    }

    public static List<Sort> getSorts()
    {
        if (_sorts == null) {
            _sorts = new ArrayList<Sort>();
            _sorts.add(new Sort("p.price", "ASC", new Comparator<Product>()
            {
                @Override
                public int compare(Product p1, Product p2)
                {
                    // Ascending by price: for p1.price 5 and p2.price 3 this returns 1, placing p1
                    // after p2; the DESC comparator flips the test.
                    return (p1.price > p2.price) ? 1 : (p1.price == p2.price) ? 0 : -1;
                }
            }));
            _sorts.add(new Sort("p.price", "DESC", new Comparator<Product>()
            {
                @Override
                public int compare(Product p1, Product p2)
                {
                    return (p1.price < p2.price) ? 1 : (p1.price == p2.price) ? 0 : -1;
                }
            }));
            _sorts.add(new Sort("pd.name", "ASC", new Comparator<Product>()
            {
                @Override
                public int compare(Product p1, Product p2)
                {
                    // String.compareTo orders by char values, so case matters; the DESC version
                    // swaps the operands.
                    return p1.name.compareTo(p2.name);
                }
            }));
            _sorts.add(new Sort("pd.name", "DESC", new Comparator<Product>()
            {
                @Override
                public int compare(Product p1, Product p2)
                {
                    return p2.name.compareTo(p1.name);
                }
            }));
        }
        return _sorts;
    }
}
