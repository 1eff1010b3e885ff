/*
 * Holds three lazily created LiveData values, namely the effect list, a type id and a position, so
 * the effect dialog and whatever observes this activity-scoped model share them.
 */
package app.edit.bottom;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.download.history.HistoryItem;

import java.util.ArrayList;

public class EffectViewModel extends ViewModel {

    public MutableLiveData<ArrayList<HistoryItem>> effects;

    public MutableLiveData<Integer> type;

    public MutableLiveData<Integer> position;

    public MutableLiveData<ArrayList<HistoryItem>> getEffects() {
        if (effects == null) {
            effects = new MutableLiveData<>();
        }
        return effects;
    }

    public MutableLiveData<Integer> getTypeLiveData() {
        if (type == null) {
            type = new MutableLiveData<>();
        }
        return type;
    }

    public MutableLiveData<Integer> getPositionLiveData() {
        if (position == null) {
            position = new MutableLiveData<>();
        }
        return position;
    }

    @Override
    public void onCleared() {
        effects = null;
        position = null;
        type = null;
        super.onCleared();
    }
}
