package com.jalralin.collagemaker.presenter;

import android.content.SharedPreferences;

import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view2.TextureView;

public class ImageBorderPresenter extends BaseImagePresenter<TextureView> {

	public ImageBorderPresenter() { }

	@Override
	public String getTag() {
		return "ImageBorderPresenter";
	}

	@Override
	public boolean onViewDestroyed() {
		return false;
	}

	/**
	 * Example: a progress of 50 with a maximum of 40 gives a size of 20. That size is stored only
	 * for collages of more than one item, and the adjustment below applies that size.
	 */
	public void setBorderSize(int progress, float borderPaddingMax) {
		if (isCurrentItemValid()) {
			// progress is a percentage of the maximum border padding
			float size = progress / 100.0f * borderPaddingMax;
			// Single-item layouts do not persist border settings. The same rule applies to the
			// abnormity and radius setters below.
			if (!currentItem.isSingleItem()) {
				final SharedPreferences sharedPreferences = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
				sharedPreferences.edit().putFloat("CollagePercentageBorder", size).apply();
			}
			// The third argument is the current abnormity percentage, as in setCornerRadius.
			currentItem.adjustItemsBorder(size,
					currentItem.getRadiusPercentage(), currentItem.getAbnormityPercentage());
			view.refresh();
			view.showLoading();
			Logger.log("TesterLog-Collage", "调节边框大小：" + size);
		}
	}

	public void setAbnormityScale(final float scale) {
		if (isCurrentItemValid()) {
			if (!currentItem.isSingleItem()) {
				AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
						.putFloat("CollagePercentageAbnormity", scale).apply();
			}
			currentItem.adjustItemsBorder(currentItem.getBorderPercentage(),
					currentItem.getRadiusPercentage(), scale);
			view.refresh();
			view.showLoading();
			Logger.log("TesterLog-Collage", "调节异形布局大小：" + scale);
		}
	}

	public void setCornerRadius(final float percentage) {
		if (isCurrentItemValid()) {
			if (!currentItem.isSingleItem()) {
				AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
						.putFloat("CollagePercentageRadius", percentage).apply();
			}
			currentItem.adjustItemsBorder(currentItem.getBorderPercentage(),
					percentage, currentItem.getAbnormityPercentage());
			view.refresh();
			view.showLoading();
			Logger.log("TesterLog-Collage", "调节圆角大小：" + percentage);
		}
	}
}
