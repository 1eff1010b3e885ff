/*
 * Gives an adapter one shared ObserverTrackingLiveData that its view holders can observe;
 * setLiveValue and clearLiveValue push values into it.
 */
package app.editor.toolbar.livedata;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LiveDataRecyclerAdapter<VH extends LiveDataViewHolder>
        extends RecyclerView.Adapter<VH> implements LiveDataAware {
    public final ObserverTrackingLiveData<Object> liveData = new ObserverTrackingLiveData<>();
    public void setLiveValue(Object value) {
        liveData.setValue(value);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Detaching removes every observer added through observeForever, so holders stop receiving
        // values.
        clearObservers();
    }

    public void clearLiveValue() {
        // LiveData.setValue must run on the main thread; observers receive null.
        liveData.setValue(null);
    }

    public void clearObservers() {
        if (liveData.hasObservers()) {
            liveData.removeTrackedObservers();
        }
    }

    public LiveData<Object> getLiveData() {
        return liveData;
    }
}
