/*
 * Opens VideoSpecialListActivity as a logged-in user and waits for the category grid to hold the
 * three categories the test data provides. It then checks that tapping the first cell starts
 * VideoListActivity with that category's id.
 */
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

@RunWith(RobolectricTestRunner.class)
public class VideoCategoriesTest {
    @Test
    public void gridShowsTheCategoriesAndATapOpensThatCategorysVideos() {
        TestSupport.login();
        VideoSpecialListActivity activity = Robolectric.buildActivity(VideoSpecialListActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.video_special_rv);
        // Both counts are needed. The adapter can report three items before the RecyclerView has
        // laid out any children, and findViewHolderForAdapterPosition returns null for a row that
        // is not laid out yet.
        await(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);

        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals("美妆好物", ((TextView) first.itemView.findViewById(R.id.special_title)).getText().toString());
        first.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());
        // The category id travels as a String extra, so the test compares against "1", not the int
        // 1.
        assertEquals("1", next.getStringExtra("SPECIAL_ID"));
    }
}
