package app.editor.toolbar.livedata;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Only observers added through observeForever are recorded, so removeTrackedObservers can remove
 * them in bulk. An observer removed on its own leaves the record too.
 */
public class ObserverTrackingLiveData<T> extends MutableLiveData<T> {
    public final androidx.collection.ArraySet<Observer<? super T>> observers = new androidx.collection.ArraySet<>();

    public void removeTrackedObservers() {
        for (Observer<? super T> observer : observers) {
            super.removeObserver(observer);
        }
        observers.clear();
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        super.removeObserver(observer);
        observers.remove(observer);
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        super.observeForever(observer);
        observers.add(observer);
    }
}
