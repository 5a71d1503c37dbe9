/*
 * Title, description and button text for one SalePage textMap entry.
 */
package com.jalralin.collagemaker.store.items;

public class SaleText {
    public String title;
    public String description;
    public String buttonTitle;
}
