/*
 * Binds one row of the store detail preview list. It shows the text that getItemId gives as a
 * title, hidden when empty. It loads the preview image through Glide as a rounded bitmap and
 * widens images narrower than the screen before display.
 */
package app.market.detail;

import view.shape.ViewShape;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.logging2.Logger;
import app.util.StorageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.view.ScaleImageView;

public final class MarketPreviewViewHolder extends RecyclerView.ViewHolder {

  public static final String TAG = "k";

  public final ScaleImageView previewImage;
  public final TextView titleView;
  /**
   * Kept so the next bind can clear the previous request; without that, a slow load for a recycled
   * row could land in this view.
   */
  private CustomTarget<Bitmap> previewTarget;

  public MarketPreviewViewHolder(ViewGroup parent) {
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_detail_preview, parent, false));
    previewImage = itemView.findViewById(R.id.iv_market_detail_image);
    titleView = itemView.findViewById(R.id.tv_market_detail_title);
  }

  public static ScaleImageView getPreviewImage(MarketPreviewViewHolder holder) {
    return holder.previewImage;
  }

  public void bindPreview(final int position, MarketDataSource dataSource, final ViewShape listener) {
    final Object item = dataSource.getItem(position);
    String text = dataSource.getItemId(item);

    titleView.setText(text);
    titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

    // Cleared first so a recycled row never shows the previous bitmap while the new one loads.
    previewImage.setImageDrawable(null);
    Logger.debug(TAG, "position = " + position + "  imageUrl = " + dataSource.getItemName(item));
    Glide.with(previewImage.getContext()).clear(previewTarget);
    // RoundedCorners(18) rounds the bitmap's corners with an 18-pixel radius.
    previewTarget = Glide.with(previewImage.getContext()).asBitmap().load(dataSource.getItemName(item))
         .apply(RequestOptions.bitmapTransform(new RoundedCorners(18)))
         .into(new CustomTarget<Bitmap>() {
           @Override
           public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
             double width = StorageUtils.getScreenWidth();
             int padding = StorageUtils.dpToPx(20);
             // Scale narrow previews up to the screen width, minus padding.
             if (resource.getWidth() < width) {
               // Example: screen 1080 px, padding 60 px, bitmap 540x300 gives a ratio of 2, a
               // width of 1080 - 60 = 1020 and a height of 600, so the padding trims only the
               // width. Bitmaps at least as wide as the screen skip setScaledSize.
               double rat = width / resource.getWidth();
               width = Double.valueOf(resource.getWidth() * rat).intValue()-padding;
               double height = rat * resource.getHeight();
               getPreviewImage(MarketPreviewViewHolder.this).setScaledSize((int) width, Double.valueOf(height).intValue());
             }
             getPreviewImage(MarketPreviewViewHolder.this).setImageBitmap(resource);
           }

           @Override
           public void onLoadCleared(Drawable placeholder) {

           }
         });

  }

}
