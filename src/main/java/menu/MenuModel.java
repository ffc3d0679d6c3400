package menu;

/** A menu of the overflow presenter; its callback is told before the menu opens. */
public final class MenuModel {
    public MenuCallback callback;
}
