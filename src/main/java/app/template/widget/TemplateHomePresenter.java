/*
 * Concrete presenter that adds no behavior beyond ObjectPresenter.
 */
package app.template.widget;

public class TemplateHomePresenter extends ObjectPresenter {

    public TemplateHomePresenter() {

    }
}
