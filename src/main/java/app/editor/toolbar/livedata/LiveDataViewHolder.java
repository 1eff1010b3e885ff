package app.editor.toolbar.livedata;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.customview.poolingcontainer.PoolingContainer;
import androidx.recyclerview.widget.RecyclerView;

public class LiveDataViewHolder extends RecyclerView.ViewHolder {
    public final LiveData<Object> liveData;

    public LiveDataViewHolder(View itemView, LiveData<Object> adapterLiveValue) {
        super(itemView);
        this.liveData = adapterLiveValue;
        // This registers forever, with no lifecycle owner. The observer stays until the list
        // releases this view (a full pool discards it, or the list leaves the window) or the
        // adapter's clearObservers removes it.
        LiveValueObserver observer = new LiveValueObserver();
        adapterLiveValue.observeForever(observer);
        PoolingContainer.addPoolingContainerListener(itemView, () -> adapterLiveValue.removeObserver(observer));
    }

    public Object getLiveValue() {
        return this.liveData == null ? null : this.liveData.getValue();
    }

    public void updateLiveValue(Object value) {
        // Writes only when the LiveData is an ObserverTrackingLiveData, and silently ignores any
        // other type.
        if (this.liveData instanceof ObserverTrackingLiveData) {
            ((ObserverTrackingLiveData) liveData).setValue(value);
        }
    }

    public void onLiveValueChanged(Object newValue) {
        // do nothing
    }

    public class LiveValueObserver implements Observer<Object> {
        @Override
        public void onChanged(Object newValue) {
            // Holders without an adapter position ignore the value.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            LiveDataViewHolder.this.onLiveValueChanged(newValue);
        }
    }
}
