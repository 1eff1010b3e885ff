package app.base;

/**
 * The view side of an MVP screen: what a BaseMvpDialogFragment registers with its presenter host.
 */
public interface MvpView extends UiState {
}
