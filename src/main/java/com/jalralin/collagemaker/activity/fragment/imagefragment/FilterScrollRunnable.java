package com.jalralin.collagemaker.activity.fragment.imagefragment;

/**
 * Reads the fragment's recyclerView at run time, so it must run while that view exists.
 */
class FilterScrollRunnable implements Runnable {

  final ImageFilterFragment fragment;

  FilterScrollRunnable(ImageFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Scroll the filter list to a fixed item.
    fragment.presetRecyclerView.smoothScrollToPosition(23);
  }
}
