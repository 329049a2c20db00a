/*
 * Every public get builds an anonymous Request that names its link, how to turn the JSON into rows
 * and save them, how to read the same rows back from the store, and which handler callback gets
 * the result. execute reads the internet flag on the caller's thread and queues the request on one
 * worker thread. That thread fetches, parses and saves, or falls back to the store, then posts the
 * answer to the main thread. There, answers for a disabled handler are parked in the handler until
 * it is enabled.
 */
package com.dorrovel.app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrovel.app.R;
import com.dorrovel.app.entity.Attachment;
import com.dorrovel.app.entity.Banner;
import com.dorrovel.app.entity.Category;
import com.dorrovel.app.entity.Feed;
import com.dorrovel.app.entity.Information;
import com.dorrovel.app.entity.News;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.entity.ProductCategories;
import com.dorrovel.app.entity.Sort;
import com.dorrovel.app.listener.DisplayImageAttachmentListener;
import com.dorrovel.app.util.SharedPreferencesWrapper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shop's server (setting server_url) and the social page's graph (setting graph_url). Each
 * request runs off the main thread; its rows are saved, so that screens find them again by id, and
 * its answer reaches the handler on the main thread once the handler is enabled. When the server
 * gives no answer, or the internet is not available, a request answers from the stored rows.
 */
public class Service {
    /**
     * Milliseconds, used for both connecting and reading in get.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Module tags are written onto saved rows, so that fromStore can pick out exactly the rows
     * that came from these lists.
     */
    private static final String FEATURED_MODULE = "featured";
    private static final String LATEST_BLOGS_MODULE = "latest_blogs";

    /**
     * Created on the first call; later calls ignore the context they pass.
     */
    private static Service _instance = null;

    private Context _context = null;
    /**
     * Answers are posted here so handler callbacks always run on the main thread.
     */
    private Handler _mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so requests run one at a time in the order execute was called.
     */
    private ExecutorService _executor = Executors.newSingleThreadExecutor();

    private Service(Context context) {
        _context = context;
    }

    public static Service getInstance(Context context) {
        if (_instance == null) {
            _instance = new Service(context);
        }
        return _instance;
    }

    public void getBanners(ResponseHandler handler) {
        // The banner table is emptied and refilled, so the store holds only the latest list.
        new Request<List<Banner>>(getServerUrl("banners"), handler) {
            @Override List<Banner> fromResponse(JSONObject response) {
                List<Banner> banners = Banner.arrayFromJsonResponse(response);
                Banner.deleteAll(Banner.class);
                Banner.saveInTx(banners);
                return banners;
            }

            @Override List<Banner> fromStore() {
                return Banner.listAll(Banner.class);
            }

            @Override void answer(ResponseHandler handler, List<Banner> banners) {
                handler.onGetBanners(banners);
            }
        }.execute();
    }

    public void getFeaturedProducts(final int start, final int limit, ResponseHandler handler) {
        new Request<List<Product>>(getServerUrl("products/featured?start=" + start + "&limit=" + limit), handler) {
            @Override List<Product> fromResponse(JSONObject response) {
                return saveProducts(Product.arrayFromJsonResponse(response), FEATURED_MODULE);
            }

            @Override List<Product> fromStore() {
                // The store keeps every featured row, so the page is cut in memory; with 25 rows,
                // start 20 and limit 10 give rows 20 to 24.
                return page(Product.find(Product.class, "module = ?", FEATURED_MODULE), start, limit);
            }

            @Override void answer(ResponseHandler handler, List<Product> products) {
                handler.onGetFeathureProducts(products);
            }
        }.execute();
    }

    public void getLatestBlogs(ResponseHandler handler) {
        new Request<List<News>>(getServerUrl("blogs/latest"), handler) {
            @Override List<News> fromResponse(JSONObject response) {
                return saveBlogs(News.arrayFromJsonResponse(response), LATEST_BLOGS_MODULE);
            }

            @Override List<News> fromStore() {
                // Newest first, matching the order the latest list is expected in.
                return News.find(News.class, "module = ?", new String[] { LATEST_BLOGS_MODULE }, null, "date_added DESC", null);
            }

            @Override void answer(ResponseHandler handler, List<News> blogs) {
                handler.onGetLatestBlogs(blogs);
            }
        }.execute();
    }

    public void getWhoAreWe(ResponseHandler handler) {
        new Request<String>(getServerUrl("information/who_are_we"), handler) {
            @Override String fromResponse(JSONObject response) {
                // Stored as a single preference rather than a table row, and committed before the
                // text is returned.
                String text = Information.fromJsonResponse(response).description;
                getSharedPreferencesWrapper().setWhoAreWe(text);
                getSharedPreferencesWrapper().commit();
                return text;
            }

            @Override String fromStore() {
                return getSharedPreferencesWrapper().getWhoAreWe();
            }

            @Override void answer(ResponseHandler handler, String text) {
                handler.onGetWhoAreWe(text);
            }
        }.execute();
    }

    public void getCategories(final String parentId, ResponseHandler handler) {
        // New categories are added to the store without removing older ones for the same parent.
        new Request<List<Category>>(getServerUrl("categories?parent_id=" + encode(parentId)), handler) {
            @Override List<Category> fromResponse(JSONObject response) {
                List<Category> categories = Category.arrayFromJsonResponse(response);
                Category.saveInTx(categories);
                return categories;
            }

            @Override List<Category> fromStore() {
                return Category.find(Category.class, "parent_id = ?", parentId);
            }

            @Override void answer(ResponseHandler handler, List<Category> categories) {
                handler.onGetCategories(categories);
            }
        }.execute();
    }

    public void getProducts(final String categoryId, final Sort sort, final int start, final int limit, ResponseHandler handler) {
        new Request<List<Product>>(getServerUrl("products?category_id=" + encode(categoryId) + getSortQuery(sort, start, limit)), handler) {
            @Override List<Product> fromResponse(JSONObject response) {
                return saveProducts(Product.arrayFromJsonResponse(response), null);
            }

            @Override List<Product> fromStore() {
                // categoryIds has the form ",3,12,", so the pattern "%,12,%" matches category 12
                // but not 112 or 120.
                return sortAndPage(Product.find(Product.class, "category_ids LIKE ?", "%," + categoryId + ",%"), sort, start, limit);
            }

            @Override void answer(ResponseHandler handler, List<Product> products) {
                handler.onGetProducts(products);
            }
        }.execute();
    }

    public void searchProducts(final String keywords, final Sort sort, final int start, final int limit, ResponseHandler handler) {
        new Request<List<Product>>(getServerUrl("products/search?keywords=" + encode(keywords) + getSortQuery(sort, start, limit)), handler) {
            @Override List<Product> fromResponse(JSONObject response) {
                return saveProducts(Product.arrayFromJsonResponse(response), null);
            }

            @Override List<Product> fromStore() {
                // Offline search matches keywords anywhere in the stored names, then sorts and
                // pages the same way the online query asks for.
                return sortAndPage(Product.find(Product.class, "name LIKE ?", "%" + keywords + "%"), sort, start, limit);
            }

            @Override void answer(ResponseHandler handler, List<Product> products) {
                handler.onSearchProducts(products);
            }
        }.execute();
    }

    public void getNewsBlogs(final int start, final int limit, ResponseHandler handler) {
        new Request<List<News>>(getServerUrl("blogs?start=" + start + "&limit=" + limit), handler) {
            @Override List<News> fromResponse(JSONObject response) {
                return saveBlogs(News.arrayFromJsonResponse(response), null);
            }

            @Override List<News> fromStore() {
                // The limit string "start,limit" is an offset and a count, so start 20 and limit
                // 10 skip 20 rows and return the next 10, newest first.
                return News.find(News.class, null, null, null, "date_added DESC", start + "," + limit);
            }

            @Override void answer(ResponseHandler handler, List<News> blogs) {
                handler.onGetNewsBlogs(blogs);
            }
        }.execute();
    }

    public void getUnreadBlogsCount(final String lastDate, ResponseHandler handler) {
        new Request<Integer>(getServerUrl("blogs/unread?date=" + encode(lastDate)), handler) {
            @Override Integer fromResponse(JSONObject response) {
                // optInt yields 0 when the count is missing.
                return response.optInt("count");
            }

            @Override Integer fromStore() {
                // Compares the dates as stored values, so the count is right only if date_added
                // and lastDate use the same sortable format.
                return (int) News.count(News.class, "date_added > ?", new String[] { lastDate });
            }

            @Override void answer(ResponseHandler handler, Integer count) {
                handler.onGetUnreadBlogsCount(count);
            }
        }.execute();
    }

    public void getNewsFeed(final int offset, final int limit, ResponseHandler handler) {
        new Request<List<Feed>>(getGraphUrl(getPageId() + "/posts?offset=" + offset + "&limit=" + limit), handler) {
            @Override List<Feed> fromResponse(JSONObject response) {
                List<Feed> feeds = Feed.arrayFromJsonResponse(response);
                Feed.saveInTx(feeds);
                return feeds;
            }

            @Override List<Feed> fromStore() {
                return Feed.find(Feed.class, null, null, null, "created_time DESC", offset + "," + limit);
            }

            @Override void answer(ResponseHandler handler, List<Feed> feeds) {
                handler.onGetNewsFeed(feeds);
            }
        }.execute();
    }

    public void getUnreadFeedsCount(final String lastDate, ResponseHandler handler) {
        new Request<Integer>(getGraphUrl(getPageId() + "/posts?since=" + encode(lastDate)), handler) {
            @Override Integer fromResponse(JSONObject response) {
                // optJSONArray returns null when "data" is missing; calling length() then throws,
                // which run catches, marking the request as failed and answering from the store.
                return response.optJSONArray("data").length();
            }

            @Override Integer fromStore() {
                return (int) Feed.count(Feed.class, "created_time > ?", new String[] { lastDate });
            }

            @Override void answer(ResponseHandler handler, Integer count) {
                handler.onGetUnreadFeedsCount(count);
            }
        }.execute();
    }

    public void getAttachments(final String feedId, final DisplayImageAttachmentListener listener) {
        // No handler: answer calls the listener instead, and a null handler is never held, so the
        // listener is always called.
        new Request<List<Attachment>>(getGraphUrl(feedId + "/attachments"), null) {
            @Override List<Attachment> fromResponse(JSONObject response) {
                List<Attachment> attachments = Attachment.arrayFromJsonResponse(response);
                for (Attachment attachment : attachments) {
                    attachment.feedId = feedId;
                }
                // Old attachments for this feed are removed before saving, so the store matches
                // the latest answer for it.
                Attachment.deleteAll(Attachment.class, "feed_id = ?", feedId);
                Attachment.saveInTx(attachments);
                return attachments;
            }

            @Override List<Attachment> fromStore() {
                return Attachment.find(Attachment.class, "feed_id = ?", feedId);
            }

            @Override void answer(ResponseHandler handler, List<Attachment> attachments) {
                listener.onAttachmentsReady(attachments);
            }
        }.execute();
    }

    /**
     * Only builds the link; no request is made.
     */
    public String getPagePictureURL() {
        return getGraphUrl(getPageId() + "/picture");
    }

    /**
     * A null module keeps whatever module each product was parsed with. Category ids come from
     * ProductCategories rows already stored for the product: rows for categories 3 and 12 give
     * ",3,12,", and no rows give ",". The leading and trailing commas are what the LIKE query in
     * getProducts relies on.
     */
    private List<Product> saveProducts(List<Product> products, String module) {
        for (Product product : products) {
            if (module != null) {
                product.module = module;
            }
            String categoryIds = ",";
            for (ProductCategories pc : ProductCategories.find(ProductCategories.class, "product_id = ?", product.productId)) {
                categoryIds += pc.categoryId + ",";
            }
            product.categoryIds = categoryIds;
        }
        Product.saveInTx(products);
        return products;
    }

    private List<News> saveBlogs(List<News> blogs, String module) {
        for (News blog : blogs) {
            if (module != null) {
                blog.module = module;
            }
        }
        News.saveInTx(blogs);
        return blogs;
    }

    /**
     * Sorts the found list in place before paging, so the page is taken from the sorted order.
     */
    private static List<Product> sortAndPage(List<Product> products, Sort sort, int start, int limit) {
        Collections.sort(products, sort.getComparator());
        return page(products, start, limit);
    }

    /**
     * Clamps both ends to the list size and copies the slice. With 25 items, start 20 and limit 10
     * give items 20 to 24, and start 30 gives an empty list.
     */
    private static <T> List<T> page(List<T> list, int start, int limit) {
        int from = Math.min(start, list.size());
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    /**
     * For example, sort key "price" with order "ASC", start 0 and limit 20 gives
     * "&sort=price&order=ASC&start=0&limit=20".
     */
    private String getSortQuery(Sort sort, int start, int limit) {
        return "&sort=" + encode(sort.getSortKey()) + "&order=" + encode(sort.getOrder()) + "&start=" + start + "&limit=" + limit;
    }

    private String getServerUrl(String path) {
        return _context.getString(R.string.server_url) + path;
    }

    private String getGraphUrl(String path) {
        return _context.getString(R.string.graph_url) + path;
    }

    private String getPageId() {
        return _context.getString(R.string.fb_page_id);
    }

    private SharedPreferencesWrapper getSharedPreferencesWrapper() {
        return SharedPreferencesWrapper.getInstance(_context);
    }

    /**
     * A null value is sent as an empty parameter.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any status other than 200, redirects included, becomes an IOException, which makes run fall
     * back to the store.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever the response headers say.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on error alike, so each request's connection is released.
            connection.disconnect();
        }
    }

    /**
     * One request: its answer comes from the server's JSON, or from the store when the internet
     * is not available or the server gives no answer.
     */
    private abstract class Request<T> implements Runnable {
        private final String _url;
        private final ResponseHandler _handler;
        /**
         * Captured on the caller's thread in execute, so the request uses the internet state from
         * the moment it was made.
         */
        private boolean _online = true;
        /**
         * Set on the worker thread when fetching or parsing throws; the posted runnable then asks
         * for the internet to be checked again.
         */
        private boolean _failed = false;

        Request(String url, ResponseHandler handler) {
            _url = url;
            _handler = handler;
        }

        abstract T fromResponse(JSONObject response) throws Exception;

        abstract T fromStore();

        abstract void answer(ResponseHandler handler, T result);

        void execute() {
            _online = getSharedPreferencesWrapper().isInternetAvailable();
            _executor.execute(this);
        }

        @Override public void run() {
            T result = null;
            // When offline, the network is never touched and the answer comes straight from the
            // store.
            if (_online) {
                try {
                    result = fromResponse(new JSONObject(get(_url)));
                } catch (Exception e) {
                    _failed = true;
                }
            }
            // A null result from fromResponse also falls back to the store, just like a failure.
            if (result == null) {
                result = fromStore();
            }
            final T answer = result;
            _mainHandler.post(new Runnable() {
                @Override public void run() {
                    if (_failed) {
                        getSharedPreferencesWrapper().setRequireInternetChecking(true);
                    }
                    if (_handler == null || _handler.isEnabled()) {
                        answer(_handler, answer);
                    } else {
                        // Holds this same runnable, so a later replay repeats the flag and enabled
                        // checks; if the handler has been disabled again by then, the answer is
                        // held once more.
                        _handler.hold(this);
                    }
                }
            });
        }
    }

    /**
     * A screen's callbacks. The answers that come while a handler is disabled wait until it is
     * enabled again.
     */
    public static class ResponseHandler {
        private Context _context;
        /**
         * Starts enabled, so answers that arrive before the first setEnabled call are delivered
         * straight away.
         */
        private boolean _enabled = true;
        private List<Runnable> _heldAnswers = new ArrayList<Runnable>();

        public ResponseHandler(Context context) {
            _context = context;
        }

        /**
         * Disabling only stops delivery; enabling posts every held answer once and empties the
         * list.
         */
        public void setEnabled(boolean enabled) {
            _enabled = enabled;
            if (enabled) {
                // Posted, so that they come in order once the screen has finished starting.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                for (Runnable answer : _heldAnswers) {
                    mainHandler.post(answer);
                }
                _heldAnswers.clear();
            }
        }

        void hold(Runnable answer) {
            _heldAnswers.add(answer);
        }

        public boolean isEnabled() {
            return _enabled;
        }

        /**
         * Every callback is empty by default; a screen overrides only the ones for the requests it
         * makes.
         */
        public void onGetBanners(List<Banner> banners) {
        }

        public void onGetFeathureProducts(List<Product> products) {
        }

        public void onGetLatestBlogs(List<News> blogs) {
        }

        public void onGetWhoAreWe(String text) {
        }

        public void onGetCategories(List<Category> categories) {
        }

        public void onGetProducts(List<Product> products) {
        }

        public void onSearchProducts(List<Product> products) {
        }

        public void onGetNewsBlogs(List<News> blogs) {
        }

        public void onGetUnreadBlogsCount(int count) {
        }

        public void onGetNewsFeed(List<Feed> feeds) {
        }

        public void onGetUnreadFeedsCount(int count) {
        }
    }
}
