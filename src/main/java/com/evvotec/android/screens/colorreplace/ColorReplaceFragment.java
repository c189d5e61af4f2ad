/*
 * Hosts the color replace screen and owns its controller, feeding it the color to work with. A
 * color picked in another screen arrives through onActivityResult; for any other result on the
 * same request codes, the fragment falls back to the saved active color.
 */
package com.evvotec.android.screens.colorreplace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotec.android.R;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.screens.home.bean.ColorPicker;

public class ColorReplaceFragment extends BaseFragment
{

	private String	               TAG	= ColorReplaceFragment.class.getSimpleName();
	public ColorReplaceFragmentController	mColorReplaceFragmentController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LoggingFunctions.printLogE("WL", "ColorReplaceFragment.onCreateView is called : " + this);
		View wholeContent = getContainerView(getActivity(), R.layout.frag_color_replace, TAG);
		initControllers();
		return wholeContent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 and REQUEST_SELECT_ACTIVE_COLOR are handled alike; on RESULT_OK the
		// picked color is read from the selected_color extra of the returned data.
		if ((requestCode == 100 || requestCode == REQUEST_SELECT_ACTIVE_COLOR)
				&& resultCode == Activity.RESULT_OK)
		{
			ColorPicker color = (ColorPicker) data.getExtras().getSerializable("selected_color");
			mColorReplaceFragmentController.setSelectedColor(color);
		} else if (requestCode == REQUEST_SELECT_ACTIVE_COLOR
				|| requestCode == 100)
		{
			ColorPicker color = CommonUtils.getActiveColor(getActivity());
			if (color != null)
			{														// check
																		// for
																		// null
				mColorReplaceFragmentController.setSelectedColor(color);
			}
		}
	}

	private void initControllers()
	{
		LoggingFunctions.printLogE("WL", "ColorReplaceFragment : Controller is initialized ");
		mColorReplaceFragmentController = new ColorReplaceFragmentController(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// While replace mode is off, each resume clicks btnEdit in code to switch it on; this
		// relies on onCreateView having already created the controller.
		if (!mColorReplaceFragmentController.isReplaceEnabled)
		{
			mColorReplaceFragmentController.btnEdit.performClick();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
}
