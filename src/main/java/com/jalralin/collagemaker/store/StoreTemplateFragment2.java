/*
 * Template store page that copies CloudStoreManager's template list into its own list and logs
 * under the tag "TemplateAllFragment".
 */
package com.jalralin.collagemaker.store;

import java.util.ArrayList;

public class StoreTemplateFragment2 extends TemplateBaseFragment {
    @Override
    void loadTemplates() {
        templates = new ArrayList<>(CloudStoreManager.getInstance().getTemplateList());
    }

    @Override
    protected String getLogTag() {
        return "TemplateAllFragment";
    }

    @Override
    int updateSystemUi() {
        return 0;
    }
}
