/*
 * Shows a dialog that previews one MediaResourceInfo image and lets the user confirm it, cancel,
 * or pick another. Callers set mediaInfo, mode and listener before showing, because initData reads
 * them once when the dialog is built. The image view and button are filled in by
 * ReplaceImageDialog_ViewBinding, whose click handlers all route into onClick. The re-select
 * button opens AddiMovieActivity either for trimming to the current clip length or for picking a
 * single clip, depending on mode.
 */
package com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.view;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnebex.R;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.AddiMovieActivity;
import com.belnebex.promovie.applemoviemaker.gdfgdfgdfgdf.bean.MediaResourceInfo;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.base.BaseDialogFragment;
import app.util2.ScreenUtils;

public class ReplaceImageDialog extends BaseDialogFragment {
   /**
    * Assigned by ReplaceImageDialog_ViewBinding; null before binding and after unbind.
    */
   public ImageView iv_replace_image;

   public Button btn_template_re_select;

   public MediaResourceInfo mediaInfo;

   // "template_add", "template_replace" or "splicing_replace"
   public String mode = "template_add";

   public interface ImageSelectListener {
      void onImageSelected(MediaResourceInfo mediaInfo);
   }

   public static ReplaceImageDialog newInstance() {
      ReplaceImageDialog replaceImageDialog = new ReplaceImageDialog();
      return replaceImageDialog;
   }

   /**
    * Must be called before the dialog is shown; with null, initData dismisses at once.
    */
   public void setMediaInfo(MediaResourceInfo mediaInfo) {
      this.mediaInfo = mediaInfo;
   }

   @Override
   public void initView(View view) {
      // Runs before initData, so the window is configured before the image is loaded.
      ScreenUtils.setupWindow(requireDialog().getWindow());
   }

   @Override
   public int getDialogWidth() {
      Context context = requireContext();
      // Leaves a 40dp total margin; for example, on a 1080px-wide screen at density 3 this gives
      // 1080 - 120 = 960px.
      return ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 40);
   }


   @Override
   public void initData() {
      // Any mode other than the three listed leaves the button's visibility as the layout declared
      // it.
      if (mode.equals("template_add")) {
         btn_template_re_select.setVisibility(View.GONE);
      } else if (mode.equals("template_replace") || mode.equals("splicing_replace")) {
         btn_template_re_select.setVisibility(View.VISIBLE);
      }

      Context context = getContext();
      // Checked after the button setup, so the button state is already applied even when the
      // dialog closes here.
      if (context == null || mediaInfo == null) {
         dismiss();
         return;
      }

      // RESOURCE disk caching stores the decoded, transformed image rather than the source file,
      // so reopening the same path skips decoding again.
      Glide.with(context)
              .load(mediaInfo.path)
              .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
              .into(iv_replace_image);

   }

   public void setMode(String mode) {
      this.mode = mode;
   }


   /**
    * Receives clicks from the three views bound in ReplaceImageDialog_ViewBinding, matched by view
    * id.
    */
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.iv_preview_cancel:
            dismiss();
            break;
         case R.id.iv_preview_confirm:
            // Confirm only hands mediaInfo to the listener and does not dismiss; closing the
            // dialog is left to the listener.
            if (listener != null) {
               listener.onImageSelected(mediaInfo);
            }
            break;
         case R.id.btn_template_re_select:
            if ("template_replace".equals(mode)) {
               TrackEventUtils.trackEvent("Templates_editing", "tem_editing_data", "reselect_click");
               // Passes the clip's shown span as the length to trim to; for example, startUs
               // 1000000 and endUs 4000000 give 3000000.
               long timeMicrosecond = mediaInfo.endUs - mediaInfo.startUs;
               AddiMovieActivity.startForTrim(getActivity(), timeMicrosecond);
            } else if ("splicing_replace".equals(mode)) {
               // Splicing mode asks for a new clip without any length constraint.
               AddiMovieActivity.startForSingleClip(getActivity());
            }
            break;
         default:
            break;
      }
   }

   public ImageSelectListener listener;

   public void setListener(ImageSelectListener listener) {
      this.listener = listener;
   }

   @Override
   public int getDialogHeight() {
      return 0;
   }

   @Override
   public int getLayoutId() {
      return R.layout.dialog_preview_image;
   }

   @Override
   public boolean isFullWindow() {
      return false;
   }
}
