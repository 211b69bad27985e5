// Replacement course server (a stand-in for the app's backend). This file holds the base of an area: a
// group of endpoints with its own state (see the how-to at the top of Store.java).
package courseserver;

public abstract class Area {
    /** Adds the area's endpoints to the router (once, at start). */
    public abstract void register(Router router);

    /** Drops and reloads the area's own state; runs at start and on every reset, after the core seed. */
    public void reset(Store store) {
    }

    /**
     * courseResourceList for a tree node of a type this area serves (e.g. 3 self-tests, 7 Q&A, 8 boards,
     * 9 study cards), after AreaContent checked the course and membership; null when the type is not its own.
     */
    public Reply nodeContent(Req r, Model.TreeNode node) throws Exception {
        return null;
    }
}
