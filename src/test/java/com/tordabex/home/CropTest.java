package com.tordabex.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.tordabex.home.View.CropView;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** J2: the "16:9" ratio's frame is what the crop cuts from the clip, then the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    @Test
    public void theSixteenByNineLabelsFrameIsCutOutOfTheClip() {
        String clip = TestSupport.clip(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("video", clip).putStringArrayListExtra("tns", new ArrayList<>());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        RecyclerView ratios = crop.findViewById(R.id.rv_crop_type);
        ratios.scrollToPosition(4);
        ratios.layout(0, 0, 2000, 200);
        ratios.findViewHolderForAdapterPosition(4).itemView.performClick();
        CropView frame = crop.findViewById(R.id.cv_crop_view);
        int[] rect = frame.getCropRect();
        assertEquals(16 / 9f, rect[2] / (float) rect[3], 0.02);

        crop.findViewById(R.id.tv_top_right).performClick();
        Intent preview = TestSupport.started(crop);
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        View surface = crop.findViewById(R.id.sv_surfaceView);
        String[] size = TestSupport.size(preview.getStringExtra("URL")).split("x");
        assertEquals(rect[2] * 320f / surface.getWidth(), Integer.parseInt(size[0]), 2);
        assertEquals(rect[3] * 240f / surface.getHeight(), Integer.parseInt(size[1]), 2);
    }
}
