/*
 * Concrete extract presenter that inherits everything from BaseExtractPresenter unchanged.
 */
package app.media.audio;

public class ExtractPresenter extends BaseExtractPresenter{
}
