/*
 * Marker view contract bound to a panel presenter that declares no methods of its own.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.base.BasePanelPresenter;
import com.jalralin.collagemaker.mvp.view2.BaseMvpView;

public interface FreeItemView2<P extends BasePanelPresenter> extends BaseMvpView<P> {

}
