/*
 * Maps a numeric template category id to a localized title. getCategoryTitle picks a string
 * resource by id and resolves it through the given Context's resources.
 */
package template.blur;

import android.content.Context;

import com.belnebex.R;

public class TemplateCategoryTitles extends TemplateCategoryBase {

    public String getCategoryTitle(Context context, int cid) {
        int resId = R.string.template_all;
        // Ids 3 to 13 each have their own title; for example, cid 9 gives template_tiktok. Any
        // other id, including 0, 1, 2 or a negative one, keeps the template_all default.
        switch (cid) {
            case 3:{
                resId = R.string.template_life;
            }
            break;
            case 4:{
                resId = R.string.template_food;
            }
            break;

            case 5:{
                resId = R.string.template_sport;
            }
            break;

            case 6:{
                resId = R.string.template_fashion;
            }
            break;
            case 7:{
                resId = R.string.template_music;
            }
            break;

            case 8:{
                resId = R.string.template_festival;
            }
            break;
            case 9:{
                resId = R.string.template_tiktok;
            }
            break;
            case 10:{
                resId = R.string.template_instagram;
            }
            break;
            case 11:{
                resId = R.string.template_love;
            }
            break;
            case 12:{
                resId = R.string.template_event;
            }
            break;
            case 13:{
                resId = R.string.template_vlog;
            }
            break;
        }

        return context.getResources().getString(resId);
    }
}
