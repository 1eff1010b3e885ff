package com.cydalin.jni.standin;

import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading the native editing library: EditorPresenter's static block loads NLE5x (and
 * more on old devices). Shadowing the class has Robolectric instrument it, which turns those
 * System.loadLibrary calls into no-ops; the library's methods are the Shadow* classes here.
 */
@Implements(className = "app.editor.model.EditorPresenter")
public class ShadowEditorPresenter {
}
