package com.evvotec.android.screens.common;

import android.view.View;

/**
 * <b>Parent Controller</b>
 * 
 * Base of the screen controllers: the constructor runs the hooks in a fixed order, so a
 * controller is ready once its super(fragment) call returns.
 */
public abstract class BaseController implements View.OnClickListener {

	/**
	 * Runs beforeInitialize, initViews, afterInitViews, then initListeners. Subclass field
	 * initializers have not run yet when these hooks execute, and they run afterwards.
	 * @param fragment the fragment this controller belongs to
	 */
	public BaseController(BaseFragment fragment) {
		beforeInitialize(fragment);
		initViews(fragment);
		afterInitViews();
		initListeners();
	}

	public abstract void beforeInitialize(BaseFragment fragment);

	public abstract void initViews(BaseFragment fragment);

	public abstract void afterInitViews();

	public abstract void initListeners();
}
