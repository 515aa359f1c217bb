/*
 * Base activity that holds one FragmentTabHost, binds it to the support fragment manager and a
 * content container, and lets subclasses read and set the current tab by index. Tab-change events
 * reach this class but are ignored.
 */
package com.fenriza.cloud.ui.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.TabHost;

import com.fenriza.cloud.ui.BaseActivity;

import timber.log.Timber;

public class TabBarActivity extends BaseActivity implements  
        TabHost.OnTabChangeListener{
	private FragmentTabHost mTabHost;
	/**
	 * Must run before tabHost, setSelectedTabIndex or getSelectedTabIndex, which use mTabHost
	 * directly.
	 */
	protected void setupTabHost(FragmentTabHost mTabHost,int layoutResId ) {
		this.mTabHost = mTabHost;
		this.mTabHost.setup(this,getSupportFragmentManager(), layoutResId);

		this.mTabHost.setOnTabChangedListener(this);
	}

	protected FragmentTabHost tabHost(){
		return mTabHost;
	}
	
	@Override
	public void onTabChanged(String tabId) {

	}
	protected void setSelectedTabIndex(int i) {
		Timber.d("===setSelectedTabIndex===" + i);
		mTabHost.setCurrentTab(i);
	}

	protected int getSelectedTabIndex(){
		return mTabHost.getCurrentTab();
	}

	protected Fragment getFragment(int view_id) {
		return null;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

}
