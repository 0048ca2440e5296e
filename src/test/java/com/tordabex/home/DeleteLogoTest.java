package com.tordabex.home;

import static com.tordabex.TestSupport.diff;
import static com.tordabex.TestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tordabex.TestSupport;
import com.tordabex.home.View.DeleteLogoView;
import com.tordabex.home.View.DeleteLogoViewLayout;
import com.tordabex.home.bean.StickerBean;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/** J3: taps add boxes (one at the frame's corner), their regions are blurred out, then the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeleteLogoTest {
    private static void tap(DeleteLogoViewLayout layout, float x, float y) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void eachTapOutsideTheBoxesAddsOneAndAllAreRemovedFromTheClip() {
        String clip = TestSupport.clip(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteLogoActivity.class)
                .putExtra("video", clip).putStringArrayListExtra("tns", new ArrayList<>());
        DeleteLogoActivity editor = Robolectric.buildActivity(DeleteLogoActivity.class, intent).setup().get();
        DeleteLogoViewLayout layout = editor.findViewById(R.id.dvl_delete_view_layout);
        tap(layout, 100, 150);
        tap(layout, 105, 150);
        tap(layout, layout.getWidth() - 1, layout.getHeight() - 1);
        assertEquals(2, layout.getDeleteLogoViewList().size());

        editor.findViewById(R.id.tv_top_right).performClick();
        Intent preview = TestSupport.started(editor);
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        String out = preview.getStringExtra("URL");
        assertEquals("320x240", TestSupport.size(out));
        float rx = 320f / layout.getWidth(), ry = 240f / layout.getHeight();
        byte[] before = frame(clip, 0), after = frame(out, 0);
        for (DeleteLogoView view : layout.getDeleteLogoViewList()) {
            StickerBean box = view.getStickerItem();
            assertTrue(diff(before, after, 320, (int) (box.x * rx) + 4, (int) (box.y * ry) + 4,
                    (int) (box.width * rx) - 8, (int) (box.height * ry) - 8) > 3);
        }
        assertTrue(diff(before, after, 320, 0, 0, 60, 40) < 1);
    }
}
