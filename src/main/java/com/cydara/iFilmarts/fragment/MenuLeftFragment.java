/*
 * Builds the side menu from a system configuration downloaded from a CDN and keyed by language
 * code, and drives the scrolling news ticker and the index image shown with the menu. onStart
 * resets the retry counter and calls request. onCallback then either publishes the configuration
 * to the hosting ContentActivity (config map, menu list, ticker model) and fills the list, or
 * retries, moving from the first CDN to the second before giving up with a dialog. changeLanguage
 * reuses the stored map to swap in another language's menu, ticker and index image without a new
 * request. The fragment casts its activity to ContentActivity, which also handles menu item and
 * ticker taps.
 */
package com.cydara.iFilmarts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.ContentActivity;
import com.cydara.iFilmarts.adapter.MenuLeftAdapter;
import com.cydara.iFilmarts.api_client.FilmartAPI;
import com.cydara.iFilmarts.api_client.SystemConfigParaser;
import com.cydara.iFilmarts.common.CustomImageOptions;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.config.ServerConfig;
import com.cydara.iFilmarts.fragment.base.BaseSupportFragment;
import com.cydara.iFilmarts.model.MenuModel;
import com.cydara.iFilmarts.model.SystemConfigObject;
import com.cydara.iFilmarts.widget.FilmartDialog;
import com.cydara.iFilmarts.widget.LanguageDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuLeftFragment extends BaseSupportFragment {

    protected ListView mListview;
    protected MenuLeftAdapter mAdapter;
    /**
     * Menu entries for the active language; the whole list is replaced on each successful callback
     * and on each language change.
     */
    protected List<MenuModel> mList = new ArrayList<MenuModel>();
    /**
     * Configuration per language, read by changeLanguage under the keys "zh_TW", "zh_CN" and
     * "en_US"; shared with ContentActivity after a successful callback.
     */
    protected Map<String, SystemConfigObject> mSystemConfigObject = new HashMap<String, SystemConfigObject>();
    protected TextView mTitleView;
    /**
     * Set while a request is in flight, so that repeated request calls start nothing new. It is
     * cleared on success, before each retry, and when the failure dialog is dismissed.
     */
    protected boolean requested;
    protected ImageView mIndexPageImg;
    /**
     * Counts the failed attempts in the current round; request uses it to pick the CDN and
     * onCallback uses it to cap retries.
     */
    protected int connectCount;
    private LinearLayout linearLayout;//Ticker Layout

    @Override
    protected int getContentView() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initialUIComponents(View view)
    {
        mListview = (ListView) view.findViewById(R.id.content_left_listView);
        mIndexPageImg = (ImageView) view.findViewById(R.id.menu_index_page);
        // Menu taps go to the hosting ContentActivity, so this cast requires that activity type.
        mListview.setOnItemClickListener((ContentActivity)mCurrentlyAssociatedActivity);
        linearLayout = (LinearLayout) view.findViewById(R.id.ticker_area);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, a fresh round of attempts begins on the first CDN.
        connectCount = 0;
        request();
    }

    @Override
    public void changeLanguage(int index)
    {
        // Needs an earlier successful callback: before one, mSystemConfigObject is empty and get
        // returns null. An unknown index keeps the current list, so the ticker and adapter are
        // rebuilt from it unchanged.
        switch (index) {
            case LanguageDialog.TRADITIONAL_CHINESE:
                mList = mSystemConfigObject.get("zh_TW").getModelArrayList();
                setIndexImg(mSystemConfigObject.get("zh_TW").getIndexPageUrl());
                break;
            case LanguageDialog.CHINESE:
                mList = mSystemConfigObject.get("zh_CN").getModelArrayList();
                setIndexImg(mSystemConfigObject.get("zh_CN").getIndexPageUrl());
                break;
            case LanguageDialog.ENGLISH:
                mList = mSystemConfigObject.get("en_US").getModelArrayList();
                setIndexImg(mSystemConfigObject.get("en_US").getIndexPageUrl());
                break;
            default:
                break;
        }

        // Unlike onCallback, this path assigns the activity's ticker model even when it is null.
        MenuModel tempModel = getTickerModel(mList);
        ((ContentActivity)mCurrentlyAssociatedActivity).mTickerModel = tempModel;
        setticker(tempModel,mCurrentlyAssociatedActivity);
        // A new adapter over the swapped list makes the menu show the selected language's entries.
        mAdapter = new MenuLeftAdapter(mCurrentlyAssociatedActivity, mList);
        mListview.setAdapter(mAdapter);
    }

    private void setIndexImg(String path)
    {
        // The margin is reset to 0 first, so a margin computed for a previous image does not carry
        // over to the new one.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIndexPageImg.getLayoutParams();
        params.bottomMargin = 0;
        mIndexPageImg.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(path, mIndexPageImg, CustomImageOptions.getOptions(), new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String s, View view)
            {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason)
            {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                if(bitmap!=null && view!=null)
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Only when the image matches the view's width but is shorter than the view
                    // does the gap become a bottom margin. For example, a view 800 high showing an
                    // equally wide image 600 high gets a bottomMargin of 200.
                    if(view.getHeight()>bitmap.getHeight() && bitmap.getWidth()==view.getWidth())
                    {
                        params.bottomMargin = view.getHeight()-bitmap.getHeight();
                        view.setLayoutParams(params);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view)
            {

            }
        });
    }

    @Override
    public void request() {
        if (requested == false) {
            FilmartDialog.getInstance().showProgressDialog(mCurrentlyAssociatedActivity, false);
            // Since connectCount counts failures, attempts made at counts 0 and 1 go to the first
            // CDN, and those at counts 2 and 3 go to the second.
            if (connectCount < 2) {
                FilmartAPI.requestSystemConfig(this, ServerConfig.getfirstCDN());
            } else {
                FilmartAPI.requestSystemConfig(this, ServerConfig.getSecondCDN());
            }
            requested = true;
        }
    }

    //local json data
    private Map<String, ArrayList<MenuModel>> getData()
    {
        // Lists the asset root and parses the first file whose name contains "systemconfig_1". Its
        // lines are joined without line breaks before SystemConfigParaser turns the JSON into menu
        // lists per key, and the method returns null if no such file parses.
        String[] fileList = null;
        InputStream in = null;
        AssetManager assetManager = mCurrentlyAssociatedActivity.getAssets();
        Map<String, ArrayList<MenuModel>> urlList = null;
        try {
            fileList = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file mList.", e);
        }
        for(String filename : fileList) {
            if(filename.contains("systemconfig_1")) {
                try {
                    in = assetManager.open(filename);
                    InputStreamReader is = new InputStreamReader(in);

                    StringBuilder sb=new StringBuilder();
                    BufferedReader br = new BufferedReader(is);
                    String read = br.readLine();
                    while(read != null) {
                        sb.append(read);
                        read =br.readLine();
                    }
                    String jsonString = sb.toString();

                    urlList = SystemConfigParaser.getSystemConfigUrl2(jsonString);
                    // Returning here still runs the finally block, so the asset stream is closed.
                    return  urlList;
                } catch(IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                }
                finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
        return urlList;
    }

    @Override
    public void onCallback(Object response)
    {
        FilmartDialog.getInstance().dimissProgressDialog();
        // A non-null response is the parsed configuration map. It is published to ContentActivity
        // together with the language icon's visibility, and Util_Controller.initLanguageData picks
        // the menu list for the current language.
        if(response != null)
        {
            ((ContentActivity)mCurrentlyAssociatedActivity).mLangImageView.setVisibility(View.VISIBLE);
            mSystemConfigObject = (Map<String, SystemConfigObject>) response;
            ((ContentActivity) mCurrentlyAssociatedActivity).mSystemConfigObjectMap = mSystemConfigObject;
            mList = Util_Controller.initLanguageData(mCurrentlyAssociatedActivity,mSystemConfigObject);
            ((ContentActivity)mCurrentlyAssociatedActivity).mMenulist = mList;
            // Cleared so that later request calls, such as the one from onStart, can fetch again.
            requested = false;
            // dismiss dialog
            FilmartDialog.getInstance().dimissProgressDialog();
            MenuModel tempModel = getTickerModel(mList);
            // The activity's ticker model changes only when this configuration has a ticker entry;
            // setticker still runs and hides the ticker area when tempModel is null.
            if (tempModel != null)
                ((ContentActivity)mCurrentlyAssociatedActivity).mTickerModel = tempModel;

            setticker(tempModel,mCurrentlyAssociatedActivity);
            setIndexImg(Util_Controller.getIndexPageUrl(mCurrentlyAssociatedActivity,mSystemConfigObject));
            mAdapter = new MenuLeftAdapter(mCurrentlyAssociatedActivity, mList);
            mListview.setAdapter(mAdapter);
        } else {
            // Failures at connectCount 0, 1 and 2 each increment the counter and retry, giving
            // four attempts in all, two per CDN. The fourth failure sees 3, resets the counter to
            // 0 and shows the dialog.
            if(connectCount<3)
            {
                connectCount++;
                requested = false;
                request();

            }else{
                connectCount=0;
                FilmartDialog.getInstance().promptNoNetworkConnectivityDialog(mCurrentlyAssociatedActivity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Dismissing the dialog clears requested, so the next request call is
                        // allowed, and hides the language icon.
                        requested = false;
                        ((ContentActivity) mCurrentlyAssociatedActivity).mLangImageView.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    /**
     * Reads the asset named "systemConfig" through getStringFromInputStream and parses it the same
     * way getData does; read errors are printed and leave the result null.
     */
    private Map<String, ArrayList<MenuModel>> getTestdata() {
        System.out.println("getdata===================");
        Map<String, ArrayList<MenuModel>> urlList = null;
        InputStream open = null;
        try {
            open = getActivity().getResources().getAssets().open("systemConfig");
            // 2.1将InputStream转换为StringBuffer 再获得URL
            StringBuffer stringBuffer = new StringBuffer();
            getStringFromInputStream(stringBuffer, open);
            urlList = SystemConfigParaser.getSystemConfigUrl2(stringBuffer.toString());
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return  urlList;
    }
    private static void getStringFromInputStream(StringBuffer stringBuffer, InputStream inputStream) throws IOException
    {
        // Reads 1024-byte chunks until read returns -1, decoding each chunk on its own with the
        // platform default charset.
        byte[] buff = new byte[1024];
        while (true)
        {
            int len = inputStream.read(buff);
            if (len == -1)
                return;
            stringBuffer.append(new String(buff, 0, len));
        }
    }

    /**
     * Returns the hot-news model of the first entry whose order is 4, or null when no entry has
     * that order, including for an empty list.
     */
    private MenuModel getTickerModel(List<MenuModel> list)
    {
        for (int i=0; i<list.size(); i++) {
            if (4 == list.get(i).getOrder()) {
                return list.get(i).getHot_news();
            }
        }
        return null;
    }

    public void setticker( MenuModel tickerModel, Context contx)
    {
        TextView msgContent;
        // The ticker area is looked up on the given activity; when that view is absent, nothing
        // changes.
        LinearLayout parent_layout = (LinearLayout) ((Activity)contx).findViewById(R.id.ticker_area);
        if (null != parent_layout)
        {
            clearViews(parent_layout);
            // A ticker needs both a model and a title; otherwise the area is hidden.
            if(tickerModel != null && tickerModel.getTitle() != null)
            {
                clearViews(parent_layout);
                parent_layout.setVisibility(View.VISIBLE);
                msgContent = new TextView(contx);

                parent_layout.setOnClickListener((ContentActivity)mCurrentlyAssociatedActivity);
                msgContent.setText(tickerModel.getTitle());
                msgContent.setTextColor(Color.GREEN);
                msgContent.setTextSize(15);
                Context context = msgContent.getContext();

                float textWidth;
                float textHeight;
                float screenWidth;
                //For measuring
                msgContent.measure(0, 0);
                textWidth = msgContent.getMeasuredWidth();
                textHeight = msgContent.getMeasuredHeight();
                //Get screen width
                screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
                //LayoutParams for creation view
                LinearLayout.LayoutParams textLayoutParams =new LinearLayout.LayoutParams((int) textWidth, (int) textHeight,1);
                msgContent.setLayoutParams(textLayoutParams);

                //Animation for the view
                float diff = textWidth - screenWidth;
                float x = 0;
                if(diff < 0)
                {
                    x = -screenWidth;
                }else
                {
                    x = -screenWidth - diff;
                }
                Animation mAnimation = new TranslateAnimation(screenWidth, x, 0, 0);
                mAnimation.setDuration(15000);
                mAnimation.setRepeatMode(Animation.RESTART);
                // Each pass takes 15 seconds and restarts without end; clearViews stops the
                // animation before the view is removed.
                mAnimation.setRepeatCount(Animation.INFINITE);
                msgContent.setAnimation(mAnimation);
                parent_layout.addView(msgContent);
            }
            else
            {
                parent_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the animation on the first child, which is the only view setticker adds, then removes
     * all children.
     */
    private void clearViews(LinearLayout parent_layout)
    {
        View view = parent_layout.getChildAt(0);
        if (view!=null)
            view.clearAnimation();
        parent_layout.removeAllViews();
    }
}
