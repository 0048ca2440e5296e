package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.View.CropView;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

/** J2: the picked ratio's frame is what the crop cuts from the clip, then the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    @Test
    public void aOneToOneCropOfALandscapeClipGivesASquare() {
        String clip = TestSupport.clip(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("video", clip).putStringArrayListExtra("tns", new ArrayList<>());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        RecyclerView ratios = crop.findViewById(R.id.rv_crop_type);
        ratios.layout(0, 0, 2000, 200);
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();

        crop.findViewById(R.id.tv_top_right).performClick();
        Intent preview = TestSupport.started(crop);
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        String[] size = TestSupport.size(preview.getStringExtra("URL")).split("x");
        assertEquals(Integer.parseInt(size[0]), Integer.parseInt(size[1]), 2);
    }

    @Test
    public void theWideAndTallItemsFrameTheirLabelsAndClosingDropsTheTempFiles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("video", TestSupport.clip(1)).putStringArrayListExtra("tns", new ArrayList<>());
        ActivityController<CropActivity> screen = Robolectric.buildActivity(CropActivity.class, intent).setup();
        RecyclerView ratios = screen.get().findViewById(R.id.rv_crop_type);
        ratios.layout(0, 0, 2000, 200);
        CropView frame = screen.get().findViewById(R.id.cv_crop_view);
        ratios.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(16 / 9f, frame.getCropRect()[2] / (float) frame.getCropRect()[3], 0.05f);
        ratios.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(9 / 16f, frame.getCropRect()[2] / (float) frame.getCropRect()[3], 0.05f);

        File temp = new File(screen.get().getCacheDir(), "ffmpeg/left.mp4");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        screen.pause().stop().destroy();
        assertFalse(temp.exists());
    }
}
