/*
 * Holds a UiState in a LiveData that view models bind to; setState publishes a value, and
 * onDestroyView resets it to null.
 */
package app.base;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * A fragment that publishes itself, as a UiState, to the view models bound to getLiveData()
 * while its view exists.
 */
public class TimelineFragment extends Fragment {
    private final MutableLiveData<UiState> state = new MutableLiveData<>();

    public TimelineFragment() {
    }

    public TimelineFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    public LiveData<UiState> getLiveData() {
        return state;
    }

    public void setState(UiState value) {
        state.setValue(value);
    }

    @Override
    public void onDestroyView() {
        // Reset before super, so bound view models stop returning this screen once its views go
        // away.
        state.setValue(null);
        super.onDestroyView();
    }
}
