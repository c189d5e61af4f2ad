package com.evvotec.android.interfaces;

import com.evvotec.android.screens.common.BaseMapFragment;

/**
 * The hooks a map controller's constructor runs, in this order.
 */
public interface MapControllerInit {

	public void beforeInitialize(BaseMapFragment fragment);

	public void initViews(BaseMapFragment fragment);

	public void initListeners();
}
