/*
 * Paints a list fragment's R.id.header view with R.drawable.header_bg through Util_Controller and
 * keeps the drawable info in the inherited mDrawableinfo. It declares a MenuModel field for
 * subclasses.
 */
package com.cydara.iFilmarts.fragment.base;

import android.view.View;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.model.DrawableInfoModel;
import com.cydara.iFilmarts.model.MenuModel;

public abstract class BaseRorateListFragment extends BaseSupportFragment
{
    /**
     * menu
     */
    protected MenuModel mMenu;

    public BaseRorateListFragment()
    {

    }

    @Override
    protected void initialUIComponents(View view)
    {
        View container = view.findViewById(R.id.header);
        View hmenu_header[] = new View[] {
                container
        };
        int hmenu_headerid[] = new int[] {
                R.drawable.header_bg

        };
        mDrawableinfo = new DrawableInfoModel[] {
                new DrawableInfoModel(hmenu_headerid[0], 0, 0, false)
        };
        Util_Controller.getInstance().initViewDrawable(
                mCurrentlyAssociatedActivity.getApplicationContext(),
                hmenu_header, mDrawableinfo);

    }

}
