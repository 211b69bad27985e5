// Replacement course server (a stand-in for the app's backend). This file holds the router: endpoints by
// name (the last path segment without ".action"), whatever the HTTP method, and the session gate that
// answers the expired-session page when an endpoint that needs a session gets none.
// How to add endpoints: see the how-to at the top of Store.java (an Area registers them here).
package courseserver;

import java.util.HashMap;
import java.util.Map;

public final class Router {
    /** One endpoint: reads the request, works on r.store, returns the reply. */
    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    private final Map<String, Route> routes = new HashMap<String, Route>();

    /** An endpoint that needs a session: without one the caller gets the expired-session page. */
    public void add(String name, Handler h) {
        put(name, new Route(h, false));
    }

    /** A public endpoint (r.user is set when a live session is sent anyway). */
    public void open(String name, Handler h) {
        put(name, new Route(h, true));
    }

    private void put(String name, Route r) {
        if (routes.containsKey(name)) throw new IllegalStateException("endpoint registered twice: " + name);
        routes.put(name, r);
    }

    boolean has(String name) {
        return routes.containsKey(name);
    }

    Reply dispatch(Req r) throws Exception {
        Route route = routes.get(r.name);
        if (route == null) return Reply.status(404, "Not Found");
        if (!route.open && r.user == null) return Reply.expired();
        return route.handler.handle(r);
    }
}
