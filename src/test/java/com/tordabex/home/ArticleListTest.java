package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import per.goweii.actionbarex.common.ActionBarCommon;

@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
    private static ArticleListActivity open(Intent intent) {
        return Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.article_title)).getText().toString();
    }

    @Test
    public void allArticlesLoadToTheEndAndATapOpensTheArticle() {
        TestSupport.login();
        ArticleListActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class));
        assertEquals("所有文章", ((ActionBarCommon) activity.findViewById(R.id.action_bar)).getTitleTextView().getText().toString());
        RecyclerView list = activity.findViewById(R.id.article_rv);
        await(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() > 1);
        assertEquals(6, list.getAdapter().getItemCount());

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
        await(() -> list.getChildCount() == 3);
        assertEquals("发布时间怎么选", title(list, 0));
        assertEquals("用评论区带动互动", title(list, 2));
    }
}
