package cn.alvarel.android.fragment;

import android.os.Bundle;

/**
 * A page of a ViewPager that loads only while it is shown: isVisible follows the pager's
 * user-visible hint, and lazyLoad runs when the page becomes visible once it has its activity, or
 * when a page that is already the visible one gets its activity.
 */
public abstract class LazyFragment extends BaseRoboFragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser && getView() != null) {
			lazyLoad();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isVisible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
