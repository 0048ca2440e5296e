package com.tordabex.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.TestSupport;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
}
