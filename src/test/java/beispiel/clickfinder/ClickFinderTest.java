/*
 * Drives one ClickFinder through WicketTester on a page whose only markup is one div, so the
 * finder sits outside any form and writes into an Integer model. Its prefix source appends "1" and
 * "2" to the clicked value, which keeps the converted results easy to predict, and each
 * onInputChanged call is recorded for counting.
 */
package beispiel.clickfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.IMarkupResourceStreamProvider;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.Test;

public class ClickFinderTest {

    /** A caller's page: a finder bound to an Integer model, outside any form. */
    public static class ModelPage extends WebPage implements IMarkupResourceStreamProvider {

        /**
         * Starts empty; the finder converts each chosen prefix with Integer.class before storing
         * it here.
         */
        final Model<Integer> model = new Model<Integer>();
        /**
         * Collects the Ajax target of each onInputChanged call, in call order.
         */
        final List<AjaxRequestTarget> changes = new ArrayList<AjaxRequestTarget>();

        public ModelPage() {
            add(new ClickFinder<Integer>("finder", model, Arrays.asList("1", "2"), Integer.class) {
                @Override
                protected List<String> getPrefixesStartingWith(final String value) {
                    return Arrays.asList(value + "1", value + "2");
                }

                @Override
                protected void onInputChanged(final AjaxRequestTarget target) {
                    changes.add(target);
                }
            });
        }

        public IResourceStream getMarkupResourceStream(final MarkupContainer container,
                final Class<?> containerClass) {
            // Markup comes from this string instead of a template file beside the class.
            return new StringResourceStream("<html><body><div wicket:id=\"finder\"></div></body></html>");
        }
    }

    @Test
    public void clicksPreviousAndNextPutTheConvertedResultIntoTheModel() {
        WicketTester tester = new WicketTester(new WicketApplication());
        ModelPage page = (ModelPage) tester.startPage(ModelPage.class);
        // The true argument sends the click as an Ajax request, so onInputChanged receives a
        // target.
        tester.clickLink("finder:prefixes:0:prefixLink", true);
        assertEquals(Integer.valueOf(1), page.model.getObject());
        tester.clickLink("finder:prefixes:1:prefixLink", true);
        assertEquals(Integer.valueOf(12), page.model.getObject());
        tester.clickLink("finder:previous", true);
        assertEquals(Integer.valueOf(1), page.model.getObject());
        tester.clickLink("finder:next", true);
        assertEquals(Integer.valueOf(12), page.model.getObject());
        // Two prefix clicks, one previous and one next each report a change, for four in all.
        assertEquals(4, page.changes.size());
        for (AjaxRequestTarget target : page.changes) {
            assertNotNull(target);
        }
    }
}
