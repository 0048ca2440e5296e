/*
 * Exercises ArticleListActivity against two servers: the shared test backend for the all-articles
 * list and one topic, and a local HttpServer for a failing next page. The activity takes a topic
 * and its title from SPECIAL_ID and SPECIAL_NAME, and it keeps paging until a response carries
 * nextId 0. Tapping an article row opens WebActivity with TITLE and URL extras. The backend
 * address comes from the tk.backend system property, which the last test points at its own server
 * and restores afterwards.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import per.goweii.actionbarex.common.ActionBarCommon;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
    /**
     * setup() drives the activity through create, start and resume, then returns it.
     */
    private static ArticleListActivity open(Intent intent) {
        return Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
    }

    /**
     * Only laid-out rows have a view holder, so callers first wait for enough children.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.article_title)).getText().toString();
    }

    @Test
    public void allArticlesLoadToTheEndAndATapOpensTheArticle() {
        TestSupport.login();
        ArticleListActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class));
        assertEquals("所有文章", ((ActionBarCommon) activity.findViewById(R.id.action_bar)).getTitleTextView().getText().toString());
        RecyclerView list = activity.findViewById(R.id.article_rv);
        // Waiting for both the end-of-list toast and laid-out rows makes sure paging has finished
        // before the six adapter items are counted.
        await(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() > 1);
        assertEquals(6, list.getAdapter().getItemCount());

        // The row at position 1 must open article 2's page under the backend's base URL, carrying
        // that article's title.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("第一条视频该拍什么", web.getStringExtra("TITLE"));
        assertEquals(TestSupport.backend().getBaseUrl() + "/pages/article/2.html", web.getStringExtra("URL"));
    }

    @Test
    public void aTopicListsOnlyItsArticlesUnderItsName() {
        TestSupport.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class)
                .putExtra("SPECIAL_ID", "2").putExtra("SPECIAL_NAME", "运营技巧");
        ArticleListActivity activity = open(intent);
        assertEquals("运营技巧", ((ActionBarCommon) activity.findViewById(R.id.action_bar)).getTitleTextView().getText().toString());
        RecyclerView list = activity.findViewById(R.id.article_rv);
        // Topic 2 lays out three rows; the first and last are checked by title.
        await(() -> list.getChildCount() == 3);
        assertEquals("发布时间怎么选", title(list, 0));
        assertEquals("用评论区带动互动", title(list, 2));
    }

    @Test
    public void aFailedNextPageOffersARetryThatLoadsIt() throws IOException {
        // A server whose second answer, the next page, is an error; the third is the last page.
        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when tk.backend is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            int n = calls.incrementAndGet();
            // Call 1 returns article 1 with nextId 1, call 2 returns code 500, and call 3 returns
            // article 3 with nextId 0, which ends paging. The HTTP status is always 200, so the
            // failure shows only in the body's code.
            byte[] body = (n == 2 ? "{\"code\":500,\"msg\":\"busy\"}" : "{\"code\":200,\"data\":{\"nextId\":" + (n == 1 ? 1 : 0)
                    + ",\"list\":[{\"id\":" + n + ",\"title\":\"第" + n + "篇\"}]}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String backend = System.getProperty("tk.backend");
        // The property must be set before the activity opens, so that the first request already
        // goes to this server.
        System.setProperty("tk.backend", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            RecyclerView list = open(new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class)).findViewById(R.id.article_rv);
            // After the failed second call, row 1 is the load-more footer; its second child
            // turning visible marks the failed state.
            await(() -> calls.get() == 2 && list.findViewHolderForAdapterPosition(1) != null
                    && ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(1).getVisibility() == View.VISIBLE);
            // Tapping the footer retries. The third answer fills row 1 with article 3 and ends the
            // list at two rows.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            await(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 2);
            assertEquals("第3篇", title(list, 1));
        } finally {
            // Restored in finally, so later tests use the shared backend even if an await fails
            // here.
            System.setProperty("tk.backend", backend);
            server.stop(0);
        }
    }
}
