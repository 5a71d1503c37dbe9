package com.jalralin.collagemaker.store;

/**
 * Detail page variant that shows the sale page's head image as a cover above the header; the
 * store's detail adapter lays it out from this type.
 */
public abstract class StoreCoverDetailFragment extends StoreDetailBaseFragment {
}
