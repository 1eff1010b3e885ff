/*
 * Holds one toolbar entry: a type, a menu state and either resource ids or a ready drawable with
 * text. Each constructor fills only one of the two icon styles, leaving the other at 0 or null,
 * and the three-argument forms set menuState to 0.
 */
package toolbar.item;

import android.graphics.drawable.Drawable;

public class ToolbarItem {
  public int type;
  public int menuState;

  public int iconId;
  public int iconTextId;

  public Drawable iconDrawable;
  public String iconText;

  public ToolbarItem(int type, int iconId, int iconTextId) {
    this(type, iconId, iconTextId, 0);
  }

 public ToolbarItem(int type, Drawable iconDrawable, String iconText) {
    this(type, iconDrawable, iconText, 0);
  }

  /**
   * In this resource-id form, iconDrawable and iconText stay null.
   */
  public ToolbarItem(int type, int iconId, int iconTextId, int menuState) {
    this.type = type;
    this.iconId = iconId;
    this.iconTextId = iconTextId;
    this.menuState = menuState;
  }

  /**
   * Items built this way keep iconId and iconTextId at 0.
   */
  public ToolbarItem(int type, Drawable iconDrawable, String iconText, int menuState) {
    this.type = type;
    this.iconDrawable = iconDrawable;
    this.iconText = iconText;
    this.menuState = menuState;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getMenuState() {
    return menuState;
  }

  public void setMenuState(int menuState) {
    this.menuState = menuState;
  }

  public int getIconId() {
    return iconId;
  }

  public void setIconId(int iconId) {
    this.iconId = iconId;
  }

  public int getIconTextId() {
    return iconTextId;
  }

  public void setIconTextId(int iconTextId) {
    this.iconTextId = iconTextId;
  }

  public Drawable getIconDrawable() {
    return iconDrawable;
  }

  public void setIconDrawable(Drawable iconDrawable) {
    this.iconDrawable = iconDrawable;
  }

  public String getIconText() {
    return iconText;
  }

  public void setIconText(String iconText) {
    this.iconText = iconText;
  }
}
