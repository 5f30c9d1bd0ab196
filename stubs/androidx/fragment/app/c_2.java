/*
 * Stand-in for the minified Fragment name that the tab fragments of this app extend. It extends
 * the served androidx Fragment and gives only the members that they still call under their
 * minified names, each handed on to the real one.
 */
package androidx.fragment.app;

public class c_2 extends Fragment {

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    /** getActivity, kept under this name where MovieListFragment's licence check calls it */
    public final FragmentActivity d() {
        return getActivity();
    }
}
