/*
 * Drives the slogan text editor under Robolectric and checks that the colour tab layout's seek
 * bars recolour the text field. The first tab's colour and transparency bars set the text colour
 * and the transparency label. The second tab's fragment bar sets the field's background. The
 * second test recreates the activity and checks two things: the second tab's bar keeps its
 * position, and the restored fragment writes to the new activity's field.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J12: each tab's colour and transparency bars colour the text sticker being edited. */
@RunWith(RobolectricTestRunner.class)
public class SloganColorTest {
    @Test
    public void colourAndTransparencyBarsSetTheTextAndBackgroundColours() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SloganEditActivity.class).putExtra("config", "");
        SloganEditActivity editor = Robolectric.buildActivity(SloganEditActivity.class, intent).setup().get();
        EditText text = editor.findViewById(R.id.et_slogan_edit);

        ((SeekBar) editor.findViewById(R.id.sb_color)).setProgress(25);
        ((SeekBar) editor.findViewById(R.id.sb_transparency)).setProgress(30);
        // Colour position 25 gives RGB FE2C55 here, and transparency 30 gives alpha 179, which
        // matches 255 × 70% = 178.5 rounded up.
        assertEquals(Color.argb(179, 0xFE, 0x2C, 0x55), text.getCurrentTextColor());
        assertEquals("透明度30%", ((TextView) editor.findViewById(R.id.tv_transparency)).getText().toString());

        ((CommonTabLayout) editor.findViewById(R.id.ctl_set_color_tab)).setCurrentTab(1);
        // The tab switch posts work to the main looper, and idling it lets the second fragment
        // build its view before requireView is called.
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) editor.getSupportFragmentManager().getFragments().get(1).requireView()
                .findViewById(R.id.sb_color)).setProgress(150);
        // Progress 150 on the second tab's bar yields opaque F5F5DC, applied as a ColorDrawable
        // background rather than a text colour.
        assertEquals(0xFFF5F5DC, ((ColorDrawable) text.getBackground()).getColor());
    }

    @Test
    public void aRecreatedEditorKeepsEachBarsTabAndReportsToTheNewScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SloganEditActivity.class).putExtra("config", "");
        ActivityController<SloganEditActivity> controller = Robolectric.buildActivity(SloganEditActivity.class, intent).setup();
        ((CommonTabLayout) controller.get().findViewById(R.id.ctl_set_color_tab)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) controller.get().fragments.get(1).requireView().findViewById(R.id.sb_color)).setProgress(25);

        // recreate destroys the activity and builds a new one from saved state, so the fragment
        // manager restores the fragments rather than creating them afresh.
        SloganEditActivity again = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment restored = again.getSupportFragmentManager().getFragments().get(1);
        SeekBar color = restored.requireView().findViewById(R.id.sb_color);
        // The bar keeps position 25 through recreation.
        assertEquals(25, color.getProgress());
        color.setProgress(150);
        // The field is looked up on the new activity, so this shows the restored fragment reports
        // to the new screen and not to the destroyed one.
        assertEquals(0xFFF5F5DC, ((ColorDrawable) again.findViewById(R.id.et_slogan_edit).getBackground()).getColor());
    }
}
