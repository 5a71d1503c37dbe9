/*
 * Panel presenter with no members of its own, extending the base class without a view type
 * argument.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.base.BasePanelPresenter;

public class NoopPresenter extends BasePanelPresenter {

}
