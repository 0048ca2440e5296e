/*
 * Robolectric tests of the quick-switch entries stored by TikTokDataStore. One test checks that a
 * user logged in with login(false) gets a dialog instead of a saved entry, and another that saving
 * a null list brings back defaults whose language names are written in their own language. The
 * long test logs in with login(true), adds an entry through the main screen's last row and
 * AddTKQuickTurnActivity, edits it, taps it to launch NewTkLoadingActivity with the entry's
 * settings written to MMKV, and finally resets through ResetActivity. closeScreens closes
 * everything TestSupport opened.
 */
package com.tordabex.home;

import static com.tordabex.TestSupport.tapRow;
import static com.tordabex.TestSupport.click;
import static com.tordabex.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.tordabex.TestSupport;
import com.tordabex.home.Utils.TikTokDataStore;
import com.tordabex.home.bean.TKQuickTurnBean;
import com.wl.tkmanager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuickSwitchTest {
    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }

    @Test
    public void nonMemberCannotSaveAnEntry() {
        TestSupport.login(false);
        AddTKQuickTurnActivity a = Robolectric.buildActivity(AddTKQuickTurnActivity.class).setup().get();
        click(a, R.id.source_region_value);
        // Picks row 4 of the region drop-down before saving.
        tapRow(a.findViewById(R.id.source_region_drop_down_recycle), 4, false);
        click(a, R.id.save_date_btn);
        // Saving is refused with a dialog and the store keeps its five entries.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, TikTokDataStore.getQuickTurnList().size());
    }

    @Test
    public void defaultEntriesNameTheirOwnLanguage() {
        // Saving null makes getQuickTurnList answer the five defaults; two of them are English.
        TikTokDataStore.saveQuickTurnList(null);
        StringBuilder names = new StringBuilder();
        for (TKQuickTurnBean b : TikTokDataStore.getQuickTurnList()) names.append(b.getLocaleLage()).append('/');
        assertEquals("English/日本語/한국어/Русский/English/", names.toString());
    }

    @Test
    public void memberAddsEditsAndOpensAnEntryAndResetBringsTheDefaultsBack() {
        TestSupport.login(true);
        TestSupport.installLauncher("com.zhiliaoapp.musically");
        ShadowSettings.setCanDrawOverlays(true);
        // Overlay drawing is allowed and a launcher is installed for the package the entries use
        // before the main screen opens.
        ActivityController<NewMainActivity> host = TestSupport.show(NewMainActivity.class, null);
        RecyclerView entries = host.get().findViewById(R.id.quick_turn_rv);
        // Six rows: the five stored entries plus the row that, tapped at position 5, opens the add
        // screen.
        assertEquals(6, entries.getAdapter().getItemCount());

        tapRow(entries, 5, false);
        // The add screen is built from the intent the host recorded, so it gets whatever extras
        // the main screen passed.
        AddTKQuickTurnActivity add = Robolectric.buildActivity(AddTKQuickTurnActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
        click(add, R.id.source_region_value);
        tapRow(add.findViewById(R.id.source_region_drop_down_recycle), 4, false);
        click(add, R.id.save_date_btn);
        assertEquals("添加成功", toast());
        // The new entry is stored first. Only region row 4 was picked, so region and SIM country
        // ISO follow that pick while the language fields hold the screen's starting values.
        TKQuickTurnBean entry = TikTokDataStore.getQuickTurnList().get(0);
        assertEquals("日语/法国/com.zhiliaoapp.musically/fr/ja", entry.getSourceLanguage() + "/" + entry.getSourceRegion() + "/"
                + entry.getAppPackageName() + "/" + entry.getGetSimCountryIso() + "/" + entry.getLanguage());

        // Pausing and resuming the host before each tap lets its list show what the last screen
        // saved.
        host.pause().resume();
        tapRow(entries, 0, true);
        Intent edit = shadowOf(host.get()).getNextStartedActivity();
        AddTKQuickTurnActivity editor = Robolectric.buildActivity(AddTKQuickTurnActivity.class, edit).setup().get();
        click(editor, R.id.source_language_value);
        tapRow(editor.findViewById(R.id.source_language_drop_down_recycle), 2, false);
        click(editor, R.id.save_date_btn);
        // Language row 2 changes entry 0's source language.
        assertEquals("英语", TikTokDataStore.getQuickTurnList().get(0).getSourceLanguage());

        host.pause().resume();
        tapRow(entries, 0, false);
        Intent loading = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(NewTkLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals("com.zhiliaoapp.musically", loading.getStringExtra("MODEL_ARGUMENT"));
        // Opening an entry writes its region, source language and language code to the
        // multi-process "InterProcessKV" store; after the edit the code reads "en", so it follows
        // the source language.
        MMKV kv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
        assertEquals("法国/英语/en", kv.decodeString("getSourceRegion") + "/" + kv.decodeString("getSourceLanguage") + "/" + kv.decodeString("getLanguage"));

        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        // The agreement box must be ticked before reset; the one-second idle runs delayed work
        // before the toast is read.
        click(reset, R.id.login_layout_agree);
        click(reset, R.id.rest_btn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重置成功", toast());
        // After reset the first entry is a default one again and there are five, so the added
        // entry is gone.
        assertEquals("英语/com.zhiliaoapp.musically", TikTokDataStore.getQuickTurnList().get(0).getTitleName() + "/"
                + TikTokDataStore.getQuickTurnList().get(0).getAppPackageName());
        assertEquals(5, TikTokDataStore.getQuickTurnList().size());
    }
}
