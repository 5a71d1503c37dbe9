/*
 * Builds the settings list and reacts to a row tap by the row's setting id rather than its
 * position. Choices are written straight to AppPreferences, and the language choice recreates the
 * screen so attachBaseContext applies it. The save folder and restore-purchases paths finish
 * later, through onActivityResult and the billing listener. Without storage permission the
 * rationale is shown; a grant brings onRequestPermissionsResult back to chooseSaveFolder, and the
 * picked tree is stored as a file path. The billing listener set in restorePurchases is cleared in
 * onDestroy.
 */
package com.jalralin.collagemaker.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.c_2;

import com.jalralin.baseutils.file.PermissionUtils;
import com.jalralin.collagemaker.activity.adapter.SettingAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.util.LocaleUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import java.io.File;
import java.util.Arrays;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * The settings screen, opened from the main screen. Each row of the list, told apart by its setting
 * id (see SettingItem), opens what it names; the rows from "Consume Purchases" on are only listed
 * in debug builds.
 */
public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SettingAdapter.ProButtonListener {
    /**
     * Matches the folder picker's answer in onActivityResult; any other request code is ignored
     * there.
     */
    private static final int REQUEST_SAVE_FOLDER = 21;
    /**
     * Shown in the ad source dialog; each name is also the key that AppPreferences.isEnableAdType
     * is asked with.
     */
    private static final String[] AD_TYPES = {"Fan", "Admob", "Vungle"};
    /**
     * Index 0 or 1 is the row preselected from the stored "ABTestFlag" int.
     */
    private static final String[] AB_TEST_GROUPS = {"Old", "New"};
    /**
     * The app languages by the names they are stored under (see AppPreferences.onUpgrade); the
     * first, empty, follows the system.
     */
    private static final String[] LANGUAGES = {"", "Dansk", "Espa\u00f1ol",
            "\u0939\u093f\u0928\u094d\u0926\u0940", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439",
            "Sloven\u010dina", "Bahasa Indonesia", "Ti\u1ebfng Vi\u1ec7t"};

    /**
     * Kept so onItemClick can map positions to setting ids and the list can be reloaded after a
     * new save folder is picked.
     */
    SettingAdapter adapter;

    /**
     * The base context is wrapped by LocaleUtils before any view is inflated; recreate() after a
     * language change runs this again with the new choice.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        Toolbar toolbar = findViewById(R.id.setting_toolbar);
        toolbar.setTitle(R.string.kn);
        toolbar.setTitleTextColor(getResources().getColor(R.color.l7));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ov);
        // The toolbar arrow goes through onBackPressed, so an open Pro page handles it first.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        ListView listView = findViewById(R.id.setting_list);
        adapter = new SettingAdapter(this);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switches on the row's setting id; ids with no case, such as 6 or 8, do nothing.
        switch (adapter.getSettingId(position)) {
            case 11:
                showResolutionDialog();
                break;
            case 1:
                showLanguageDialog();
                break;
            case 2:
                chooseSaveFolder();
                break;
            case 3:
                ViewUtils.showRatingPrompt(this);
                break;
            case 4:
                sendFeedback();
                break;
            case 5:
                shareApp();
                break;
            case 7:
                startActivity(new Intent(this, PolicyActivity.class));
                break;
            case 9:
                restorePurchases();
                break;
            case 10:
                showAdTypeDialog();
                break;
            case 12:
                // Preselects the stored group; what a pick changes is left to
                // AbTestChoiceListener.
                new AlertDialog.Builder(this)
                        .setTitle("ABTesting")
                        .setSingleChoiceItems(AB_TEST_GROUPS,
                                AppPreferences.getPreferences(this).getInt("ABTestFlag", 0),
                                new AbTestChoiceListener(this))
                        .setPositiveButton(android.R.string.ok, new NoOpDismissListener(this))
                        .show();
                break;
            default:
                break;
        }
    }

    /** The Go Pro button of the first row. */
    @Override
    public void onProButtonClick() {
        // Passes "Setting" under PRO_FROM; the SubscribeProFragment opened here is the one
        // onBackPressed later looks up.
        Bundle bundle = new Bundle();
        bundle.putString("PRO_FROM", "Setting");
        c_2.showScreen(this, SubscribeProFragment.class, bundle, R.id.setting_container, true, true);
    }

    @Override
    public void onBackPressed() {
        SubscribeProFragment subscribeProFragment = c_2.findScreen(this, SubscribeProFragment.class);
        // An open Pro page takes the back press first.
        if (subscribeProFragment != null && subscribeProFragment.isVisible()) {
            subscribeProFragment.handleBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void showResolutionDialog() {
        // No parent is given because the view is placed in the dialog, not in a layout of this
        // screen.
        View view = LayoutInflater.from(this).inflate(R.layout.setting_resolution_dialog, null);
        AppCompatRadioButton highButton = view.findViewById(R.id.resolution_high);
        AppCompatRadioButton normalButton = view.findViewById(R.id.resolution_normal);
        // Exactly one of the two buttons starts checked, from the stored flag.
        boolean high = AppPreferences.isEnableHighResolution(this);
        highButton.setChecked(high);
        normalButton.setChecked(!high);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.mn)
                .setView(view)
                .create();
        // The listeners are set after create(), since each of them needs the dialog object.
        highButton.setOnClickListener(new HighResolutionClickListener(this, highButton, normalButton, dialog));
        normalButton.setOnClickListener(new LowResolutionClickListener(this, highButton, normalButton, dialog));
        dialog.show();
    }

    /** The picked language is stored, and the screen is made anew in it. */
    private void showLanguageDialog() {
        // A copy, so the label shown at index 0 never replaces the value stored for that row.
        String[] names = LANGUAGES.clone();
        names[0] = LocaleUtils.ownName(Resources.getSystem().getConfiguration().locale);
        // The preselected row is the stored language's index in LANGUAGES. A value not in the
        // array gives -1, which checks no row. Example: a stored "Dansk" preselects row 1.
        new AlertDialog.Builder(this)
                .setTitle(R.string.oc)
                .setSingleChoiceItems(names, Arrays.asList(LANGUAGES).indexOf(AppPreferences.getLanguage(this)),
                        (dialog, which) -> {
                            // Stores LANGUAGES[which], not the shown label, so row 0 stores the
                            // first entry whatever label it showed.
                            AppPreferences.getPreferences(this).edit().putString("language", LANGUAGES[which]).apply();
                            dialog.dismiss();
                            // recreate() rebuilds the activity, so attachBaseContext wraps it with
                            // the new language.
                            recreate();
                        })
                .show();
    }

    /**
     * The save folder is chosen in the system's folder picker once storage may be written; until
     * then the storage prompt asks for it.
     */
    private void chooseSaveFolder() {
        // Without permission the rationale is shown and this returns; a later grant reaches this
        // method again through onRequestPermissionsResult.
        if (!PermissionUtils.hasStoragePermission(this)) {
            AllowStorageAccessFragment fragment = c_2.showStorageRationale(this);
            // The rationale may not be shown (null), and then no listener is set.
            if (fragment != null) {
                fragment.setListener(new StorageAccessListener(this));
            }
            return;
        }
        try {
            // ACTION_OPEN_DOCUMENT_TREE lets the user pick a folder; if no picker can open, the
            // exception is only logged.
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SAVE_FOLDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the request code, a held permission reopens the folder picker; a refusal does
        // nothing.
        if (PermissionUtils.hasStoragePermission(this)) {
            chooseSaveFolder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or an empty result leaves the save path as it was.
        if (requestCode != REQUEST_SAVE_FOLDER || resultCode != RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        // A folder of the device storage comes back as "primary:<path>"; other volumes have no
        // file path the savers can write to.
        String documentId = DocumentsContract.getTreeDocumentId(data.getData());
        if (documentId == null || !documentId.startsWith("primary:")) {
            ToastUtils.showToast(getString(R.string.setting_path_unsupported), 0);
            return;
        }
        // Example: "primary:Pictures/Collage" becomes Pictures/Collage under the external storage
        // directory; the folder is not created here.
        File folder = new File(Environment.getExternalStorageDirectory(),
                documentId.substring("primary:".length()));
        AppPreferences.setSavePath(this, folder.getAbsolutePath());
        // Reloads the rows so the list reflects the stored path.
        adapter.reloadItems();
    }

    private void sendFeedback() {
        // A mailto: uri with no address, so only mail apps answer and the user fills in the
        // recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + getString(R.string.o_));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The text is the app name followed by its store link, built from this package name.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + getPackageName());
        try {
            // Any failure to start the chooser is only logged; the user sees nothing.
            startActivity(Intent.createChooser(intent, getString(R.string.oq)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the store for what was bought; the listener shows the outcome, refreshes the list and
     * closes the progress dialog.
     */
    private void restorePurchases() {
        // Cancelable, so the user can leave it if the store never answers.
        ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.hn));
        progressDialog.setCancelable(true);
        // Set before the query starts, so its results reach the listener.
        CloudStoreManager.getInstance().setBillingListener(new PurchaseQueryListener(this, progressDialog));
        CloudStoreManager.getInstance().restorePurchases();
    }

    private void showAdTypeDialog() {
        // One flag per entry of AD_TYPES in the same order, so the dialog's which index maps back
        // to the name.
        boolean[] checked = new boolean[AD_TYPES.length];
        for (int i = 0; i < AD_TYPES.length; i++) {
            checked[i] = AppPreferences.isEnableAdType(this, AD_TYPES[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle("广告源调整")
                .setMultiChoiceItems(AD_TYPES, checked, new AdTypeChoiceListener(this, AD_TYPES))
                .setPositiveButton(android.R.string.ok, new DialogDismissListener(this))
                .show();
    }

    @Override
    protected void onDestroy() {
        // The store manager is a singleton, so its listener is cleared here to stop it calling
        // back into, or holding, this destroyed activity.
        CloudStoreManager.getInstance().setBillingListener(null);
        super.onDestroy();
    }
}
