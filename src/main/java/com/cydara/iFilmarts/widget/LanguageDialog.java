/*
 * Shows a bottom-aligned, untitled dialog that lists three languages and a cancel entry, and
 * applies the choice. onCreate builds the list and its click handler, then sets it as content. A
 * click saves the matching Locale through SharedPrefManager and passes the picked position to the
 * owning BaseActivity and to the optional LanguageController. It then closes the dialog.
 */
package com.cydara.iFilmarts.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydara.iFilmarts.R;
import com.cydara.iFilmarts.activity.base.BaseActivity;
import com.cydara.iFilmarts.adapter.LanguageAdapter;
import com.cydara.iFilmarts.common.SharedPrefManager;
import com.cydara.iFilmarts.interfaces.LanguageController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 更改语言Dialog
 */
public class LanguageDialog extends Dialog {
	/**
	 * These match the list positions of the labels added in init.
	 */
	public static final int TRADITIONAL_CHINESE = 0;
	public static final int CHINESE = 1;
	public static final int ENGLISH = 2;
	private BaseActivity context;
	/** 语言改变的监听事件 可能没有 */
	private LanguageController languageChangeListener;
	private View view;
	private ListView listView;
	private LanguageAdapter myAdapter;
	private List<String> adapterData;

	public LanguageDialog(BaseActivity context, LanguageController languageChangeListener) {
		super(context);
		this.context = context;
		this.languageChangeListener = languageChangeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before setContentView, because the requestWindowFeature call inside it is
		// only allowed before content is set.
		init();
		setContentView(view);
	}

	private void init() {

		adapterData = new ArrayList<String>();
		adapterData.add("繁體中文");
		adapterData.add("简体中文");
		adapterData.add("English");
		adapterData.add("取消");
		myAdapter = new LanguageAdapter(context, adapterData);
		view = LayoutInflater.from(context).inflate(R.layout.language_dialog, null);
		listView = (ListView) view.findViewById(R.id.language_listview);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("OnItemClick==" + position + "  " + (adapterData.size() - 1));
				Locale locale;
				switch (position) {
					case TRADITIONAL_CHINESE:
						locale = Locale.TRADITIONAL_CHINESE;
						break;
					case CHINESE:
						locale = Locale.CHINA;
						break;
					case ENGLISH:
						locale = Locale.ENGLISH;
						break;
					// Any other position falls back to English; the cancel row never uses this,
					// because of the check below.
					default:
						locale = Locale.ENGLISH;
						break;
				}
				// The last entry is the cancel row, so it only dismisses.
				if (position != (adapterData.size() - 1)) {
					SharedPrefManager.setLanguage(context, locale);
					context.onLanguage(position);
					if (languageChangeListener != null) {
						languageChangeListener.changeLanguage(position);
					}
				}
				dismiss();
				// After a pick the dialog drops its activity, adapter, list and listener
				// references, so an instance serves a single selection.
				listView = null;
				myAdapter = null;
				adapterData = null;
				context = null;
				languageChangeListener = null;
			}
		});
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM);
	}

}
