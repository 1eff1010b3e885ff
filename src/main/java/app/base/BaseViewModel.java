/*
 * Keeps a bound LiveData of the screen state and a model; setModel attaches this view model to the
 * model so the model can report back.
 */
package app.base;

import androidx.lifecycle.LiveData;

/**
 * Sits between a UiState (the screen part, read from a bound LiveData) and its BaseModel.
 * getValue() and getView() give the screen part, or null while none is attached.
 */
public abstract class BaseViewModel<V extends UiState, M extends BaseModel> {
    private LiveData<? extends UiState> liveData;
    private M model;

    public void bindLiveData(LiveData<? extends UiState> liveData) {
        this.liveData = liveData;
    }

    @SuppressWarnings("unchecked")
    public void setModel(M model) {
        this.model = model;
        if (model != null) {
            model.attach(this);
        }
    }

    public M getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public V getValue() {
        // Unchecked cast: the bound LiveData's value is returned as V, and the result is null when
        // nothing is bound or no value has been set.
        return liveData == null ? null : (V) liveData.getValue();
    }

    public V getView() {
        return getValue();
    }
}
