/*
 * Runs the fast-open video demo the way a non-member reaches it, reusing the intent the loading
 * screen starts. One test checks the bundled clip and that back does not leave. It also checks
 * that reaching the third page or pressing the switch button brings up the membership dialog,
 * whose close ends the demo and whose join button opens recharge. The other test checks that a
 * clip's completion is reported once, even when it completes again while the next page is
 * attaching.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tordabex.TestSupport;
import com.tordabex.home.adapter.DemoVideoPagerAdapter;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FastOpenVideoDemoTest {
    /** The demo as a non-member's fast open starts it. */
    private static FastOpenVideoDemoActivity demo() {
        // The loading screen chooses the next screen and its extras, so its next started intent
        // gives the demo the same input a real user's start would.
        Activity loading = Robolectric.buildActivity(FastOpenLoadingActivity.class).setup().get();
        return Robolectric.buildActivity(FastOpenVideoDemoActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
    }

    @Test
    public void bundledClipsPlayAndEveryWayOutEndsAtTheMembershipOffer() {
        TestSupport.login(false);
        FastOpenVideoDemoActivity a = demo();
        ViewPager2 pager = a.findViewById(R.id.video_list_vp);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        VideoView clip = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_view);
        Uri uri = Uri.parse(shadowOf(clip).getVideoPath());
        // The path is a resource Uri whose last segment is the raw resource id. getResourceName
        // returns "package:type/name", and the regex strips up to the colon, leaving "raw/jp_lar".
        assertEquals("raw/jp_lar", a.getResources().getResourceName(Integer.parseInt(uri.getLastPathSegment())).replaceAll(".*:", ""));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the first page must not close the demo.
        assertFalse(a.isFinishing());

        pager.setCurrentItem(1);
        // Idling lets ViewPager2 settle on the page and bind it before the country label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.fast_open_demo_country_ca), ((TextView) a.findViewById(R.id.country_tv)).getText().toString());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching the third page shows the membership dialog, and closing it finishes the demo.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_iv).performClick();
        assertTrue(a.isFinishing());

        FastOpenVideoDemoActivity b = demo();
        click(b, R.id.switch_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.join_btn).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void aClipKeepsItsCompletionCountWhileTheNextPageAttaches() {
        TestSupport.login(false);
        FastOpenVideoDemoActivity a = demo();
        ViewPager2 pager = a.findViewById(R.id.video_list_vp);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        List<Integer> completed = new ArrayList<>();
        ((DemoVideoPagerAdapter) pages.getAdapter()).setOnVideoCompleteListener(completed::add);
        VideoView clip = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_view);
        MediaPlayer.OnCompletionListener playedOut = shadowOf(clip).getOnCompletionListener();
        // start does nothing, so any restart triggered by the completion listener has no effect on
        // the player.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public void start() {
            }
        };
        playedOut.onCompletion(player);
        // A drag of -100 px pulls the next page in, and idling attaches its view holder, which is
        // checked below.
        pager.beginFakeDrag();
        pager.fakeDragBy(-100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(pages.findViewHolderForAdapterPosition(1));
        // A second completion of the first clip while page 1 is attached adds no report, so the
        // list holds only position 0.
        playedOut.onCompletion(player);
        assertEquals(Collections.singletonList(0), completed);
        pager.endFakeDrag();
    }
}
