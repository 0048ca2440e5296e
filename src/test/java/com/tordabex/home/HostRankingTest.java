/*
 * Loads the host ranking from the test backend and checks the first page. It then picks a region
 * from the country list and checks that the ranking is replaced by that region's hosts.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostRankingTest {
    /**
     * Reads a text view from the row bound at the given adapter position; a row that is not bound
     * gives a NullPointerException here.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void ranksTheServersHostsPageByPageAndFiltersByThePickedRegion() {
        TestSupport.backend();
        HomeTheHostActivity activity = Robolectric.buildActivity(HomeTheHostActivity.class).setup().get();
        TextView country = activity.findViewById(R.id.host_country_tv);
        RecyclerView hosts = activity.findViewById(R.id.host_list_rv);
        RecyclerView countries = activity.findViewById(R.id.host_country_rv);
        // The first page holds 10 hosts, and the label starts on the all-regions entry.
        await(() -> hosts.getAdapter().getItemCount() == 10);
        assertEquals("全部", country.getText().toString());
        assertEquals("Daily Kitchen Lab", text(hosts, 0, R.id.name_item));
        // Fan counts are shown shortened, with one decimal and an M suffix.
        assertEquals("18.2M", text(hosts, 0, R.id.fans_num_item));
        assertEquals("Street Dance Crew", text(hosts, 1, R.id.name_item));

        country.performClick();
        // Idling lets the country list appear and bind its rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, countries.getVisibility());
        assertEquals("日本", text(countries, 2, R.id.select_name_tv));
        // Picking the third entry hides the list, puts its name on the label and leaves 2 hosts in
        // the ranking.
        countries.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, countries.getVisibility());
        assertEquals("日本", country.getText().toString());
        assertEquals(2, hosts.getAdapter().getItemCount());
        assertEquals("東京グルメ日記", text(hosts, 0, R.id.name_item));
        assertEquals("まいにち英会話", text(hosts, 1, R.id.name_item));
    }
}
