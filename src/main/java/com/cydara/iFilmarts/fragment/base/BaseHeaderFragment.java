/*
 * Gives a fragment a header: the R.id.header view is passed to Util_Controller.initViewDrawable
 * with a DrawableInfoModel for R.drawable.header_bg. Then the MenuModel in the fragment arguments
 * under ServerConfig.SERVER_ARGUMENTOBJ is read into mMenu, and its title is shown in
 * R.id.title_view. mMenu stays available to subclasses after initialUIComponents runs.
 */
package com.cydara.iFilmarts.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.model.DrawableInfoModel;
import com.cydara.iFilmarts.model.MenuModel;

/**
 * <p>
 * 带header的Fragment的基类
 * </p>
 * 
 */
public abstract class BaseHeaderFragment extends BaseSupportFragment
{
    /**
     * menu
     */
    protected MenuModel mMenu = null;

    public BaseHeaderFragment()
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

        // header
        TextView menu_title = (TextView) view.findViewById(R.id.title_view);

        // content
        Bundle bundle = getArguments();
        // The arguments must carry a MenuModel under this key, because its title is read straight
        // afterwards.
        mMenu = (MenuModel) bundle.getSerializable(ServerConfig.SERVER_ARGUMENTOBJ);
        // Concatenating with "" turns a null title into the text "null" instead of passing null to
        // setText.
        menu_title.setText("" + mMenu.getTitle());
    }
}
