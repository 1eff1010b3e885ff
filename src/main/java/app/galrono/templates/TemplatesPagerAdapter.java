/*
 * Provides one fragment page per category in the held TemplatesMainBean, titled with the category
 * name and built from its cid.
 */
package app.galrono.templates;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.TemplatesMainPagerFragment;
import com.belnebex.promovie.applemoviemaker.ghjghujghjghjgh.bean.TemplatesMainBean;

public class TemplatesPagerAdapter extends FragmentPagerAdapter {

    public TemplatesMainBean mainBean;

    public TemplatesPagerAdapter(FragmentManager fm, int behavior, TemplatesMainBean mainBean) {
        super(fm, behavior);
        this.mainBean = mainBean;
    }

    /**
     * notifyDataSetChanged makes the pager recount and redraw pages for the new data.
     */
    public void setMainBean(TemplatesMainBean mainBean) {
        this.mainBean = mainBean;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mainBean != null && mainBean.getCategory_list() != null) {
            return mainBean.getCategory_list().size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only called for positions below getCount, which is zero when mainBean or its category
        // list is null.
        return mainBean.getCategory_list().get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // The cid must be an integer string, or parseInt throws NumberFormatException.
        return TemplatesMainPagerFragment.newInstance(Integer.parseInt(mainBean.getCategory_list().get(position).getCid()),
                mainBean.getCategory_list().get(position).getName());
    }
}
