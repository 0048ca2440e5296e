/*
 * Hosts OperateFragment in a bare AppCompatActivity and checks that its banner, topic list and
 * article list fill from the backend. Each tap is then checked against the screen it starts and
 * the extras it passes. opened reduces the next started intent to a short class name plus one
 * extra, so each check is a single string comparison.
 */
package com.tordabex.home.fragments;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.ArticleListActivity;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.VideoSpecialListActivity;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OperationsPageTest {
    private static String opened(ShadowActivity host, String extra) {
        Intent next = host.getNextStartedActivity();
        if (next == null) return null;
        // The regex removes everything up to the last dot. For example, ArticleListActivity
        // started with SPECIAL_ID "2" becomes "ArticleListActivity:2". Returns null when no
        // activity was started.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + (extra == null ? "" : ":" + next.getStringExtra(extra));
    }

    @Test
    public void homepageFillsBannerTopicsAndArticlesAndEachPartOpensItsScreen() throws InterruptedException {
        TestSupport.login();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        // commitNow attaches the fragment at once, so its views can be looked up on the next
        // lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OperateFragment()).commitNow();
        ShadowActivity shadow = shadowOf(host);
        RecyclerView topics = host.findViewById(R.id.special_rv);
        RecyclerView articles = host.findViewById(R.id.article_rv);
        // The banner view's first child holds the page views.
        ViewGroup pages = (ViewGroup) ((ViewGroup) host.findViewById(R.id.top_banner_view)).getChildAt(0);
        // Waits for two topics, at least one article and more than one banner page.
        await(() -> topics.getChildCount() == 2 && articles.getChildCount() > 0 && pages.getChildCount() > 1);

        // Every page is clicked, but only one intent is queued, as the assertNull below shows.
        for (int i = 0; i < pages.getChildCount(); i++) pages.getChildAt(i).performClick();
        Intent banner = shadow.getNextStartedActivity();
        assertEquals("跳转链接", banner.getStringExtra("TITLE"));
        assertEquals(TestSupport.backend().getBaseUrl() + "/pages/article/1.html", banner.getStringExtra("URL"));
        assertNull(shadow.getNextStartedActivity());

        topics.getChildAt(1).performClick();
        assertEquals("ArticleListActivity:2", opened(shadow, "SPECIAL_ID"));
        articles.getChildAt(0).performClick();
        assertEquals("WebActivity:如何注册并完善你的账号", opened(shadow, "TITLE"));

        host.findViewById(R.id.global_rank_title).performClick();
        // Two quick taps start only HomeTheHostActivity. The one-second sleeps before later taps
        // let each of those taps register on its own.
        host.findViewById(R.id.video_case_title).performClick();
        assertEquals(HomeTheHostActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(shadow.getNextStartedActivity());
        Thread.sleep(1000);
        host.findViewById(R.id.translate_title).performClick();
        // A non-member's translate tap starts nothing and shows the membership dialog instead.
        assertNull(shadow.getNextStartedActivity());
        assertNotNull(dialogWith(R.id.join_btn));
        Thread.sleep(1000);
        host.findViewById(R.id.video_case_title).performClick();
        assertEquals(VideoSpecialListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(1000);
        host.findViewById(R.id.all_article_title).performClick();
        Intent all = shadow.getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), all.getComponent().getClassName());
        // The all-articles entry opens ArticleListActivity without a SPECIAL_ID.
        assertNull(all.getStringExtra("SPECIAL_ID"));
        // The host is taken through pause, stop and destroy so the fragment does not outlive the
        // test.
        controller.pause().stop().destroy();
    }
}
