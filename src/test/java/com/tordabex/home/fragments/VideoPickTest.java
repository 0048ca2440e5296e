/*
 * Robolectric tests, with native graphics, for the toolbox tab of FastOpenMainActivity. A card or
 * tool row is tapped, NeedPermissionActivity is passed, and the Boxing picker result is fed back.
 * The started tool activity's extras are then checked by running ffprobe on the files it received.
 * The fields main and shadow are set at the start of the first test and shared by tap and pick.
 * The second test checks that WatermarkPresenter lets an attached view be garbage-collected.
 */
package com.tordabex.home.fragments;

import static com.tordabex.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.tordabex.TestSupport;
import com.tordabex.home.AddLogoActivity;
import com.tordabex.home.FastOpenMainActivity;
import com.tordabex.home.NeedPermissionActivity;
import com.tordabex.home.SpinVideoActivity;
import com.tordabex.home.callback.FileListView;
import com.tordabex.home.presenter.WatermarkPresenter;
import com.wl.tkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** J0: a card or tool row of the 工具箱 tab → permission → picker → prepared copy → the tool. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPickTest {
    private FastOpenMainActivity main;
    private ShadowActivity shadow;

    /**
     * Taps the item at the given adapter position in a list of the HomeVideoFragment singleton.
     */
    private void tap(int list, int position) {
        RecyclerView recycler = HomeVideoFragment.getInstance().requireView().findViewById(list);
        // findViewHolderForAdapterPosition gives null for a list that has not been laid out, so a
        // layout is forced with a 1000x2000 box before the lookup.
        recycler.layout(0, 0, 1000, 2000);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Expects the next activity started on main to be BoxingActivity, then returns RESULT_OK with
     * a one-element path array under Boxing.EXTRA_RESULT, as the picker would.
     */
    private void pick(String clip) {
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(BoxingActivity.class.getName(), picker.getComponent().getClassName());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, new String[]{clip}));
    }

    @Test
    public void cardsAndToolRowsPickAClipAndOpenTheirToolWithAPreparedCopy() {
        main = Robolectric.buildActivity(FastOpenMainActivity.class).setup().get();
        shadow = shadowOf(main);
        // The first child of the first child of ctl_tab2 is the entry clicked. Idling the main
        // looper lets the posted work finish. Clearing the recorded starts means later
        // getNextStartedActivity calls see only the tool flow.
        ViewGroup toolbox = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_tab2)).getChildAt(0);
        toolbox.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadow.clearNextStartedActivities();

        // Position 2 of gv_home is a card. Without the storage permission, tapping it must first
        // start NeedPermissionActivity.
        tap(R.id.gv_home, 2);
        Intent ask = shadow.getNextStartedActivity();
        assertEquals(NeedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The permission is granted before the authorize button is clicked. pick then expects the
        // picker to have been started from main.
        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.buildActivity(NeedPermissionActivity.class, ask).setup().get()
                .findViewById(R.id.tv_agreement_authorize).performClick();
        pick(TestSupport.clip(2));
        Intent tool = TestSupport.started(main);
        assertEquals(AddLogoActivity.class.getName(), tool.getComponent().getClassName());
        // With -skip_frame nokey, only key frames are decoded, and each prints its key_frame flag
        // on its own line. Counting '1' characters therefore counts key frames: 5 are expected in
        // the copy made from the 2-second clip.
        String keyframes = run("ffprobe", "-v", "error", "-skip_frame", "nokey", "-select_streams", "v",
                "-show_entries", "frame=key_frame", "-of", "csv=p=0", tool.getStringExtra("video"));
        assertEquals(5, keyframes.chars().filter(c -> c == '1').count());
        ArrayList<String> thumbnails = tool.getStringArrayListExtra("tns");
        // The tool also receives "tns", which must hold 10 thumbnails, each 100x100.
        assertEquals(10, thumbnails.size());
        for (String thumbnail : thumbnails) assertEquals("100x100", TestSupport.size(thumbnail));

        tap(R.id.other_tools_recycle, 3);
        // A 61-second clip at 96x64 and 5 fps. The ffmpeg stream copy on the next line rewrites
        // only its rotate metadata to -90, leaving the pixels at 96x64.
        String clip = TestSupport.clip(61, "-s", "96x64", "-r", "5");
        run("ffmpeg", "-v", "error", "-y", "-i", clip, "-metadata:s:v", "rotate=-90", "-codec", "copy", clip + ".mp4");
        pick(TestSupport.media(clip + ".mp4"));
        // For this clip no activity starts straight after picking. A dialog comes first, and its
        // done button must be clicked before the tool opens.
        assertNull(shadow.getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_done).performClick();
        tool = TestSupport.started(main);
        assertEquals(SpinVideoActivity.class.getName(), tool.getComponent().getClassName());
        String copy = tool.getStringExtra("URL");
        // 96x64 turned a quarter turn gives 64x96. Together with the empty rotation side data
        // checked next, this shows the copy has the rotation applied to its pixels instead of
        // carried as metadata.
        assertEquals("64x96", TestSupport.size(copy));
        assertEquals("", run("ffprobe", "-v", "error", "-show_entries", "stream_side_data=rotation", "-of", "csv=p=0", copy));
    }

    /**
     * Built in a separate method so that, once it returns, the anonymous view is reachable only
     * through the presenter and the WeakReference. A local variable in the test could keep it
     * alive.
     */
    private static WeakReference<FileListView> attachedView(WatermarkPresenter presenter) {
        FileListView view = new FileListView() {
            public void showFiles(String path, ArrayList<String> files) {}
            public void showVideo(String msg) {}
            public void dismiss() {}
        };
        presenter.attachView(view);
        return new WeakReference<>(view);
    }

    @Test
    public void thePresenterDoesNotKeepAViewThatIsGoneAlive() throws InterruptedException {
        WatermarkPresenter presenter = new WatermarkPresenter();
        WeakReference<FileListView> view = attachedView(presenter);
        // System.gc only requests a collection, so it is retried up to 20 times, 50 ms apart,
        // stopping early once the reference clears.
        for (int i = 0; i < 20 && view.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(view.get());
        presenter.detachView();
    }
}
