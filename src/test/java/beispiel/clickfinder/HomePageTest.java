/*
 * Checks HomePage through WicketTester, with a fresh page started before each test. The tests
 * click street-name prefixes by list index, walk the previous and next history, submit a form
 * holding a second finder, and fetch the stylesheet linked in the page head.
 */
package beispiel.clickfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.protocol.http.MockHttpServletRequest;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.Before;
import org.junit.Test;

public class HomePageTest {

	/**
	 * Sixteen entries, so index 1 is "B" and index 15, the last, is "Z".
	 */
	private static final List<String> FIRST_PREFIXES = Arrays.asList("A", "B", "D", "E", "F", "G",
			"H", "K", "L", "M", "P", "R", "S", "T", "W", "Z");

	private WicketTester tester;

	@Before
	public void startHomePage() {
		tester = new WicketTester(new WicketApplication());
		tester.startPage(HomePage.class);
	}

	/**
	 * Builds the Wicket path of the index-th prefix link and clicks it as an Ajax request.
	 */
	private void click(String finder, int index) {
		tester.clickLink(finder + ":prefixes:" + index + ":prefixLink", true);
	}

	@Test
	public void listsTheFirstPrefixesOfTheStreets() {
		tester.assertListView("clickfinder:prefixes", FIRST_PREFIXES);
	}

	@Test
	public void clickShowsThePrefixAndOffersLongerPrefixesOrWholeNames() {
		click("clickfinder", 1);
		tester.assertLabel("clickfinder:display", "B");
		// lengthened until five entries; "Bad" fits whole
		tester.assertListView("clickfinder:prefixes", Arrays.asList("Bac", "Bad", "Bah", "Ber", "Bir"));
		// Index 2 of the list shown after "B" is "Bah".
		click("clickfinder", 2);
		// lengthened until every name stands whole
		tester.assertListView("clickfinder:prefixes",
				Arrays.asList("Bahnhofplatz", "Bahnhofstrasse", "Bahnhofweg"));
	}

	@Test
	public void previousAndNextWalkTheHistoryAndANewClickDropsTheRedo() {
		// With no click yet there is no history in either direction.
		tester.assertInvisible("clickfinder:previous");
		tester.assertInvisible("clickfinder:next");
		click("clickfinder", 1);
		click("clickfinder", 2);
		tester.clickLink("clickfinder:previous", true);
		tester.assertLabel("clickfinder:display", "B");
		tester.assertVisible("clickfinder:next");
		tester.clickLink("clickfinder:next", true);
		tester.assertLabel("clickfinder:display", "Bah");
		tester.assertInvisible("clickfinder:next");
		tester.clickLink("clickfinder:previous", true);
		tester.clickLink("clickfinder:previous", true);
		// back before the first click: empty result, the first prefixes again
		tester.assertLabel("clickfinder:display", "");
		tester.assertInvisible("clickfinder:previous");
		tester.assertListView("clickfinder:prefixes", FIRST_PREFIXES);
		// A new click after stepping back drops the redo entries, so next stays hidden.
		click("clickfinder", 15);
		tester.assertLabel("clickfinder:display", "Z");
		tester.assertInvisible("clickfinder:next");
	}

	@Test
	public void formSubmitsTheFinderValueThroughTheConverter() {
		tester.newFormTester("form").submit();
		tester.assertLabel("formValue", "[null]");
		// The finder inside the form has the path form:value.
		click("form:value", 15);
		// the click leaves HomePageData alone
		assertEquals("[null]", tester.getComponentFromLastRenderedPage("formValue")
				.getDefaultModelObjectAsString());
		tester.newFormTester("form").submit();
		tester.assertLabel("formValue", "Z");
	}

	@Test
	public void headLinksClickFinderCssAndServesIt() {
		// The head link and the request below both use this resource path under ClickFinder's
		// class name.
		String href = "resources/beispiel.clickfinder.ClickFinder/ClickFinder.css";
		tester.assertContains("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + href + "\" />");
		// A separate request cycle fetches the stylesheet itself, whose text must contain
		// ".clickfinder".
		tester.setupRequestAndResponse();
		MockHttpServletRequest request = tester.getServletRequest();
		request.setURL(request.getContextPath() + request.getServletPath() + "/" + href);
		tester.processRequestCycle();
		assertTrue(tester.getServletResponse().getDocument().contains(".clickfinder"));
	}
}
