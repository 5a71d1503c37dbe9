package common.util.base.outline;

import common.app.base.util.LayoutInflaterUtils;

/**
 * The same shared helpers as LayoutInflaterUtils, under the name the preferences code uses.
 */
public class OutlineHelper extends LayoutInflaterUtils {
}
