/*
 * A Wicket form component that builds a text value one click at a time. Each prefix link sets the
 * result to its text, and setResult then asks the subclass's getPrefixesStartingWith for the next
 * links to show. Two lists act as undo and redo stacks for the previous and next links. After
 * every change the model is updated when the panel sits outside a form, and onInputChanged is
 * called.
 */
package beispiel.clickfinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.CSSPackageResource;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponentPanel;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.IObjectClassAwareModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.util.ListModel;

public abstract class ClickFinder<T> extends FormComponentPanel<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Undo and redo stacks whose top is the last element, so pop takes from the end.
     */
    private final List<String> previousValues = new ArrayList<String>();
    private final List<String> nextValues = new ArrayList<String>();

    /**
     * Backs the prefixes list view; setResult swaps its list on each change.
     */
    private IModel<List<String>> prefixesModel;
    /**
     * Null until the first setResult. The first input pushes this null onto previousValues, and
     * stepping back to it becomes "" in setResult.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public ClickFinder(final String id, final List<String> initialPrefixes) {
        super(id);
        init(initialPrefixes);
    }

    public ClickFinder(final String id, final IModel<T> model, final List<String> initialPrefixes,
            final Class<T> conversionType) {
        super(id, model);
        // An explicit type means getConversionType skips inferring it from the model.
        setType(conversionType);
        init(initialPrefixes);
    }

    private void init(final List<String> initialPrefixes) {
        setOutputMarkupId(true);
        // A placeholder tag keeps the markup id in the page, so Ajax can re-render the panel even
        // while it is hidden.
        setOutputMarkupPlaceholderTag(true);

        // Reads result through its getter each time the page renders, so Ajax refreshes show the
        // new value.
        add(new Label("display", new PropertyModel(this, "result")));
        add(new AjaxLink<Void>("previous") {
            @Override
            public void onClick(final AjaxRequestTarget target) {
                previous();
                target.addComponent(ClickFinder.this);
            }

            @Override
            public boolean isVisible() {
                return !previousValues.isEmpty();
            }
        });
        add(new AjaxLink<Void>("next") {
            @Override
            public void onClick(final AjaxRequestTarget target) {
                next();
                target.addComponent(ClickFinder.this);
            }

            @Override
            public boolean isVisible() {
                return !nextValues.isEmpty();
            }
        });
        prefixesModel = new ListModel<String>(initialPrefixes);
        ListView<String> prefixes = new ListView<String>("prefixes", prefixesModel) {

            @Override
            protected void populateItem(final ListItem<String> item) {
                AjaxLink<String> prefixLink = new AjaxLink<String>("prefixLink", item.getModel()) {

                    @Override
                    public void onClick(final AjaxRequestTarget target) {
                        input(getModelObject());
                        target.addComponent(ClickFinder.this);
                    }
                };
                item.add(prefixLink);
                prefixLink.add(new Label("prefix", item.getModel()));
            }

        };
        add(prefixes);
    }

    protected void previous() {
        if (!previousValues.isEmpty()) {
            // The current value goes onto the redo stack before the undo stack is popped, so next
            // can bring it back.
            nextValues.add(getResult());
            setResult(pop(previousValues));
            updateModelIfNotInForm();
            notifyListener();
        }
    }

    protected void next() {
        if (!nextValues.isEmpty()) {
            previousValues.add(getResult());
            setResult(pop(nextValues));
            updateModelIfNotInForm();
            notifyListener();
        }
    }

    private void notifyListener() {
        // Handlers get the Ajax target when there is one, and null on a normal request.
        Object target = getRequestCycle().getRequestTarget();
        if (target instanceof AjaxRequestTarget) {
            onInputChanged((AjaxRequestTarget) target);
        } else {
            onInputChanged(null);
        }
    }

    private String pop(final List<String> stack) {
        // Removes and returns the last element; previous and next check for emptiness first.
        return stack.remove(stack.size() - 1);
    }

    protected void input(final String value) {
        previousValues.add(getResult());
        setResult(value);
        // New input drops the redo history, as in a normal undo chain.
        nextValues.clear();
        updateModelIfNotInForm();
        notifyListener();
    }

    private void updateModelIfNotInForm() {
        // Inside a form, form processing does the conversion and update. This path only runs when
        // the panel stands alone and has a model.
        if (Form.findForm(this) == null && getModel() != null) {
            convertInput();
            updateModel();
        }
    }

    protected void onInputChanged(final AjaxRequestTarget target) {
        // called after each change of the result; target is null outside Ajax requests
    }

    protected abstract List<String> getPrefixesStartingWith(String value);

    protected void setResult(String value) {
        if (value == null) {
            value = "";
        }
        result = value;
        // The links always follow the result. For example, result "ab" shows only the prefixes the
        // subclass returns for "ab".
        prefixesModel.setObject(getPrefixesStartingWith(value));
    }

    @SuppressWarnings("unchecked")
    protected void convertInput() {
        // The result string is converted with the converter for the resolved type and the
        // component's locale.
        T converted = (T) getConverter(getConversionType()).convertToObject(getResult(), getLocale());
        setConvertedInput(converted);
    }

    private Class<T> getConversionType() {
        // The type is taken from setType first, then from a class-aware model, then from the model
        // object's runtime class. It is stored with setType and may stay null.
        Class<T> type = getType();
        if (type == null) {
            if (getModel() instanceof IObjectClassAwareModel<?>) {
                type = ((IObjectClassAwareModel<T>) getModel()).getObjectClass();
            } else if (getModelObject() != null) {
                type = (Class<T>) getModelObject().getClass();
            }
            setType(type);
        }
        return type;
    }

    public ClickFinder<T> addDefaultCss() {
        add(CSSPackageResource.getHeaderContribution(ClickFinder.class, "ClickFinder.css"));
        // Returns the panel so the call can be chained after the constructor.
        return this;
    }
}
