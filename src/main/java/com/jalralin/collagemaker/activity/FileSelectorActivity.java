/*
 * Lists font files (.ttf and .otf) from the external media store so the user can pick one, and
 * returns the picked path to the caller. loadFonts runs the query on a new thread, drops rows
 * whose path passes through a dot-prefixed folder, and posts the list to handler. The handler
 * swaps fontFiles and redraws FontAdapter on the thread that created it. Tapping a row calls
 * finishWithFontPath, which remembers the file's folder and finishes with a result once. A
 * separate button opens FileListFragment for browsing, and back moves up inside that fragment
 * while it is present.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.c_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.fragment.commonfragment.FileListFragment;
import com.jalralin.collagemaker.appdata.AppDataItem;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.LocaleUtils;

import java.io.File;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

public class FileSelectorActivity extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private FontAdapter adapter;
    /**
     * Replaced as a whole by each finished load, never edited in place; while it is null, the
     * adapter reports zero rows.
     */
    private ArrayList<AppDataItem> fontFiles;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by the first finishWithFontPath call so that later taps, before finish takes effect,
     * neither rewrite the preference nor set a second result.
     */
    private boolean resultSet;

    /**
     * Bound to the looper of the thread that builds the activity, so handleMessage runs there and
     * may touch views. The loader thread only hands over its list as msg.obj.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the activity started finishing is dropped, so a slow
            // query never updates a closing screen.
            if (isFinishing()) {
                return;
            }

            super.handleMessage(msg);
            Object obj = msg.obj;
            // The loader always sends a list, possibly empty, so each load ends by replacing the
            // rows and stopping the spinner.
            if (obj != null) {
                fontFiles = (ArrayList<AppDataItem>) obj;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    };

    private void loadFonts() {
        // On a swipe the layout is already refreshing; this turns the spinner on for the first
        // load started from onCreate.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Each call starts its own thread, so two overlapping refreshes both post, and whichever
        // message arrives last sets the list.
        new Thread(() -> {
            ArrayList<AppDataItem> data = new ArrayList<>();
            String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
            String[] args;
            String selection;
            selection = "_data like \"%.ttf\" or _data like \"%.otf\"";
            args = null;
            // A null cursor skips the loop, so an empty list is still posted and the spinner
            // stops.
            Cursor cursor = getContentResolver().query(Uri.parse("content://media/external/file"), projection, selection, args, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column indexes are looked up once, before walking the rows.
                    int _id = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    int _data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int _size = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                    do {
                        String id = cursor.getString(_id);
                        String path = cursor.getString(_data);
                        String size = cursor.getString(_size);

                        // Skip files that lie inside a hidden folder
                        boolean hidden = false;
                        if (!TextUtils.isEmpty(path)) {
                            // Example: "/storage/emulated/0/.fonts/a.ttf" splits into segments,
                            // one of them ".fonts", so the file is skipped. The empty first
                            // segment from the leading slash does not start with a dot.
                            for (String name : path.split(File.separator)) {
                                if (name.startsWith(".")) {
                                    hidden = true;
                                    break;
                                }
                            }
                        }

                        if (!hidden && !TextUtils.isEmpty(path)) {
                            // The display name is the text after the last slash:
                            // "/sdcard/Fonts/Roboto.ttf" gives "Roboto.ttf".
                            String font = path.substring(path.lastIndexOf("/") + 1);
                            AppDataItem item = new AppDataItem();
                            item.path = path;
                            item.name = font;
                            data.add(item);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            Logger.d("FileSelectorActivity", "data = " + data.toString());
            // Message code 0 carries the list as obj; it is delivered on the handler's looper, not
            // on this thread.
            handler.obtainMessage(0, data).sendToTarget();
        }).start();
    }

    @Override
    public void onRefresh() {
        loadFonts();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    public void onBackPressed() {
        // When the lookup finds a FileListFragment, back goes to its navigateUp instead of closing
        // the activity.
        FileListFragment fileListFragment = c_2.findScreen(FileSelectorActivity.this, FileListFragment.class);
        if (fileListFragment != null) {
            fileListFragment.navigateUp();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment is added over container R.id.kv and tagged with its class name. No
        // back-stack entry is made, so back is handled by onBackPressed above.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.q, R.anim.r,
                R.anim.q, R.anim.r);
        transaction.add(R.id.kv, new FileListFragment(), FileListFragment.class.getName());
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);

        toolbar = findViewById(R.id.a0g);
        toolbar.setTitle(R.string.f9);
        toolbar.setTitleTextColor(getResources().getColor(R.color.l7));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ov);
        // The toolbar arrow uses onBackPressed, so it follows the same fragment-or-finish path as
        // the system back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        findViewById(R.id.ek).setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.m);
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.ke);

        RecyclerView mRecyclerView = findViewById(R.id.u_);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, 1, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new FontAdapter();
        mRecyclerView.setAdapter(adapter);
        // The first load runs after the adapter is attached, so the handler's notifyDataSetChanged
        // reaches the list.
        loadFonts();
    }

    /**
     * Stores the folder of the chosen file for later imports. "/sdcard/Fonts/a.ttf" stores
     * "/sdcard/Fonts", a path with no slash is stored unchanged, and an empty or null path stores
     * "". The full path goes back to the caller under "FONT_PATH".
     */
    public void finishWithFontPath(String paths) {
        if (resultSet) {
            return;
        }

        String mOpenFontDirPath;
        if (TextUtils.isEmpty(paths)) {
            mOpenFontDirPath = "";
        } else {
            if (paths.contains("/")) {
                mOpenFontDirPath = paths.substring(0, paths.lastIndexOf("/"));
            } else {
                mOpenFontDirPath = paths;
            }
        }
        AppPreferences.getPreferences(this).edit().putString("ImportFontDirPath", mOpenFontDirPath).apply();

        resultSet = true ;
        Intent intent = new Intent();
        intent.putExtra("FONT_PATH", paths);
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    /**
     * One listener instance serves every row; the row's AppDataItem travels in the view tag set
     * during binding.
     */
    private class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        @Override
        public int getItemCount() {
            return fontFiles != null ? fontFiles.size() : 0 ;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.dx, parent, false);
            return new FontViewHolder(inflate);
        }

        @Override
        public void onClick(View v) {
            // Taps that land after finishing began are ignored.
            if (isFinishing()) {
                return;
            }

            Object tag = v.getTag();
            if (tag instanceof AppDataItem) {
                final AppDataItem item = (AppDataItem) tag;
                finishWithFontPath(item.path);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // fontFiles is non-null here, because a null list reports zero items and no row is
            // bound.
            AppDataItem item = fontFiles.get(position);
            FontViewHolder fontViewHolder = (FontViewHolder) holder;

            fontViewHolder.titleView.setText(item.name);
            fontViewHolder.pathView.setText(item.path);

            fontViewHolder.iconView.setImageResource(R.drawable.fp);
            fontViewHolder.itemView.setTag(item);
            fontViewHolder.itemView.setOnClickListener(this);
        }
    }

    /**
     * Caches the row's icon, name and path views so binding does no lookups.
     */
    private class FontViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView pathView;

        FontViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.rv);
            pathView = itemView.findViewById(R.id.hr);
            iconView = itemView.findViewById(R.id.icon);
        }
    }
}
