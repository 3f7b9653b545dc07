// Stand-in for KJFrame's SupportFragment: a support Fragment whose view comes from inflaterView(),
// then @BindView fields are bound against it, then initData() and initWidget(view) run.
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SupportFragment extends Fragment {

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflaterView(inflater, container, savedInstanceState);
        ViewInject.inject(this, SupportFragment.class, root, this::widgetClick);
        initData();
        initWidget(root);
        return root;
    }

    protected void initData() {
    }

    protected void initWidget(View parentView) {
    }

    protected void widgetClick(View v) {
    }

    /** The host activity's inflater (support 25.3.1's Fragment only has getLayoutInflater(Bundle)). */
    public LayoutInflater getLayoutInflater() {
        return getActivity().getLayoutInflater();
    }
}
