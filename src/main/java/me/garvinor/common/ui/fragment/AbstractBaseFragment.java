/*
 * Base fragment that splits view setup into fixed steps: onCreateView inflates and binds, then
 * onViewCreated runs onPrepareLoading followed by onStartLoading. Network requests go through
 * executeRequest to the application's RequestManager, tagged with the fragment.
 */
package me.garvinor.common.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import me.garvinor.common.component.BaseApplication;
import me.garvinor.common.io.http.CommonRequestListener;
import me.garvinor.common.io.http.volley.BaseVolleyRequest;

/**
 * Inflates getLayoutId, binds the annotated views and calls afterInjected with the saved state.
 * Once the view exists, onPrepareLoading and then onStartLoading run, once per created view.
 */
public abstract class AbstractBaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.inject(this, rootView);
        afterInjected(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both steps run after afterInjected, so they can use the bound views; preparation always
        // comes before loading.
        onPrepareLoading();
        onStartLoading();
    }

    public abstract int getLayoutId();

    public abstract void afterInjected(View rootView, Bundle savedInstanceState);

    protected abstract void onPrepareLoading();

    protected abstract void onStartLoading();

    /**
     * Runs the request with this fragment as its tag.
     */
    protected void executeRequest(BaseVolleyRequest request, CommonRequestListener listener) {
        BaseApplication.getRequestManager().executeRequest(request, listener, this);
    }
}
