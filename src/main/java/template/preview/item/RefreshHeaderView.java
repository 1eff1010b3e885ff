/*
 * Item factory for a trailing carousel item inflated from item_template_tail. Only createView does
 * any work; the bind, attach, detach and transform callbacks are left empty.
 */
package template.preview.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnebex.R;

import app.pro.feature.TemplateConfig;

public class RefreshHeaderView implements ItemViewFactory {

    public final Context context;

    public RefreshHeaderView(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_template_tail, parent, false);
        // Theme id 1 swaps the content background for the Christmas variant, and any other theme
        // keeps the layout's default background.
        if(TemplateConfig.getThemeId() == 1){
            rootView.findViewById(R.id.rl_content).setBackgroundResource(R.drawable.template_banner_more_christmas);
        }
        return rootView;
    }

    @Override
    public void onBindItem(int position, View view) {

    }

    @Override
    public void onItemAttached(View view) {

    }

    @Override
    public void onItemDetached(View view) {

    }

    @Override
    public void onTransform(float offset, float scroll, View view) {

    }
}
