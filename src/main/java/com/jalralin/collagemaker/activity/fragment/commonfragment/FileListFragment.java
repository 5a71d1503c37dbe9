/*
 * Lets the user browse folders on external storage and pick a font file. It starts from the folder
 * saved under the "ImportFontDirPath" preference, or the storage root if that is empty. Each
 * loadFiles call bumps scanId and lists currentPath on a new thread, posting results to a Handler
 * tagged with that scan number. The handler drops stale replies and replaces the shared files list
 * that FileAdapter reads. A scan that finds folders posts twice: first the sorted listing, then
 * the same items with per-folder counts filled in. Tapping a folder changes currentPath and
 * rescans, while tapping a font passes its path to the hosting FileSelectorActivity.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.activity.FileSelectorActivity;
import com.jalralin.collagemaker.appdata.AppDataItem;
import com.jalralin.collagemaker.appdata.AppPreferences;

import photocollage.photoeditor.photocollageeditos.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FileListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private FileAdapter fileAdapter;
    private Toolbar toolbar;
    /**
     * Built in onCreate on that thread's looper; every scan result reaches the UI through it.
     */
    private Handler handler;
    /**
     * Non-null only between onCreateView and onDestroyView; loadFiles and the handler touch the
     * spinner only while it is set.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * True between onCreateView and onDestroyView; the handler updates the toolbar and adapter
     * only while it is true.
     */
    private boolean viewCreated;
    private String currentPath;
    /**
     * Null until the first scan result arrives, and getItemCount reports 0 until then. Each reply
     * replaces the list as a whole.
     */
    private List<AppDataItem> files;
    /**
     * Written only by loadFiles; a worker keeps its own copy, so the handler can tell a reply from
     * the latest scan apart from an older one.
     */
    private int scanId;

    @Override
    public void onDestroyView() {
        viewCreated = false;
        // Clearing this makes later scan results skip the spinner of a destroyed view.
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadFiles();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops a spinner left running by a scan that has not replied yet.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    /**
     * Goes up one directory, or closes this fragment when at the storage root.
     */
    public void navigateUp() {
        // The comparison ignores case, so a path differing from the storage root only in letter
        // case also counts as the root.
        if (currentPath.equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath())) {

            toolbar.setSubtitle(null);
            androidx.core.app.c_2.removeScreen((AppCompatActivity)getActivity(), FileListFragment.class);

            return;
        }

        File file = new File(currentPath);
        // For example, "/storage/emulated/0/Fonts" becomes "/storage/emulated/0", which the next
        // scan then lists.
        currentPath = file.getParent();

        loadFiles();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reopens the folder saved under this preference key; a null or empty value falls back to
        // the storage root.
        currentPath = AppPreferences.getPreferences(getContext()).getString("ImportFontDirPath", null);
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A reply that arrives after the fragment is detached is ignored.
                if (!isAdded()) {
                    return;
                }
                // Only replies from the latest scan are applied.
                if (msg.what != scanId) {
                    return;
                }
                super.handleMessage(msg);
                if (msg.obj != null) {
                    files = (List<AppDataItem>) msg.obj;

                    // Before the view exists only the list is stored; onCreateView later attaches
                    // the adapter, which then reads it.
                    if (viewCreated) {
                        toolbar.setSubtitle(currentPath);
                        fileAdapter.notifyDataSetChanged();
                    }

                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);

                    }
                }
            }
        };

        fileAdapter = new FileAdapter();
        // Starts the first scan before the view exists, so the listing may already be in place
        // when the list is shown.
        if (files == null) loadFiles();

    }

    private void loadFiles() {
        // Starts the spinner when a scan is triggered by tapping a folder or navigating up rather
        // than by a swipe.
        if (refreshLayout != null && !refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);

        // Increments before the worker starts, so a scan begun later always carries a higher
        // number and any earlier reply is then dropped.
        final int scan = ++scanId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (currentPath == null) {
                    return;
                }
                File file = new File(currentPath);
                // Keeps folders whose names do not start with "." and files that isFontFile
                // accepts; other files never appear.
                File[] array = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (file.isDirectory()) {
                            return !file.getName().startsWith(".");
                        } else {
                            return FileUtils.isFontFile(file.getName());
                        }
                    }
                });

                // listFiles returns null when the path is not a readable folder; posting an empty
                // list clears the screen and stops the spinner.
                if (array == null) {
                    handler.obtainMessage(scan, new ArrayList<>(0)).sendToTarget();
                    return;
                }

                List<AppDataItem> files = new ArrayList<>(array.length);
                boolean hasFolder = false;
                for (File value : array) {
                    // Skips entries that vanished between listing and this loop.
                    if (value.exists()) {
                        AppDataItem item = new AppDataItem();
                        item.path = value.getAbsolutePath();
                        item.name = value.getName();
                        item.isDirectory = value.isDirectory();
                        if (item.isDirectory) {
                            hasFolder = true;
                        } else if (FileUtils.isFontFile(item.name)) {
                            item.isFont = true;
                        }
                        files.add(item);
                    }
                }

                // Folders come before files, then names are compared after English lowercasing,
                // with exact case breaking ties. Example: folder "zeta" precedes file "abc.ttf",
                // and "Arial.ttf" precedes "arial.ttf" because 'A' sorts before 'a'.
                Collections.sort(files, new Comparator<AppDataItem>() {
                    @Override
                    public int compare(AppDataItem appDataItem, AppDataItem appDataItem2) {
                        if (appDataItem.isDirectory && !appDataItem2.isDirectory) {
                            return -1;
                        }

                        if (!appDataItem.isDirectory && appDataItem2.isDirectory) {
                            return 1;
                        }

                        String str1 = appDataItem.name;
                        String str2 = appDataItem2.name;

                        if (str1 != null) {
                            str1 = str1.toLowerCase(Locale.ENGLISH);
                        }

                        if (appDataItem2.name != null) {
                            str2 = str2.toLowerCase(Locale.ENGLISH);
                        }

                        if (!str1.equals(str2)) {
                            return str1.compareTo(str2);
                        }

                        if (appDataItem.name == null) {
                            return -1;
                        }

                        return appDataItem.name.compareTo(appDataItem2.name);
                    }
                });

                // Posts the sorted listing right away so it shows before the slower per-folder
                // counting.
                handler.obtainMessage(scan, files).sendToTarget();

                // Second pass: count the sub-folders and font files of each folder.
                if (hasFolder) {
                    // Holds the same item objects in a new list, so the handler gets a fresh list
                    // to swap in and redraws with the counts.
                    List<AppDataItem> files2 = new ArrayList<>(files.size());
                    for (AppDataItem data : files) {
                        files2.add(data);
                        if (!data.isDirectory) {
                            continue;
                        }
                        data.folderCount = 0;
                        data.fontCount = 0;
                        // Stays true only when the folder cannot be listed or has no entries at
                        // all.
                        data.isEmpty = true;
                        File file3 = new File(data.path);
                        File[] array3 = file3.listFiles();
                        if (array3 == null || array3.length == 0) {
                            continue;
                        }
                        // Set as soon as the folder has any entry, even if every entry is hidden
                        // or is not a font; both counts can then be 0.
                        data.isEmpty = false;
                        for (File value : array3) {
                            // Hidden entries are not counted, matching the filter used for the
                            // visible listing.
                            if (!value.getName().startsWith(".") && value.exists()) {
                                if (value.isDirectory()) {
                                    data.folderCount++;
                                } else if (FileUtils.isFontFile(value.getName())) {
                                    data.fontCount++;
                                }
                            }
                        }
                    }

                    handler.obtainMessage(scan, files2).sendToTarget();
                }

            }
        }).start();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.cm, container, false);
        // The toolbar belongs to the host activity, so the title and subtitle set here are shared
        // with it.
        toolbar = (Toolbar) getActivity().findViewById(R.id.a0g);
         toolbar.setTitle(R.string.gr);
         toolbar.setSubtitle(currentPath);
         toolbar.setSubtitleTextColor(0xffb2b2b2);
        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.m);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.ke);

        RecyclerView listView = (RecyclerView) layout.findViewById(R.id.u_);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(fileAdapter);


        // From here on, scan results also update the toolbar subtitle and the list.
        viewCreated = true;

        return layout;
    }

    private class FileViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView infoView;
        final ImageView iconView;

        FileViewHolder(View root) {
            super(root);

            titleView = root.findViewById(R.id.rv);
            infoView = root.findViewById(R.id.hr);
            iconView = root.findViewById(R.id.icon);
        }
    }

    private class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        @Override
        public int getItemCount() {
            // Returns 0 before the first scan result, so the list is empty rather than failing.
            return files != null ? files.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflaterUtils.inflate(parent, R.layout.dx, parent, false);
            return new FileViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AppDataItem item = files.get(position);

            FileViewHolder viewHolder = (FileViewHolder) holder;
            viewHolder.titleView.setText(item.name);

            if (!item.isDirectory) {
                viewHolder.infoView.setVisibility(View.GONE);
                // Non-font files get a different icon; with the scan filter as written, listed
                // files normally pass the font test.
                viewHolder.iconView.setImageResource(item.isFont ? R.drawable.fp : R.drawable.hg);
            } else {
                viewHolder.infoView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(R.drawable.fo);

                // Clears text left over from a reused row before the new text is set.
                viewHolder.infoView.setText("");

                if (item.isEmpty) {
                    viewHolder.infoView.setText(R.string.dn);
                } else {
                    StringBuilder builder = new StringBuilder();

                    if (item.folderCount > 0) {
                        // Picks the singular string for exactly 1. For example, 3 sub-folders uses
                        // R.string.d2 formatted with 3.
                        builder.append(getString(item.folderCount == 1 ? R.string.d1 : R.string.d2, item.folderCount));
                    }

                    if (item.fontCount > 0) {
                        if (builder.length() > 0) {
                            // With 2 folders and 5 fonts, the row reads as the folder text, then
                            // ", ", then the font text.
                            builder.append(", ");
                        }
                        builder.append(getString(item.fontCount == 1 ? R.string.cz : R.string.d0, item.fontCount));
                    }

                    // A non-empty folder with no visible sub-folders or fonts shows R.string.cz
                    // formatted with 0.
                    if (builder.length() == 0 && item.fontCount == 0) {
                        builder.append(getString(R.string.cz, 0));
                    }

                    viewHolder.infoView.setText(builder);
                }
            }

            // onClick reads the item back from this tag.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!isAdded())
                return;
            if (!(v.getTag() instanceof AppDataItem)) {
                return;
            }

            AppDataItem item = (AppDataItem) v.getTag();
            if (item.isDirectory) {
                // The path changes before the scan starts, so the worker reads the new folder.
                // Replies from an older scan are dropped by the handler.
                currentPath = item.path;
                loadFiles();
            } else if (item.isFont) {
                FileSelectorActivity activity = (FileSelectorActivity) getActivity();
                activity.finishWithFontPath(item.path);
            }

        }
    }

}
