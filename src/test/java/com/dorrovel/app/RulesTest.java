/*
 * Checks the app's smaller rules against fixed inputs. These cover how entities parse server JSON
 * and fold a repeated server id into the row already stored, when the sort dialog reports a
 * choice, how blog dates are written, and how feed times read relative to now. The entity test
 * relies on rows saved in one step being found by the next fromJson.
 */
package com.dorrovel.app;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.adapter.NewsFeedsAdapter;
import com.dorrovel.app.dialog.SortByDialog;
import com.dorrovel.app.entity.Category;
import com.dorrovel.app.entity.Feed;
import com.dorrovel.app.entity.News;
import com.dorrovel.app.entity.Product;
import com.dorrovel.app.entity.ProductCategories;
import com.dorrovel.app.widget.BlogView;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestCase {

    @Test
    public void entitiesParseAndReuseStoredRows() throws Exception {
        startApp();
        JSONObject json = new JSONObject("{\"product_id\":\"7\",\"name\":\"Ring\",\"image\":\"m.jpg\",\"price\":12.5,"
                + "\"images\":[\"a.jpg\",\"\",\"b.jpg\"],\"product_categories\":[{\"product_id\":\"7\",\"category_id\":\"3\"}]}");
        Product product = Product.fromJson(json);
        // The empty entry is kept as a - placeholder so positions survive the comma join.
        // getAllImagesLink then puts the main image first and drops the placeholder, giving m.jpg,
        // a.jpg, b.jpg.
        assertEquals("a.jpg,-,b.jpg", product.images);
        assertArrayEquals(new String[] { "m.jpg", "a.jpg", "b.jpg" }, product.getAllImagesLink());
        // With no special price in the JSON the field is NaN, not 0.
        assertTrue(Double.isNaN(product.specialPrice));
        product.save();

        json.remove("images");
        // This has the same product_id as the saved row, so fromJson returns that row: the id
        // matches, and with images now absent the stored images stay.
        Product again = Product.fromJson(json);
        assertEquals(product.getId(), again.getId());
        assertEquals("a.jpg,-,b.jpg", again.images);
        // The category link appears in both parses but is stored once.
        assertEquals(1, ProductCategories.listAll(ProductCategories.class).size());
        assertTrue(Product.arrayFromJsonResponse(new JSONObject("{}")).isEmpty());

        Category category = Category.fromJson(new JSONObject("{\"category_id\":\"3\",\"name\":\"Rings\",\"hasSub\":true}"));
        category.save();
        Category renamed = Category.fromJson(new JSONObject("{\"category_id\":\"3\",\"name\":\"All rings\"}"));
        assertEquals(category.getId(), renamed.getId());
        // Unlike images, a missing hasSub does not keep the stored true; the reused row reads
        // false.
        assertEquals(false, renamed.hasSub);

        News news = News.fromJson(new JSONObject("{\"news_id\":\"5\",\"title\":\"A\"}"));
        news.module = "latest_blogs";
        news.save();
        News reused = News.fromJson(new JSONObject("{\"news_id\":\"5\",\"title\":\"B\"}"));
        // module never comes from the JSON, so the reused row keeps the locally set value while
        // title takes the new one.
        assertEquals("latest_blogs", reused.module);
        assertEquals("B", reused.title);
        assertNull(News.findFirst("news_id = ?", "6"));
    }

    @Test
    public void sortDialogReportsTheCheckedChoiceOnlyOnOk() throws Exception {
        MainActivity activity = startApp();
        final List<Integer> chosen = new ArrayList<Integer>();
        SortByDialog dialog = new SortByDialog(activity, 1, chosen::add);
        RadioGroup group = dialog.getRadioGroup();
        // The initial value 1 checks the radio button whose tag is "1".
        assertEquals("1", group.findViewById(group.getCheckedRadioButtonId()).getTag());
        group.check(group.findViewWithTag("2").getId());
        // Cancel reports nothing; the later OK still reports 2 because the checked button is
        // unchanged.
        dialog.getCancelButton().performClick();
        assertTrue(chosen.isEmpty());
        dialog.getOkButton().performClick();
        assertEquals(Arrays.asList(2), chosen);
    }

    @Test
    public void blogDatesTakeTheirEnglishSuffixes() throws Exception {
        MainActivity activity = startApp();
        BlogView view = new BlogView(activity);
        String[][] cases = { { "01", "1st" }, { "02", "2nd" }, { "03", "3rd" }, { "04", "4th" }, { "11", "11th" },
                { "12", "12th" }, { "13", "13th" }, { "21", "21st" }, { "22", "22nd" }, { "23", "23rd" }, { "30", "30th" } };
        for (String[] date : cases) {
            News blog = new News();
            blog.title = "T";
            blog.description = "<p>D</p>";
            blog.dateAdded = "2026-03-" + date[0] + " 10:00:00";
            view.setBlog(blog);
            assertEquals(date[1] + " March 2026", view.getClockTextView().getText().toString());
        }
        // The view is reused, so this case also shows that an unparseable date clears the clock
        // text rather than leaving the previous 30th March 2026.
        News blog = new News();
        blog.title = "T";
        blog.description = "";
        blog.dateAdded = "yesterday";
        view.setBlog(blog);
        assertEquals("", view.getClockTextView().getText().toString());
    }

    @Test
    public void feedTimesReadAsTimeAgo() throws Exception {
        MainActivity activity = startApp();
        // 150 seconds reads as 2 minutes and 7500 as 2 hours, so part units are dropped, and 40
        // days stays in days. 60 and 86400 sit exactly on a unit, and the milliseconds that pass
        // before getView only move them further in.
        long[] seconds = { 60, 150, 7500, 86400, 40L * 86400 };
        String[] expected = { "1 minute ago", "2 minutes ago", "2 hours ago", "1 day ago", "40 days ago" };
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        List<Feed> feeds = new ArrayList<Feed>();
        for (long ago : seconds) {
            Feed feed = new Feed();
            feed.feedId = "dorrovel_1001";
            feed.createdTime = format.format(new Date(System.currentTimeMillis() - ago * 1000));
            feeds.add(feed);
        }
        ListView list = new ListView(activity);
        NewsFeedsAdapter adapter = new NewsFeedsAdapter(activity, feeds, null);
        for (int i = 0; i < feeds.size(); i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.time_text_view)).getText().toString());
        }
    }
}
