package com.cydara.iFilmarts.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.api_client.base.APIHelper;
import com.cydara.iFilmarts.common.Util_Controller;
import com.cydara.iFilmarts.interfaces.LanguageController;
import com.cydara.iFilmarts.interfaces.NetworkResumeController;
import com.cydara.iFilmarts.model.DrawableInfoModel;

/**
 * Base of the app's screens: inflates getContentView, hands the view to initialUIComponents, and
 * receives API results, language changes and network resumes.
 */
public abstract class BaseSupportFragment extends Fragment implements APIHelper.APICallback, LanguageController,
		NetworkResumeController {

	protected final String TAG = getClass().getSimpleName();
	protected Activity mCurrentlyAssociatedActivity;
	/**
	 * The drawables initialUIComponents set; they are cleaned with the view.
	 */
	protected DrawableInfoModel[] mDrawableinfo = null;

	protected abstract int getContentView();

	protected abstract void initialUIComponents(View view);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mCurrentlyAssociatedActivity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getContentView(), container, false);
		initialUIComponents(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		Util_Controller.getInstance().cleanDrawable(new View[] { getView() }, mDrawableinfo);
		super.onDestroyView();
	}

	/**
	 * A result that arrives after the fragment left its activity is dropped.
	 */
	@Override
	public void onCallbackAgent(Object obj) {
		if (isAdded()) {
			onCallback(obj);
		}
	}

	/**
	 * Opens fragment in place of this screen, named after its class on the back stack.
	 */
	public void transaction(int containerId, Fragment fragment, boolean addToBackStack, Bundle args) {
		fragment.setArguments(args);
		String name = fragment.getClass().getSimpleName();
		FragmentTransaction transaction = getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.side_in_right, R.anim.side_out_left, android.R.anim.slide_in_left,
						android.R.anim.slide_out_right)
				.replace(containerId, fragment, name);
		if (addToBackStack) {
			transaction.addToBackStack(name);
		}
		transaction.commit();
	}
}
