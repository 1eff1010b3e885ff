/*
 * Publishes the registered view through a LiveData, so presenters observing getPresenterHost see
 * it appear and see null once the fragment's view is destroyed.
 */
package app.base;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Dialog fragment that hosts a presenter: the presenter binds to getPresenterHost() (usually from
 * the constructor), and receives the view once the fragment calls registerView. The view is
 * dropped again when the fragment's view is destroyed, so late callbacks find no view.
 */
public class BaseMvpDialogFragment extends DialogFragment implements MvpView {

    private final MutableLiveData<UiState> presenterHost = new MutableLiveData<>();

    public LiveData<UiState> getPresenterHost() {
        return presenterHost;
    }

    public void registerView(MvpView view) {
        // LiveData.setValue must run on the main thread.
        presenterHost.setValue(view);
    }

    public View findView(@IdRes int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so observers see null while the fragment's views
        // still exist.
        presenterHost.setValue(null);
        super.onDestroyView();
    }
}
