/*
 * Feeds plan items from SubscribeDataSource into a RecyclerView, using one of three holder layouts
 * chosen by the controller's count for every position. Each holder is filled through its bind
 * method, which also registers it on the selection LiveData, and is detached from that LiveData
 * when recycled.
 */
package app.subscribe;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class SubscribeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final SubscribeDataSource dataSource;
    public final SubscribeCallback controller;

    public SubscribeListAdapter(SubscribeCallback controller, SubscribeDataSource dataSource) {
        this.controller = controller;
        this.dataSource = dataSource;
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: every row gets the same type, the controller's getCount(), or 0
        // when there is no controller.
        return controller == null ? 0 : controller.getCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 builds card holders and 2 builds compact rows; any other value, including the 0
        // used without a controller, builds list rows.
        if (viewType == 1){
            return new PlanCardViewHolder(parent, controller);
        } else if (viewType == 2){
            return new CompactPlanViewHolder(parent, controller);
        } else {
            return new ListPlanViewHolder(parent, controller);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Unobserving here removes the observeForever registration made in bind; without it a
        // recycled holder would keep receiving selection changes.
        if (holder instanceof PlanCardViewHolder) {
            PlanCardViewHolder cardViewHolder = (PlanCardViewHolder) holder;
            cardViewHolder.unobserve();
        } else if (holder instanceof CompactPlanViewHolder) {
            CompactPlanViewHolder cardViewHolder = (CompactPlanViewHolder) holder;
            cardViewHolder.unobserve();
        } else if (holder instanceof ListPlanViewHolder) {
            ListPlanViewHolder cardViewHolder = (ListPlanViewHolder) holder;
            cardViewHolder.unobserve();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlanCardViewHolder) {
            PlanCardViewHolder cardViewHolder = (PlanCardViewHolder) holder;
            cardViewHolder.bind(position, dataSource);
        } else if (holder instanceof CompactPlanViewHolder) {
            CompactPlanViewHolder cardViewHolder = (CompactPlanViewHolder) holder;
            cardViewHolder.bind(position, dataSource);
        } else if (holder instanceof ListPlanViewHolder) {
            ListPlanViewHolder cardViewHolder = (ListPlanViewHolder) holder;
            cardViewHolder.bind(position, dataSource);
        }
    }
}
