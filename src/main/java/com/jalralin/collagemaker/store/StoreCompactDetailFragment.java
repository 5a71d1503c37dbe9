package com.jalralin.collagemaker.store;

/**
 * Detail page variant with narrower margins and the header after the preview images; the store's
 * detail adapter lays it out from this type.
 */
public abstract class StoreCompactDetailFragment extends StoreDetailBaseFragment {
}
