/*
 * Supplies an item count, items by position, and each item's id and name.
 */
package app.market.detail;

public interface MarketDataSource {

    int getItemCount();

    Object getItem(int position);

    String getItemId(Object data);

    String getItemName(Object data);
}
