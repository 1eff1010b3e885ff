/*
 * Passes the columns and name to the three-argument DataHolder.Builder constructor, with null as
 * the third argument.
 */
package vendor.play.services.base.common.data;

import net.weldelin.add.gym.common.data.DataHolder;

/** DataHolder.Builder made through the builder's marker constructor (the name argument is dropped there). */
public class EmptyDataHolderBuilder extends DataHolder.Builder {
  public EmptyDataHolderBuilder(String[] columns, String name) {
    super(columns, name, null);
  }
}
