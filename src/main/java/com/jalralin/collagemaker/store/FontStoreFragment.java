/*
 * Lists font packs in the store grid and also imports a font file the user picks into the app's
 * font folder for the text editor. useItem either hands a pack to StoreActivity or scrolls the
 * visible text editor's TextFontPanel to it. After permission is granted, a file picker is started
 * with request code 14. onActivityResult then checks the extension, reuses a matching file already
 * in the Custom folder or copies the file there, and selects it in the panel. Each failure path
 * logs an "Error_Import_Font" event and shows an error dialog.
 */
package com.jalralin.collagemaker.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.FileSelectorActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextFontPanel;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.store.items.TemplatePackItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class FontStoreFragment extends BaseStoreFragment {

    @Override
    protected int getHeaderCount() {
        return 2;
    }

    @Override
    protected String getScreenName() {
        return "StoreFontFragment";
    }

    @Override
    protected int getItemLayoutRes(int position) {
        // Position 0 gets layout e1 and every other position gets e4, so the first row differs
        // from the rest; for example, position 3 uses e4.
        return position == 0 ? R.layout.e1
                : R.layout.e4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<StoreItem> storeList = loadItems();
        // With an empty cache, only a store data load is started and setItems is skipped.
        if (storeList.isEmpty()) {
            CloudStoreManager.getInstance().loadStoreData();
        } else {
            setItems(storeList);
        }
    }

    @Override
    protected int getHeaderHeight() {
        return DimensionUtils.dpToPx(getContext(), 15f);
    }

    @Override
    protected List<StoreItem> loadItems() {
        return CloudStoreManager.getInstance().getFontList();
    }

    @Override
    protected StoreDetailBaseFragment createDetailFragment() {
        return new FontDetailFragment();
    }

    @Override
    protected void useItem(StoreItem lastPackBean) {
        // StoreActivity receives any item; in any other activity, only a TemplatePackItem is acted
        // on.
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithStoreItem(lastPackBean);
        } else {
            if (lastPackBean instanceof TemplatePackItem) {
                ImageTextFragment imageTextFragment = c_2
                        .findScreen((AppCompatActivity) getActivity(),
                                ImageTextFragment.class);
                if (imageTextFragment != null && imageTextFragment.isVisible()) {
                    TextFontPanel textFontPanel = (TextFontPanel) imageTextFragment
                            .getChildFragmentManager().findFragmentByTag(TextFontPanel.class
                                    .getName());
                    if (textFontPanel != null) {
                        textFontPanel.scrollToFont(c_2
                                .fontPath((TemplatePackItem) lastPackBean));
                    }
                }

                // The font list is removed after the panel has been scrolled, and this runs even
                // when no visible ImageTextFragment or panel was found.
                c_2
                        .removeScreen((AppCompatActivity) getActivity(), FontStoreFragment.class);
            }
        }
    }

    @Override
    protected int getItemTopMargin() {
        return DimensionUtils.dpToPx(getContext(), 10f);
    }

    @Override
    protected void bindPriceLabel(TextView viewPrice, int itemPrice) {
        // Font items never show a price label.
        ViewUtils.setVisibleOrGone(viewPrice, false);
    }

    @Override
    protected void onPermissionGranted() {
        Intent intent = new Intent(getActivity(), FileSelectorActivity.class);
        // The request code 14 is matched in onActivityResult, which reads the chosen path from the
        // result's FONT_PATH extra.
        startActivityForResult(intent, 14);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 14) {
            // A cancelled pick, or a result without data, does nothing and shows no dialog.
            if (resultCode == Activity.RESULT_OK && null != data) {
                String path = data.getStringExtra("FONT_PATH");
                Logger.d("StoreFontFragment", "select path = " + path);
                // Only all-lowercase or all-uppercase extensions pass: "a.ttf" and "a.OTF" are
                // accepted, while "a.Ttf" falls to the error branch, as does a null path.
                if (null != path && (path.endsWith(".ttf") || path.endsWith(".otf")
                        || path.endsWith(".TTF") || path.endsWith(".OTF"))) {
                    TextFontPanel textFontPanel = null;
                    ImageTextFragment imageTextFragment = c_2
                            .findScreen((AppCompatActivity) getActivity(),
                                    ImageTextFragment.class);
                    // The panel stays null unless the text fragment is visible; the later steps
                    // still copy the file, but then select nothing and keep this screen open.
                    if (imageTextFragment != null && imageTextFragment.isVisible()) {
                        textFontPanel = (TextFontPanel) imageTextFragment.getChildFragmentManager().findFragmentByTag(TextFontPanel.class
                                        .getName());
                    }
                    String external = AppStorage.getFontDir("");
                    // A path already under the font folder is selected in place without copying,
                    // but only when a panel exists; otherwise the code falls through to the reuse
                    // and copy steps.
                    if (path.startsWith(external) && null != textFontPanel) {
                        textFontPanel.selectFontAndScroll(path);
                        c_2
                                .removeScreen((AppCompatActivity) getActivity(), FontStoreFragment.class);
                        return;
                    }
                    File selectFile = new File(path);
                    File cf = new File(external + "Custom");
                    if (cf.exists()) {
                        boolean has = false;
                        // listFiles() can return null, for example if "Custom" is a file rather
                        // than a folder; nothing is reused then.
                        File[] subList = cf.listFiles();
                        for (File sub : subList != null ? subList : new File[0]) {
                            // A file in Custom counts as the chosen font when it is a regular file
                            // with the same name and the same length; for example, a 52,000-byte
                            // "x.ttf" matches only another 52,000-byte "x.ttf".
                            if (sub.isFile() && sub.getName().equals(selectFile.getName())
                                    && sub.length() == selectFile.length()) {
                                has = true;
                                if (null != textFontPanel) {
                                    textFontPanel.selectFontAndScroll(sub.getAbsolutePath());
                                    c_2
                                            .removeScreen((AppCompatActivity) getActivity(),
                                                    FontStoreFragment.class);
                                }
                                break;
                            }
                        }
                        // Once a match is found, the method returns even when no panel was
                        // available, so no second copy is written.
                        if (has) {
                            return;
                        }
                    }
                    boolean copyOk = false;
                    if (selectFile.exists()) {
                        // The copy keeps the source file name inside the Custom font folder, and
                        // FileOutputStream overwrites an existing file of that name whose length
                        // differed.
                        File savePath = new File(AppStorage.getFontDir("Custom"),
                                selectFile.getName());
                        if (selectFile.exists()) {
                            // The parent folder must already exist or be created; if mkdirs fails,
                            // copyOk stays false and the error dialog is shown.
                            if (savePath.getParentFile().exists()
                                    || savePath.getParentFile().mkdirs()) {
                                // the copy is skipped when the target file cannot be created
                                boolean created = true;
                                if (!savePath.exists()) {
                                    try {
                                        savePath.createNewFile();
                                    } catch (Exception e2) {
                                        savePath.delete();
                                        e2.printStackTrace();
                                        created = false;
                                    }
                                }
                                if (created) {
                                    InputStream input = null;
                                    OutputStream output = null;
                                    try {
                                        input = new FileInputStream(selectFile);
                                        output = new FileOutputStream(savePath);
                                        // The file is copied in 1024-byte chunks until read
                                        // returns -1; a 2500-byte file is written as 1024, 1024
                                        // and 452 bytes.
                                        byte data2[] = new byte[1024];
                                        int count;
                                        while ((count = input.read(data2)) > 0) {
                                            output.write(data2, 0, count);
                                        }
                                        // copyOk is set only after the whole loop finishes, so any
                                        // exception while opening, reading or writing leaves it
                                        // false.
                                        copyOk = true;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    } finally {
                                        try {
                                            input.close();
                                            output.close();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        if (copyOk) {
                            if (null != textFontPanel) {
                                // A newly copied font goes to selectFontTop, while fonts that
                                // already exist (above) go to selectFontAndScroll.
                                textFontPanel
                                        .selectFontTop(savePath.getAbsolutePath());
                                c_2
                                        .removeScreen((AppCompatActivity) getActivity(),
                                                FontStoreFragment.class);
                            }
                        } else {
                            // Each failure branch logs the same event name with its own detail
                            // string, so the causes stay distinguishable in the logged events.
                            ViewUtils.logSelectContent(getActivity(), "Error_Import_Font", "文件复制失败");
                            showFileErrorDialog();
                        }
                    } else {
                        ViewUtils.logSelectContent(getActivity(), "Error_Import_Font", "文件不存在");
                        showFileErrorDialog();
                    }
                } else {
                    ViewUtils.logSelectContent(getActivity(), "Error_Import_Font", "文件不存在或类型错误");
                    showFileErrorDialog();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.f6);
        ViewUtils.capitalizeFirstLetter(titleView, getContext());
    }

    /**
     * Shows the import error message. The positive button shows a toast with R.string.eo, and the
     * negative button only closes the dialog. Any Throwable from building or showing the dialog is
     * printed and ignored.
     */
    private void showFileErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.f_);
            builder.setPositiveButton(R.string.o_,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            ToastUtils.show(getActivity(), null,
                                    getResources().getString(R.string.eo));
                        }
                    });
            builder.setNegativeButton(R.string.bz,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                        }
                    });
            builder.create();
            builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
