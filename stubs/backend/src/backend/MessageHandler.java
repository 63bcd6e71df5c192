// Stand-in of the app's backend: App/Message.aspx (chat between customers, guides and the agency).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.Backend.*;

/**
 * A party is named by an id: a guide's GuideId, the agency's Ix or a customer's MusNo (a guide
 * may also be a customer, e.g. a representative with an "R" voucher). Messages are stored as
 * {Ix, From, To, Text, CreateDateTime, IsRead} with From/To ids.
 */
final class MessageHandler {
    private MessageHandler() {
    }

    static JSONObject handle(String op, Req r) {
        switch (op) {
            case "getlist": return partners(r);
            case "getmessages": return messages(r);
            case "send": return send(r);
            default: return null;
        }
    }

    /** "Guide", "Agency", "User" or null for an unknown id. */
    static String type(String id) {
        if (id == null || id.isEmpty()) return null;
        if (find("guides", "GuideId", id) != null) return "Guide";
        if (s(state().optJSONObject("agency"), "Ix").equals(id)) return "Agency";
        return member(id) != null ? "User" : null;
    }

    static String name(String id) {
        JSONObject g = find("guides", "GuideId", id);
        if (g != null) return s(g, "Name");
        if ("Agency".equals(type(id))) return s(state().optJSONObject("agency"), "Header");
        JSONObject m = member(id);
        return m == null ? id : fullName(m);
    }

    private static String picture(String id) {
        JSONObject g = find("guides", "GuideId", id);
        if (g != null) return s(g, "PictureUrl_Small");
        if ("Agency".equals(type(id))) return s(state().optJSONObject("agency"), "PictureUrl_Small");
        return "nophoto.png";
    }

    private static List<JSONObject> between(String a, String b) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : list("messages")) {
            String f = s(m, "From"), t = s(m, "To");
            if ((f.equals(a) && t.equals(b)) || (f.equals(b) && t.equals(a))) out.add(m);
        }
        out.sort(Comparator.comparing((JSONObject o) -> s(o, "CreateDateTime")).thenComparing(o -> o.optLong("Ix")));
        return out;
    }

    /** The agency, the guides of my hotel, then everyone I exchanged messages with (latest first). */
    private static JSONObject partners(Req r) {
        String me = customer(r);
        if (me == null) return noToken();
        Set<String> ids = new LinkedHashSet<>();
        ids.add(s(state().optJSONObject("agency"), "Ix"));
        for (JSONObject g : where("guides", "HotelCode", s(member(me), "HotelCode"))) ids.add(s(g, "GuideId"));
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : list("messages")) if (s(m, "From").equals(me) || s(m, "To").equals(me)) mine.add(m);
        mine.sort(Comparator.comparing((JSONObject o) -> s(o, "CreateDateTime")).reversed());
        for (JSONObject m : mine) ids.add(s(m, "From").equals(me) ? s(m, "To") : s(m, "From"));
        ids.remove(me);
        List<JSONObject> out = new ArrayList<>();
        int ix = 1;
        for (String id : ids) {
            if (type(id) == null) continue;
            int unread = 0;
            String last = null;
            for (JSONObject m : between(me, id)) {
                if (s(m, "To").equals(me) && !truthy(m.opt("IsRead"))) unread++;
                last = s(m, "Text");
            }
            out.add(row("Ix", ix++, "Name", name(id), "Type", type(id), "PictureUrl_Small", picture(id),
                    "MessageCount", unread, "CustomerId", id, "LastMessage", last));
        }
        return table(out);
    }

    /** The conversation of CustomerId with To, oldest first; marks To's messages to me as read. */
    private static JSONObject messages(Req r) {
        String me = customerParam(r);
        if (me == null) return noToken();
        String other = r.opt("To");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : between(me, other)) {
            String from = s(m, "From");
            out.add(row("Ix", m.opt("Ix"), "CreateDateTime", m.opt("CreateDateTime"), "From", name(from),
                    "To", name(s(m, "To")), "Text", m.opt("Text"), "IsRead", truthy(m.opt("IsRead")),
                    "CustomerId", from, "Type", type(from)));
            if (s(m, "To").equals(me)) put(m, "IsRead", true);
        }
        return table(out);
    }

    private static JSONObject send(Req r) {
        String me = customerParam(r);
        if (me == null) return noToken();
        String to = r.opt("To");
        String text = r.opt("Message");
        if (type(to) == null || to.equals(me) || text.isBlank()) return result("Unsuccessful");
        int ix = newIx();
        add("messages", row("Ix", ix, "From", me, "To", to, "Text", text, "CreateDateTime", now(), "IsRead", false,
                "ToType", r.opt("Type")));
        return table(row("Result", "Successfull", "Ix", ix));
    }
}
