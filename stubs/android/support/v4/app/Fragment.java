/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): the fragment, handing on to android.app.Fragment.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		a(view, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		c();
	}

	/** Attached to the activity. */
	public void a(Activity activity) {
	}

	/** Created. */
	public void a(Bundle savedInstanceState) {
	}

	/** Creates the view. */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** The view was created. */
	public void a(View view, Bundle savedInstanceState) {
	}

	/** Detached. */
	public void c() {
	}

	/** Sets the arguments. */
	public void g(Bundle arguments) {
		setArguments(arguments);
	}

	/** The arguments. */
	public Bundle h() {
		return getArguments();
	}

	/** The host activity. */
	public android.support.v7.a.f i() {
		return (android.support.v7.a.f) getActivity();
	}

	/** The resources. */
	public Resources j() {
		return getResources();
	}

	/** A string. */
	public String a(int id) {
		return getString(id);
	}

	/** The loader manager. */
	public af m() {
		return new af(getLoaderManager());
	}
}
