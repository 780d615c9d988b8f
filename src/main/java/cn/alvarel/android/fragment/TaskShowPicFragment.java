/*
 * Declares a fragment type that adds no members to BaseRoboFragment.
 */
package cn.alvarel.android.fragment;

public class TaskShowPicFragment extends BaseRoboFragment {
}
