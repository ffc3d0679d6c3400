package menu;

/** Told when a menu is about to open (DispatchTask kind 0). */
public interface MenuCallback {
    void onModeChanged(MenuModel menu);
}
