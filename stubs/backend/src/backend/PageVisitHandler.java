// Stand-in of the app's backend: App/PageVisit.aspx (screen visits; LastVisit links the next one).
package backend;

import org.json.JSONObject;

import static backend.Backend.*;

final class PageVisitHandler {
    private PageVisitHandler() {
    }

    /** Stores the visit whatever the token; LastVisit is its Ix, sent back as ReferIx next time. */
    static JSONObject handle(Req r) {
        int ix = newIx();
        add("pageVisits", row("Ix", ix, "TokenId", r.opt("TokenId"), "CustomerId", customer(r),
                "TourName", r.opt("TourName"), "TourIx", r.opt("TourIx"), "Type", r.opt("Type"),
                "ReferIx", r.opt("ReferIx"), "Lang", r.opt("Lang"), "CreateDateTime", now()));
        return table(row("LastVisit", ix));
    }
}
