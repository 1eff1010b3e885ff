/*
 * RecyclerView adapter base that shows either a placeholder block or data rows, never both. While
 * hasHeader() is true, every position reports view type 9999, is inflated from
 * getItemLayoutId(9999) and is bound through bindHeader, and the item count is the fixed
 * headerCount. Otherwise counting, typing, creation and binding all go to the subclass's data
 * methods.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import app.pro.feature.TemplateConfig;

public abstract class HeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Computed once in the constructor through computeHeaderCount, which therefore runs before the
     * subclass's own field initializers and cannot depend on them.
     */
    public final int headerCount;

    public HeaderAdapter(Context context) {
        this.headerCount = this.computeHeaderCount(context);
    }

    public abstract int getDataCount();

    public abstract boolean hasHeader();

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(VH holder, int position);

    public abstract int getItemLayoutId(int viewType);

    public abstract int getDataViewType(int position);

    public abstract int computeHeaderCount(Context context);

    public void bindHeader(EmptyViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return this.hasHeader() ? this.headerCount : this.getDataCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Under theme type 1 the placeholder image is swapped, so the layout for 9999 must then
        // contain iv_home_page_empty_bg.
        if (9999 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(this.getItemLayoutId(viewType), parent, false);
            if (TemplateConfig.getThemeType() == 1L) {
                AppCompatImageView emptyBg = view.findViewById(R.id.iv_home_page_empty_bg);
                emptyBg.setImageResource(R.drawable.bg_project_christmas_placeholder);
            }

            return new EmptyViewHolder(view);
        } else {
            return this.createItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (this.hasHeader()) {
            this.bindHeader((EmptyViewHolder) holder, position);
        } else {
            // Unchecked cast: createItemViewHolder must return a VH for every data view type.
            this.bindItem((VH) holder, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return this.hasHeader() ? 9999 : this.getDataViewType(position);
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
