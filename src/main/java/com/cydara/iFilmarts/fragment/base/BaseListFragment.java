/*
 * Paints a list fragment's R.id.header view with R.drawable.header_bg through Util_Controller and
 * keeps the drawable info in the inherited mDrawableinfo. It reads no arguments and sets no title.
 */
package com.cydara.iFilmarts.fragment.base;

import android.view.View;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.model.DrawableInfoModel;

public abstract class BaseListFragment extends BaseSupportFragment
{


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

        // The view array and the info array each hold one entry, for the header.
        mDrawableinfo = new DrawableInfoModel[] {
                new DrawableInfoModel(hmenu_headerid[0], 0, 0, false)
        };

        Util_Controller.getInstance().initViewDrawable(
                mCurrentlyAssociatedActivity.getApplicationContext(),
                hmenu_header, mDrawableinfo);

    }

}
