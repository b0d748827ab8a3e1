package beispiel.clickfinder;

import org.apache.wicket.protocol.http.WebApplication;

/**
 * The application that the WicketFilter in web.xml starts.
 */
public class WicketApplication extends WebApplication {

    @Override
    public Class<HomePage> getHomePage() {
        return HomePage.class;
    }
}
