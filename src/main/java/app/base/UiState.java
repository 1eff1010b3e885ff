package app.base;

/**
 * A screen part that a BaseViewModel drives. It declares no members of its own.
 */
public interface UiState {
}
