/*
 * Stand-in for the minified Fragment name that the fragments of this app extend. It extends the
 * served androidx Fragment and gives only the members that the fragments call or override, each
 * handed on from the real one.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class c_2 extends Fragment {

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    /** getActivity */
    public final FragmentActivity d() {
        return getActivity();
    }

    /** isAdded */
    public final boolean C() {
        return isAdded();
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onAttach(Activity) */
    public void a(Activity activity) {
    }

    /** onDestroyView */
    public void N() {
    }

    /** onResume */
    public void O() {
    }

    /** onPause */
    public void J() {
    }

    /** onStop */
    public void L() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        N();
    }

    @Override
    public void onResume() {
        super.onResume();
        O();
    }

    @Override
    public void onPause() {
        super.onPause();
        J();
    }

    @Override
    public void onStop() {
        super.onStop();
        L();
    }
}
