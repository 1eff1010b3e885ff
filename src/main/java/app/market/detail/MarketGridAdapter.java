/*
 * Binds market preview items from a MarketDataSource into a RecyclerView. It gives them corner
 * shapes so the column reads as one rounded card: a single item gets all corners rounded, the
 * first item gets top corners, the last gets bottom corners and middle items get none. The three
 * shapes are built once, on the first onCreateViewHolder, because the radius comes from a
 * dimension resource reached through the parent view's resources.
 */
package app.market.detail;

import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnebex.R;

import view.shape.RoundShape;
import view.shape.ViewShape;

public final class MarketGridAdapter extends RecyclerView.Adapter<MarketPreviewViewHolder> {
    public final MarketDataSource dataSource;
    public ViewShape singleShape;
    public ViewShape firstShape;
    public ViewShape lastShape;

    public MarketGridAdapter(MarketDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public MarketPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (singleShape == null) {
            float radius = parent.getResources().getDimension(R.dimen.market_common_dialog_corner_radius);
            singleShape = new RoundShape(radius);
            firstShape = new GridCornerShape(radius, Gravity.TOP);
            lastShape = new GridCornerShape(radius, Gravity.BOTTOM);
        }
        return new MarketPreviewViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketPreviewViewHolder holder, int position) {
        int count = getItemCount();
        // For example, with count 3, position 0 gets the first shape, 1 gets null and 2 gets the
        // last shape. Count 1 is checked first, so a lone item gets the single shape.
        ViewShape shape = null;
        if (count == 1) {
            shape = singleShape;
        } else if (position == 0) {
            shape = firstShape;
        } else if (position == count - 1) {
            shape = lastShape;
        }
        holder.bindPreview(position, dataSource, shape);
    }

    @Override
    public int getItemCount() {
        // A null data source counts as an empty list.
        return dataSource == null ? 0 : dataSource.getItemCount();
    }

    public static class GridCornerShape extends ViewShape {
        /**
         * Holds four corners as x/y pairs in Path.addRoundRect order: top-left, top-right,
         * bottom-right, bottom-left. BOTTOM fills indexes 4–7, the bottom corners; any other
         * gravity fills 0–3, the top corners.
         */
        public float[] radii = new float[8];

        public GridCornerShape(float radius, int gravity) {
            if (gravity == Gravity.BOTTOM) {
                radii[4] = radius;
                radii[5] = radius;
                radii[6] = radius;
                radii[7] = radius;
            } else {
                radii[0] = radius;
                radii[1] = radius;
                radii[2] = radius;
                radii[3] = radius;
            }
        }

        @Override
        public void buildPath(View view, Path path) {
            path.addRoundRect(
                    0, 0, view.getWidth(), view.getHeight(),
                    radii, Path.Direction.CW
            );
        }
    }
}
