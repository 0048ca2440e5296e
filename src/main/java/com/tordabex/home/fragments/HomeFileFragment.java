/*
 * Lists the media files from WatermarkFileUtils in a RecyclerView and reloads them on every
 * onResume, so files saved elsewhere appear when the page returns. The adapter calls back here for
 * share and long press. Share looks up a content uri for the path and opens a chooser, and delete
 * removes the file, rescans its path and reloads the list.
 */
package com.tordabex.home.fragments;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.home.Utils.WatermarkFileUtils;
import com.tordabex.home.adapter.HomeFileAdapter;
import com.tordabex.home.bean.HomeFildeBean;
import com.tordabex.home.dialog.ConfirmDialog;
import com.tordabex.util.ToastUtils;
import com.wl.tkmanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * "My files": the videos and images saved to Pictures/TkWaterMark. A row's share button sends
 * the file to another app; a long press offers to delete it.
 */
public class HomeFileFragment extends Fragment implements HomeFileAdapter.OnFileActionListener {
    private HomeFileAdapter adapter;
    private TextView emptyView;

    public static HomeFileFragment getInstance() {
        return new HomeFileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_file, container, false);
        emptyView = view.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rv_file_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeFileAdapter(R.layout.item_home_file);
        adapter.setOnFileActionListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    private void loadFiles() {
        // A null result is treated as an empty list, so the empty view still shows.
        List<HomeFildeBean> files = WatermarkFileUtils.listMediaFiles(WatermarkFileUtils.getWatermarkDir());
        if (files == null) {
            files = new ArrayList<>();
        }
        adapter.setNewData(files);
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShare(HomeFildeBean file) {
        String path = file.getFilePath();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The extension match ignores case: photo.JPG and a.jpeg count as images, and anything
        // else, including a path without an extension, is sent as a video.
        intent.setType(path.matches("(?i).*\\.(jpe?g|png|gif)$") ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri(path));
        // Lets the receiving app read a content uri it could not otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A failure to start the chooser is caught and shown as a toast instead of crashing.
            startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {
            ToastUtils.show("分享失败");
        }
    }

    /** The media store's content uri of the file (the save scanned it), else a file uri. */
    private Uri shareUri(String path) {
        // Queries the external files table for the row whose DATA column equals the path and
        // builds a content uri from its _ID. Try-with-resources closes the cursor.
        Uri table = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = requireContext().getContentResolver().query(table,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(table, cursor.getLong(0));
            }
        } catch (Exception ignored) {
        }
        // Reached when no row matches or the query throws, so a plain file uri is the fallback.
        return Uri.fromFile(new File(path));
    }

    @Override
    public void onFileLongPress(HomeFildeBean file) {
        new ConfirmDialog(requireActivity(), "删除文件", "确定删除 " + file.getFielName() + " 吗？",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        File target = new File(file.getFilePath());
                        // The media store is rescanned only after a successful delete, so it
                        // learns that the file is gone.
                        if (target.delete()) {
                            MediaScannerConnection.scanFile(requireContext(),
                                    new String[]{target.getPath()}, null, null);
                        }
                        // Reloads even when the delete failed, so the list always matches what is
                        // on disk.
                        loadFiles();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }
}
