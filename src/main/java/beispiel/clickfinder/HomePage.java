/*
 * Builds a Wicket page that lets a user narrow a list of street names by clicking prefixes, with
 * the names loaded once from a classpath resource into a shared static sorted set. Both
 * ClickFinder instances get their choices from selectUniqueStreets over that set. The second
 * ClickFinder sits in a form bound to a HomePageData, converts between text and Value, and a label
 * shows the bound value.
 */
package beispiel.clickfinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.convert.IConverter;

public class HomePage extends WebPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all page instances; the TreeSet drops duplicate lines and keeps names in sorted
	 * order.
	 */
	private static final SortedSet<String> STREETS = new TreeSet<>();
	static {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				HomePage.class.getResourceAsStream("/streets.txt")))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, but kept lines are stored untrimmed.
				if (line.trim().length() > 0) {
					STREETS.add(line);
				}
			}
		} catch (IOException e) {
			// Failing here aborts class initialisation, so the page class cannot be used at all.
			throw new RuntimeException(e);
		}
	}

	private final List<String> initialPrefixes;

	public HomePage(final PageParameters parameters) {
		// An empty prefix yields the starting choices, usually first letters or longer prefixes if
		// fewer than five exist.
		initialPrefixes = selectUniqueStreets("", 0);

		add(new ClickFinder<String>("clickfinder", initialPrefixes) {
			@Override
			protected List<String> getPrefixesStartingWith(String prefix) {
				return selectUniqueStreets(prefix, 0);
			}

		});

		final HomePageData hpd = new HomePageData();
		Form<?> f = new Form<>("form", new CompoundPropertyModel<Object>(hpd));
		add(f);

		f.add(new ClickFinder<Value>("value", initialPrefixes) {
			@Override
			protected List<String> getPrefixesStartingWith(String prefix) {
				return selectUniqueStreets(prefix, 0);
			}

			@Override
			public IConverter getConverter(Class<?> type) {
				// Only checked when assertions are enabled.
				assert type.equals(Value.class);
				return new IConverter() {
					@Override
					public String convertToString(Object value, Locale locale) {
						return value.toString();
					}

					@Override
					public Object convertToObject(String s, Locale locale) {
						return new Value(s);
					}
				};
			}
		}.addDefaultCss());
		// Reads hpd.value through the property model, so it shows whatever the form last stored.
		add(new Label("formValue", new PropertyModel<Value>(hpd, "value")));
	}
	 
	// Lengthens the shown prefixes until there are at least five distinct entries or no longer names remain.
	private List<String> selectUniqueStreets(String prefix, int additionalLength) {
		SortedSet<String> set = new TreeSet<>();
		int fullNames = 0;
		// Example: prefix "Ha" with additionalLength 0 gives length 3, so "Hauptstrasse"
		// contributes "Hau", while a name of three letters or fewer is added whole.
		int prefixLength = prefix.length() + 1 + additionalLength;
		boolean moreToBeHad = false;

		for (String street : STREETS) {
			if (street.startsWith(prefix)) {
				if (prefixLength >= street.length()) {
					set.add(street);
					fullNames++;
				} else {
					set.add(street.substring(0, prefixLength));
					moreToBeHad = true;
				}
			}
		}

		// The recursion ends because once every matching name fits within prefixLength,
		// moreToBeHad stays false.
		if (set.size() < 5 && moreToBeHad) {
			return selectUniqueStreets(prefix, additionalLength + 1);
		}

		return new ArrayList<>(set);
	}

	private List<String> makePrefixes(String prefix) {
		return Arrays.asList(prefix + "A", prefix + "B",
				prefix + "C", prefix + "D", prefix + "E", prefix + "F");
	}

	public static class Value implements Serializable {
		private final String v;

		public Value(String s) {
			v = s;
		}

		@Override
		public String toString() {
			// A Value built from null prints as "[null]".
			return v == null ? "[null]" : v;
		}
	}

	public static class HomePageData implements Serializable {
		private Value value;

		public Value getValue() {
			return value;
		}

		public void setValue(Value value) {
			this.value = value;
		}
	}
}
