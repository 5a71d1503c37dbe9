/*
 * Empty StoreItem subtype; StoreConfig fills its type, startVersion and salePage.
 */
package com.jalralin.collagemaker.store.items;

public class HeaderItem extends StoreItem {
}
