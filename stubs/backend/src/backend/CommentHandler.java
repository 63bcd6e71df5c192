// Stand-in of the app's backend: App/Comment.aspx (comments, complaints, tour likes).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.*;

/**
 * Comments are kept by TargetIx: tour, what-I-do and region Ix values never overlap in the data,
 * so TourIx and RegionIx name the same kind of target.
 */
final class CommentHandler {
    private CommentHandler() {
    }

    static JSONObject handle(String op, Req r) {
        switch (op) {
            case "list": return list(r);
            case "add": return add(r);
            case "delete": return delete(r);
            case "like": return like(r);
            case "unlike": return unlike(r);
            default: return null;
        }
    }

    /** The tour, what-I-do entry or region with that Ix, or null. */
    static JSONObject target(String ix) {
        for (String name : new String[]{"tours", "whatIDo", "regions"}) {
            JSONObject o = find(name, "Ix", ix);
            if (o != null) return o;
        }
        return null;
    }

    static int count(String targetIx) {
        return where("comments", "TargetIx", targetIx).size();
    }

    /** The customer's like of the tour, or null. */
    static JSONObject tourLike(String tourIx, String customer) {
        for (JSONObject l : where("likes", "TourIx", tourIx)) if (s(l, "CustomerId").equals(customer)) return l;
        return null;
    }

    private static String targetParam(Req r) {
        return !r.opt("TourIx").isEmpty() ? r.opt("TourIx") : r.opt("RegionIx");
    }

    private static JSONObject list(Req r) {
        String ix = targetParam(r);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject k : where("comments", "TargetIx", ix)) {
            JSONObject row = pick(k, "Ix", "Comment", "Rating", "CustomerId", "CommentTime");
            JSONObject m = member(s(k, "CustomerId"));
            put(row, "CommenterName", m == null ? s(k, "CustomerId") : fullName(m));
            out.add(row);
        }
        out.sort(Comparator.comparing((JSONObject o) -> s(o, "CommentTime")).thenComparing(o -> o.optLong("Ix")).reversed());
        return table(out);
    }

    /** A comment on a tour/what-I-do/region, or with no TourIx/RegionIx a complaint. */
    private static JSONObject add(Req r) {
        Tok t = tok(r);
        if (t == null) return noToken();
        String ix = targetParam(r);
        String text = r.opt("Comment");
        if (ix.isEmpty()) {
            int colon = text.indexOf(':');
            Backend.add("complaints", row("Ix", newIx(), "CustomerId", t.customer == null ? GUEST : t.customer,
                    "TokenId", t.id, "Title", colon < 0 ? "" : text.substring(0, colon),
                    "Text", colon < 0 ? text : text.substring(colon + 1), "Comment", text, "CreateDateTime", now()));
            return result("Successful");
        }
        JSONObject target = target(ix);
        if (t.customer == null || target == null || text.isBlank()) return result("Unsuccessful");
        int rating = 5;
        try {
            rating = Math.max(0, Math.min(5, Integer.parseInt(r.opt("Rating").trim())));
        } catch (NumberFormatException ignored) {
        }
        Backend.add("comments", row("Ix", newIx(), "TargetIx", s(target, "Ix"), "CustomerId", t.customer,
                "Comment", text, "Rating", rating, "CommentTime", now()));
        return result("Successful");
    }

    /** Deletes one of the customer's own comments. */
    private static JSONObject delete(Req r) {
        Tok t = tok(r);
        if (t == null) return noToken();
        JSONObject k = find("comments", "Ix", r.opt("CommentIx"));
        if (k == null || t.customer == null || !s(k, "CustomerId").equals(t.customer)) return result("Unsuccessful");
        remove("comments", k);
        return result("Successful");
    }

    private static JSONObject like(Req r) {
        Tok t = tok(r);
        if (t == null) return noToken();
        JSONObject tour = find("tours", "Ix", r.opt("TourIx"));
        if (tour == null || t.customer == null) return result("Unsuccessful");
        JSONObject l = tourLike(s(tour, "Ix"), t.customer);
        if (l == null) {
            l = Backend.add("likes", row("Ix", newIx(), "TourIx", s(tour, "Ix"), "CustomerId", t.customer, "CreateDateTime", now()));
        }
        return table(row("Result", "Successfull", "LikeIx", l.opt("Ix")));
    }

    private static JSONObject unlike(Req r) {
        Tok t = tok(r);
        if (t == null) return noToken();
        JSONObject l = find("likes", "Ix", r.opt("LikeIx"));
        if (l == null || t.customer == null || !s(l, "CustomerId").equals(t.customer)) return result("Unsuccessful");
        remove("likes", l);
        return result("Successfull");
    }
}
