/*
 * Puts one video and one text file in the watermark folder, then checks the files screen lists
 * only the video. A row's share button must send it as a file Uri through a chooser. A confirmed
 * long press must delete it and leave the empty view shown.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.home.Utils.WatermarkFileUtils;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** J10: my files lists the saved media; a row shares its file, a long press deletes it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFileTest {
    @Test
    public void listsSavedMediaSharesAndDeletes() throws Exception {
        File dir = new File(WatermarkFileUtils.getWatermarkDir());
        dir.mkdirs();
        // Files left by earlier runs would change the count, so the folder is emptied first.
        for (File old : dir.listFiles()) old.delete();
        File video = new File(dir, "saved.mp4");
        Files.write(video.toPath(), new byte[]{1});
        Files.write(new File(dir, "notes.txt").toPath(), new byte[]{1});
        HomeFileActivity screen = Robolectric.buildActivity(HomeFileActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_file_list);
        // A manual layout gives the list a size, so its first row is bound and can be found.
        list.layout(0, 0, 1000, 1000);
        // Only the .mp4 is listed; the .txt is left out.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("saved.mp4", ((TextView) row.findViewById(R.id.item_content)).getText().toString());

        row.findViewById(R.id.item_share).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, the way a chooser does.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_done).performClick();
        // Confirming the dialog removes the file and the row, and the empty view becomes visible.
        assertFalse(video.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
    }
}
