package common.menu.drawable;

import com.balysv.materialmenu.MaterialMenuDrawable;

/**
 * Material Menu's MaterialMenuDrawable under the package the app imports it from (stand-in, see
 * com.balysv.materialmenu): MenuDrawable.IconState is MaterialMenuDrawable.IconState, the state
 * MaterialMenuView takes.
 */
public final class MenuDrawable extends MaterialMenuDrawable {

    private MenuDrawable(int color) {
        super(color);
    }
}
