/*
 * Shows template packs from CloudStoreManager in a two-column staggered grid, with a status button
 * on each item. The button shows download progress, a downloaded state, or what the user must do
 * to get the pack. Subclasses pick which templates appear by filling templates in loadTemplates,
 * and supply an int through updateSystemUi. onViewCreated builds the grid and starts a store load
 * when nothing is loaded. onStoreChanged reloads the data, and download callbacks rebind single
 * rows with a "progress" payload. Binding gives each row a view id and a StoreItem tag, and
 * onClick switches on that id to download, buy, unlock or open the pack. When the story app is not
 * installed, a banner sits at adapter position 0 and every template row moves down by one.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalralin.baseutils.geometry.ImageSize;
import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageResultActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.adapter.CustomStaggeredGridLayoutManager;
import com.jalralin.collagemaker.activity.fragment.base.ImageEditBaseFragment;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.store.items.SaleText;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.android.gms.common.util.h_2;

import photocollage.photoeditor.photocollageeditos.R;

import java.util.List;

/**
 * Listens to store loads, downloads and preference changes so that the grid reflects the current
 * state of each pack.
 */
public abstract class TemplateBaseFragment extends ImageEditBaseFragment implements View.OnClickListener,
    CloudStoreManager.StoreChangeListener, CloudStoreManager.DownloadListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Filled by loadTemplates in each subclass; null or empty means the store data is not loaded
   * yet and the loading spinner is shown.
   */
  List<StoreItem> templates;
  private RecyclerView recyclerView;
  private AppCompatImageView loadingImage;
  private View loadingView;
  private TemplateAdapter adapter;
  private CustomStaggeredGridLayoutManager layoutManager4;

  @Override
  protected int getLayoutId() {
    return R.layout.d3;
  }

  /**
   * Unregisters the store and download listeners added in onViewCreated, so callbacks stop
   * reaching this fragment after onDestroyView.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    CloudStoreManager.getInstance().removeStoreChangeListener(this);
    CloudStoreManager.getInstance().removeDownloadListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A vertical grid with two columns. Gap strategy 0 is
    // StaggeredGridLayoutManager.GAP_HANDLING_NONE, so items are not moved between spans to fill
    // gaps.
    recyclerView = view.findViewById(R.id.z3);
    layoutManager4 = new CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    layoutManager4.setGapStrategy(0);

    recyclerView.setLayoutManager(layoutManager4);
    // The adapter constructor reads appContext and getActivity(), so it has to be created once the
    // fragment is attached and its view exists.
    recyclerView.setAdapter(adapter = new TemplateAdapter());

    loadingImage = (AppCompatImageView) view.findViewById(R.id.xx);
    loadingView = view.findViewById(R.id.xv);
    view.findViewById(R.id.y0).setOnClickListener(this);

    // Subclasses fill templates here from whatever the store has cached, so the empty check below
    // sees the current data.
    loadTemplates();

    // With no data, this asks the store to load, spins the loading image and hides the failure
    // view. onStoreChanged or a retry click settles the state later.
    if (templates == null || templates.isEmpty()) {
      CloudStoreManager.getInstance().loadStoreData();
      ViewUtils.setVisibleOrGone(loadingImage, true);
      ViewUtils.startRotateAnimation(loadingImage);
      ViewUtils.setVisibleOrGone(loadingView, false);
    } else {
      if (loadingImage != null) {
        loadingImage.clearAnimation();
      }
      ViewUtils.setVisibleOrGone(loadingImage, false);
    }

    // Listeners are added on every onViewCreated and removed only in onDestroyView.
    CloudStoreManager.getInstance().addStoreChangeListener(this);
    CloudStoreManager.getInstance().addDownloadListener(this);
    // Passes this fragment in its role as a preference listener, so onSharedPreferenceChanged can
    // refresh the rows.
    androidx.core.app.c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
  }

  /**
   * Must assign templates. It is called from onViewCreated and after each successful store load,
   * and it replaces the list each time.
   */
  abstract void loadTemplates();

  @Override
  public void onStoreChanged(int storeId, boolean success) {
    // Only store id 4 is handled, and other ids are ignored. On failure the failure view appears
    // only when nothing is loaded, so rows that were loaded earlier stay on screen.
    if (storeId == 4) {
      if (success) {
        loadTemplates();
        if (loadingImage != null) {
          loadingImage.clearAnimation();
        }
        ViewUtils.setVisibleOrGone(loadingImage, false);
        ViewUtils.setVisibleOrGone(loadingView, false);
        if (adapter != null) {
          // A full refresh is used here because reloading can change the number of templates and
          // the item count.
          adapter.notifyDataSetChanged();
        }
      } else if (templates == null || templates.isEmpty()) {
        ViewUtils.setVisibleOrGone(loadingView, true);
      }
    }
  }

  @Override
  public void onDownloadSuccess(String packageName) {
    Log.d("TemplateBaseFragment", "downloadSuccess packageName = " + packageName);
    refreshItemByPackage(packageName);
  }

  @Override
  public void onDownloadStart(String packageName) {
    Log.d("TemplateBaseFragment", "downloadStart packageName = " + packageName);
    refreshItemByPackage(packageName);
  }

  @Override
  public void onDownloadProgress(String packageName, int progress) {
    refreshItemByPackage(packageName);
  }

  @Override
  public void onDownloadFailed(String packageName) {
    Log.d("TemplateBaseFragment", "downloadFailed packageName = " + packageName);
    refreshItemByPackage(packageName);
  }

  /**
   * Subclasses return an int that is passed as the third argument when a downloaded template is
   * opened from MainActivity or ImageResultActivity.
   */
  abstract int updateSystemUi();

  /**
   * Notifies every template whose packageName matches, so duplicate entries all refresh. The
   * "progress" payload goes to the three-argument onBindViewHolder. For example, a match at
   * template index 3 without the story app notifies adapter position 4.
   */
  private void refreshItemByPackage(String packageName) {
    if (adapter != null && templates != null) {
      int size = templates.size();
      for (int i = 0; i < size; ++i) {
        if (TextUtils.equals(packageName, templates.get(i).packageName)) {
          // Without the story app installed, position 0 holds the banner
          if (DimensionUtils.isAppInstalled(getContext(), "instagramstory.instastory.storymaker")) {
            adapter.notifyItemChanged(i, "progress");
          } else {
            adapter.notifyItemChanged(i + 1, "progress");
          }
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Checks run before templates is read, so a click while detached or finishing, or any click but
    // retry while data is missing, does nothing.
    if (!ClickUtils.isClickAllowed("sclick:button-click")) {
      return;
    }
    
    if (!isAdded()) {
      return;
    }

    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }

    // The retry button is the one control that still works before any data is loaded.
    if (templates == null && v.getId() != R.id.y0) {
      return;
    }

    switch (v.getId()) {
      case R.id.gf:
        recyclerView.smoothScrollToPosition(0);
        break;
      // Leaving the screen sets mode 0 only when the host is MainActivity. getClass() identifies
      // the concrete subclass's screen to remove.
      case R.id.ml:
        if (getActivity() instanceof MainActivity) {
          AppConfig.setMode(0);
        }
        androidx.core.app.c_2.removeScreen((AppCompatActivity) getActivity(), getClass());
        break;
      // Retry puts the view back into the loading state from onViewCreated and asks the store to
      // load again.
      case R.id.y0:
        ViewUtils.setVisibleOrGone(loadingView, false);
        ViewUtils.setVisibleOrGone(loadingImage, true);
        ViewUtils.startRotateAnimation(loadingImage);
        CloudStoreManager.getInstance().loadStoreData();
        break;
      case R.id.xp:
        // If h_2.a on the app context returns false, a toast is shown and no download starts.
        if (!h_2.a(CollageMakerApplication.getAppContext())) {
          ToastUtils.showToast(appContext.getString(R.string.k5), 0);
          return;
        }
        // Each row's tag holds the StoreItem set during binding.
        CloudStoreManager.getInstance().downloadItem((StoreItem) v.getTag(), true);
        break;
      case R.id.xq:
        androidx.core.app.c_2.a((AppCompatActivity) getActivity(), (StoreItem) v.getTag());
        break;
      // Opens a downloaded pack in a way that depends on the host activity. The ImageEditActivity
      // path needs the tag to be a CollagePackItem, and other hosts do nothing.
      case R.id.xr:
        StoreItem item = (StoreItem) v.getTag();
        if (getActivity() instanceof MainActivity) {
          ((MainActivity) getActivity()).openFunctionWithData(item.packageName, 5, updateSystemUi());
        } else if (getActivity() instanceof ImageEditActivity) {
          ((ImageEditActivity) getActivity()).trimAndApplyFrame((CollagePackItem) item);
        } else if (getActivity() instanceof ImageResultActivity) {
          ((ImageResultActivity) getActivity()).openImageFile(item.packageName, 5, updateSystemUi());
        }
        break;
      // The tag may be a product id string or a StoreItem, which buys by its packageId. Any other
      // tag is ignored.
      case R.id.xo:
        if (v.getTag() instanceof String) {
          CloudStoreManager.getInstance().buy(getActivity(), (String) v.getTag());
        } else if (v.getTag() instanceof StoreItem) {
          CloudStoreManager.getInstance().buy(getActivity(), ((StoreItem)v.getTag()).packageId);
        }
        break;
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    // The full bind uses c_2.i to choose each row's status, so every row is rebound when it
    // reports true.
    if (androidx.core.app.c_2.i(appContext) && adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Holder for the banner row, wrapping its single image.
   */
  class ImageViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;

    public ImageViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.mu);
    }
  }

  /**
   * Holder for one template row: its icon, status button, progress view, lock icon and overlay.
   */
  class TemplateViewHolder extends RecyclerView.ViewHolder {
    private AppCompatImageView iconView;
    private TextView statusText;
    private CircularProgressView progressView;
    private ImageView lockIcon;
    private View overlayView;

    TemplateViewHolder(View itemView) {
      super(itemView);

      iconView = (AppCompatImageView) itemView.findViewById(R.id.xl);
      statusText = (TextView) itemView.findViewById(R.id.xm);
      progressView = itemView.findViewById(R.id.mx);
      lockIcon = (ImageView) itemView.findViewById(R.id.mz);
      overlayView = itemView.findViewById(R.id.mq);
    }
  }

  /**
   * Maps adapter positions to templates. When the story app is missing, position 0 is the banner
   * and position p shows templates.get(p - 1).
   */
  class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int TYPE_NORMAL = 1;
    private int TYPE_BANNER = 2;

    private int itemMargin;
    private int itemWidth;

    private String iconBaseUrl;
    /**
     * Read once when the adapter is built. The item count, view types and position shift all
     * depend on it.
     */
    private boolean hasInStory;

    TemplateAdapter() {
      itemMargin = appContext.getResources().getDimensionPixelSize(R.dimen.ef);
      // Three margins are taken off the screen width before splitting it between two columns. For
      // example, a 1080 px screen with a 24 px margin gives (1080 - 72) / 2 = 504 px.
      itemWidth = (DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()) - itemMargin * 3) / 2;
      iconBaseUrl = AppStorage.getTemplateDir("");
      hasInStory = DimensionUtils.isAppInstalled(getActivity(), "instagramstory.instastory.storymaker");
      if (!hasInStory) {
        // The banner page view is logged only when the banner is shown.
        ViewUtils.logSelectContent(appContext, "inStory", "inStory_TemplatesBanner_PV");
      }
    }

    // The banner spans all columns of the staggered grid
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      if (getItemViewType(holder.getLayoutPosition()) == TYPE_BANNER) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
          StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)
              lp;
          p.setFullSpan(true);
        }
      }
    }

    @Override
    public int getItemViewType(int position) {
      // Only position 0 can be the banner, and only when the story app is missing.
      if (hasInStory || position != 0) {
        return TYPE_NORMAL;
      } else {
        return TYPE_BANNER;
      }
    }

    @Override
    public int getItemCount() {
      // A null or empty list counts as 0 rows. For example, 10 templates without the story app
      // give 11 rows, and no templates give the banner alone.
      int count = 0;
      if (templates != null && !templates.isEmpty()) {
        count = templates.size();
      }
      if (hasInStory) {
        return count;
      } else {
        return count + 1;
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == TYPE_BANNER) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dr, parent, false));
      } else {
        return new TemplateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dd, parent, false));
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      int viewType;
      // This uses the same rule as getItemViewType to choose between the banner and a template
      // row.
      if (!hasInStory && position == 0) {
        viewType = TYPE_BANNER;
      } else {
        viewType = TYPE_NORMAL;
      }

      if (viewType == TYPE_BANNER) {
        final ImageViewHolder holder1 = (ImageViewHolder) holder;
        final ViewGroup.LayoutParams layoutParams = holder1.imageView.getLayoutParams();
        // The image's width is only known after layout, so its height is set in a posted task. The
        // width is divided by the ratio BitmapUtils gives for the banner drawable, so a 1000 px
        // width with a ratio of 2.5 gives 400 px.
        holder1.imageView.post(() -> {
          layoutParams.width = holder1.imageView.getWidth();
          layoutParams.height =
              (int) (holder1.imageView.getWidth() / BitmapUtils.getAspectRatio(holder1.imageView.getContext(),
                  R.drawable.a3k));
          holder1.imageView.setLayoutParams(layoutParams);
        });
        // In MainActivity the banner opens the story page. In the edit and result activities it
        // logs the click and opens the market listing instead.
        holder1.itemView.setOnClickListener(view -> {
          if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openStoryPage("instagramstory.instastory.storymaker");
          } else if (getActivity() instanceof ImageEditActivity || getActivity() instanceof ImageResultActivity) {
            ViewUtils.logSelectContent(appContext, "inStory", "inStory_TemplatesBanner_Click");
            ToastUtils.openMarket(appContext, "instagramstory.instastory.storymaker");
          }
        });
      } else {
        ViewGroup.MarginLayoutParams lp =
            (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Half a margin on each side of a row plus a full top margin spaces the two columns.
        lp.leftMargin = itemMargin / 2;
        lp.rightMargin = itemMargin / 2;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.topMargin = itemMargin;

        // Only the final adapter position gets extra bottom room. For example, a 24 px margin
        // gives (int) (24 * 40 / 15f) = 64 px.
        if (position == getItemCount() - 1) {
          lp.bottomMargin = (int) (itemMargin * 40 / 15f);
        } else {
          lp.bottomMargin = 0;
        }

        // Turns the adapter position into an index in templates to account for the banner.
        if (!hasInStory) {
          position--;
        }

        if (holder instanceof TemplateViewHolder) {
          TemplateViewHolder _holder = (TemplateViewHolder) holder;
          // This cast requires every entry in templates to be a CollagePackItem.
          final CollagePackItem template = (CollagePackItem) templates.get(position);

          ViewUtils.setVisibleOrGone(_holder.overlayView, template.isVisible());
          _holder.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          _holder.statusText.setTextColor(Color.parseColor("#202020"));

          // A null progress means no download is active. -1 marks a failed download: the row then
          // shows retry text and gets id xp, so a click downloads again. Any other value is shown
          // as a percentage, and clicks are turned off.
          Integer downloadProgress = CloudStoreManager.getInstance().getDownloadProgress(
              template.packageName);
          if (downloadProgress != null) {
            if (downloadProgress == -1) {
              _holder.statusText.setText(R.string.n3);
              _holder.statusText.setTextColor(getResources().getColor(R.color.l7));
              _holder.statusText.setBackgroundResource(R.drawable.df);

              _holder.itemView.setId(R.id.xp);
              _holder.itemView.setOnClickListener(TemplateBaseFragment.this);
            } else {
              _holder.statusText.setText(String.valueOf(downloadProgress + "%"));
              _holder.statusText.setTextColor(getResources().getColor(R.color.l7));
              _holder.statusText.setBackgroundResource(R.drawable.d4);

              _holder.itemView.setOnClickListener(null);
            }
          } else {
            final SaleText saleText = androidx.core.app.c_2.a(template);
            // The first branch applies when c_2.c is false for the package or c_2.i is true: the
            // row opens the pack when it is downloaded (xr) and downloads it otherwise (xp).
            // Otherwise activeType chooses the row: 2 shows a price and buys (xo), 1 shows an icon
            // and uses xq, and any other value downloads (xp).
            if (!androidx.core.app.c_2.c(getContext(), (template).packageName) || androidx.core.app.c_2.i(
                getContext())) {
              if (CloudStoreManager.isItemDownloaded(template)) {
                _holder.statusText.setText(R.string.qq);
                _holder.statusText.setTextColor(getResources().getColor(R.color.l7));
                _holder.statusText.setBackgroundResource(R.drawable.d4);

                _holder.itemView.setId(R.id.xr);
              } else {
                _holder.statusText.setText(R.string.fu);
                _holder.statusText.setBackgroundResource(R.drawable.di);

                _holder.itemView.setId(R.id.xp);
              }
            } else {
              if (template.activeType == 2) {
                _holder.statusText.setBackgroundResource(R.drawable.di);
                // An empty button title is passed when no SaleText is found.
                CharSequence text = CloudStoreManager.getInstance().getPriceText(template.packageId,
                    saleText == null ? "" : saleText.buttonTitle,
                    false);
                _holder.statusText.setText(text);

                _holder.itemView.setId(R.id.xo);
              } else if (template.activeType == 1) {
                _holder.statusText.setText(R.string.fu);

                _holder.itemView.setId(R.id.xq);

                _holder.statusText.setBackgroundResource(R.drawable.di);
                _holder.statusText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.a2l, 0, 0, 0);
                _holder.statusText.setCompoundDrawablePadding(appContext.getResources()
                    .getDimensionPixelSize(R.dimen.gd));
              } else {
                _holder.statusText.setText(R.string.fu);
                _holder.statusText.setBackgroundResource(R.drawable.di);

                _holder.itemView.setId(R.id.xp);
              }
            }
            // Set in every branch without an active download, so clicks reach onClick with the id
            // chosen above.
            _holder.itemView.setOnClickListener(TemplateBaseFragment.this);
          }

          // onClick reads this tag to find the template for the row.
          _holder.itemView.setTag(template);
          StoreImageViewTarget storeImageViewTarget;
          ImageSize iconSize = template.iconSize;
          // The icon keeps its aspect ratio at the column width. For example, a 300x400 icon in a
          // 504 px column gets round(504 * 400 / 300) = 672 px.
          int itemHeight = Math.round((float) itemWidth * iconSize.getHeight() / iconSize.getWidth());
          _holder.iconView.getLayoutParams().width = itemWidth;
          _holder.iconView.getLayoutParams().height = itemHeight;

          // Uses the copy stored on the device when the file exists, and falls back to the remote
          // iconUrl otherwise. noSuffix drops the ".png" ending.
          String iconUrl = iconBaseUrl
              + template.packageName
              + "/.icon"
              + (!template.noSuffix ? ".png" : "");
          if (!FileUtils.fileExists(iconUrl)) {
            iconUrl = template.iconUrl;
          }
          storeImageViewTarget =
              new StoreImageViewTarget(_holder.iconView, _holder.progressView, _holder.lockIcon,
                  iconUrl);
          // Shows drawable b3 until the icon loads. The target also receives the progress view and
          // the lock icon.
          androidx.core.app.c_2.fragmentImageRequests((Fragment) TemplateBaseFragment.this).loadString(iconUrl).placeholder(R.drawable.b3).into(storeImageViewTarget);
        }
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
      if (!payloads.isEmpty() && !templates.isEmpty()
          && holder instanceof TemplateViewHolder) {
        TemplateViewHolder holder1 = (TemplateViewHolder) holder;
        holder1.statusText.setTextColor(Color.parseColor("#202020"));
        final CollagePackItem template;
        if (hasInStory) {
          template = (CollagePackItem) templates.get(position);
        } else {
          template = (CollagePackItem) templates.get(position - 1);
        }
        if (payloads.indexOf("progress") >= 0) {
          holder1.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          Integer downloadProgress = CloudStoreManager.getInstance().getDownloadProgress(
              template.packageName);
          if (downloadProgress != null) {
            if (downloadProgress == -1) {
              holder1.statusText.setText(R.string.n3);
              holder1.statusText.setTextColor(getResources().getColor(R.color.l7));
              holder1.statusText.setBackgroundResource(R.drawable.df);

              holder1.itemView.setId(R.id.xp);
              holder1.itemView.setTag(template);
              holder1.itemView.setOnClickListener(TemplateBaseFragment.this);
            } else {
              holder1.statusText.setText(String.valueOf(downloadProgress + "%"));
              holder1.statusText.setTextColor(getResources().getColor(R.color.l7));
              holder1.statusText.setBackgroundResource(R.drawable.d4);

              holder1.itemView.setTag(template);
              holder1.itemView.setOnClickListener(null);
            }
          } else {
            // With no active download, only the downloaded state is checked here, not the purchase
            // rules of the full bind.
            bindStatusView(holder1, template);
          }
          // Returning here leaves the icon and sizes alone, so a progress tick doesn't reload the
          // image.
          return;
        }
      }
      onBindViewHolder(holder, position);
    }

    /**
     * Sets the status button and click target: open (xr) when the pack is downloaded, download
     * (xp) when it is not.
     */
    private void bindStatusView(TemplateViewHolder holder, CollagePackItem template) {
      if (CloudStoreManager.isItemDownloaded(template)) {
        holder.statusText.setText(R.string.qq);
        holder.statusText.setTextColor(getResources().getColor(R.color.l7));
        holder.statusText.setBackgroundResource(R.drawable.d4);

        holder.itemView.setTag(template);
        holder.itemView.setId(R.id.xr);
        holder.itemView.setOnClickListener(TemplateBaseFragment.this);
      } else {
        holder.statusText.setText(R.string.fu);
        holder.statusText.setBackgroundResource(R.drawable.d_);

        holder.itemView.setTag(template);
        holder.itemView.setId(R.id.xp);
        holder.itemView.setOnClickListener(TemplateBaseFragment.this);
      }
    }
  }
}
