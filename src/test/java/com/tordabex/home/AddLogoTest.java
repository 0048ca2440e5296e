/*
 * Drives AddLogoActivity through its sticker flow on a clip from TestSupport.clip(2). addImage
 * opens the editor and taps the image button. It then makes a solid white PNG of the given size
 * with ffmpeg and answers the picker activity that the tap started with that path. The tests check
 * three things: an image sticker keeps its pixel size, image and text stickers end up in the
 * exported clip's first frame, and SloganEditActivity captures its text bitmap at the moment done
 * is tapped.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.await;
import static com.tordabex.TestSupport.diff;
import static com.tordabex.TestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.bilibili.boxing.Boxing;
import com.tordabex.TestSupport;
import com.tordabex.executor.ExecutorHolder;
import com.tordabex.home.View.StickerView;
import com.tordabex.home.View.StickerViewLayout;
import com.tordabex.home.bean.StickerBean;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/** J1: an image and a text sticker burnt into the clip, then the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddLogoTest {
    /**
     * The logo PNG is written next to this clip path, with the requested size as a suffix.
     */
    private final String clip = TestSupport.clip(2);
    private AddLogoActivity editor;
    private ShadowActivity shadow;

    private StickerViewLayout addImage(String size) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLogoActivity.class)
                .putExtra("video", clip).putStringArrayListExtra("tns", new ArrayList<>());
        editor = Robolectric.buildActivity(AddLogoActivity.class, intent).setup().get();
        shadow = shadowOf(editor);
        // This tap must come first, because receiveResult below answers the intent it started.
        editor.findViewById(R.id.ll_image).performClick();
        String logo = clip + size + ".png";
        TestSupport.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=white:s=" + size, "-frames:v", "1", logo);
        // The picker's answer is a one-element path array under Boxing's result key.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(Boxing.EXTRA_RESULT, new String[]{logo}));
        return editor.findViewById(R.id.svl_sticker_view_layout);
    }

    @Test
    public void aTallImageIsNotEnlarged() {
        // A 300x700 logo must keep its own width and height in the sticker item.
        StickerBean image = ((StickerView) addImage("300x700").getStickerViewList().get(0)).getStickerItem();
        assertEquals(300, image.width);
        assertEquals(700, image.height);
    }

    @Test
    public void imageAndTextStickersAreBurntIntoTheClipAndPreviewed() {
        StickerViewLayout layout = addImage("60x40");

        editor.findViewById(R.id.ll_text).performClick();
        Intent edit = shadow.getNextStartedActivity();
        SloganEditActivity slogan = Robolectric.buildActivity(SloganEditActivity.class, edit).setup().get();
        ((EditText) slogan.findViewById(R.id.et_slogan_edit)).setText("TK");
        slogan.findViewById(R.id.ib_done).performClick();
        // The slogan screen's result code and intent are read only once it is finishing, then
        // passed to the editor as the answer to the text request.
        await(slogan::isFinishing);
        shadow.receiveResult(edit, shadowOf(slogan).getResultCode(), shadowOf(slogan).getResultIntent());

        // One image sticker plus one text sticker.
        assertEquals(2, layout.getStickerViewList().size());
        StickerBean image = ((StickerView) layout.getStickerViewList().get(0)).getStickerItem();
        // These ratios map layout coordinates onto the 320x240 clip frame. For example, a
        // 640-pixel-wide layout gives rx 0.5, so a sticker at x 100 lands at pixel 50.
        float rx = 320f / layout.getWidth(), ry = 240f / layout.getHeight();

        editor.findViewById(R.id.tv_top_right).performClick();
        Intent preview = TestSupport.started(editor);
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        String out = preview.getStringExtra("URL");
        // The export keeps the source clip's 320x240 size.
        assertEquals("320x240", TestSupport.size(out));
        byte[] before = frame(clip, 0), after = frame(out, 0);
        // Inside the image sticker's scaled rectangle, the first frame must differ strongly from
        // the source, with a diff above 40.
        assertTrue(diff(before, after, 320, (int) (image.x * rx), (int) (image.y * ry),
                (int) (image.width * rx), (int) (image.height * ry)) > 40);
        // A top-left 80x40 region outside the stickers must stay nearly unchanged, with a diff
        // below 5.
        assertTrue(diff(before, after, 320, 0, 0, 80, 40) < 5);
    }

    @Test
    public void aTextStickerIsCapturedAsItLookedWhenDoneWasTapped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SloganEditActivity.class).putExtra("config", "");
        SloganEditActivity slogan = Robolectric.buildActivity(SloganEditActivity.class, intent).setup().get();
        EditText text = slogan.findViewById(R.id.et_slogan_edit);
        text.setText("TK");
        // Four tasks block on this latch and hold the shared executor while done is tapped. The
        // red background set after the tap must not appear in the result, so the bitmap has to
        // reflect the view as it was at the tap.
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            ExecutorHolder.getInstance().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        slogan.findViewById(R.id.ib_done).performClick();
        text.setBackgroundColor(Color.RED);
        busy.countDown();
        await(slogan::isFinishing);
        // The captured bitmap comes back under the "bm" extra; its pixel at (1,1) must not be the
        // red set after the tap.
        Bitmap sticker = shadowOf(slogan).getResultIntent().getParcelableExtra("bm");
        assertNotEquals(Color.RED, sticker.getPixel(1, 1));
    }
}
