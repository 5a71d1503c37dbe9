/*
 * Empty StoreItem subtype that StoreConfig builds for banner entries, then discards.
 */
package com.jalralin.collagemaker.store.items;

public class BannerItem extends StoreItem {
}
