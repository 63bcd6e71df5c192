// Stand-in of the app's backend: App/Login.aspx (tokens, family login, user selection, logout).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.*;

final class LoginHandler {
    private LoginHandler() {
    }

    static JSONObject handle(String op, Req r) {
        switch (op) {
            case "gettoken": return getToken(r);
            case "login": return login(r);
            case "selectuser": return selectUser(r);
            case "savedeviceid": return saveDeviceId(r);
            case "welcome": return welcome(r);
            case "settokenstatus": return setTokenStatus(r);
            default: return null;
        }
    }

    /** CustomerId 1000001: a guest token; a known customer: a token for him; else "null". */
    private static JSONObject getToken(Req r) {
        String id = r.opt("CustomerId");
        if (id.equals(GUEST)) return table(row("TokenId", newToken("guest", null, null).id));
        JSONObject m = member(id);
        if (m == null) return table(row("TokenId", null));
        return table(row("TokenId", newToken("customer", id, s(m, "Voucher")).id));
    }

    /** LastName + Voucher: a token tied to that family (unknown family: a token with no family). */
    private static JSONObject login(Req r) {
        JSONObject fam = familyByVoucher(r.opt("Voucher").trim());
        if (fam != null && !s(fam, "LastName").equalsIgnoreCase(r.opt("LastName").trim())) fam = null;
        return table(row("TokenId", newToken("family", null, fam == null ? null : s(fam, "Voucher")).id));
    }

    /** The members of the token's family; empty for guests, unknown families and bad tokens. */
    private static JSONObject selectUser(Req r) {
        Tok t = tok(r);
        List<JSONObject> rows = new ArrayList<>();
        if (t != null && t.voucher != null) {
            for (JSONObject m : members(familyByVoucher(t.voucher))) {
                JSONObject row = pick(m, "Turop", "TuropAdi", "Voucher", "Sira", "Unvan", "Adi", "Yasi", "Milliyet",
                        "MilliyetAdi", "MusNo", "TvCustNo", "HotelCode", "LastName");
                // A field the data leaves out is left out of the row too.
                for (String k : keys(row)) if (!m.has(k)) row.remove(k);
                JSONObject guide = find("guides", "HotelCode", s(m, "HotelCode"));
                put(row, "GuideId", guide == null ? null : guide.opt("GuideId"));
                rows.add(row);
            }
        }
        return table(rows);
    }

    /** Ties the token to the picked member; answers "Successfull" and his HotelCode. */
    private static JSONObject saveDeviceId(Req r) {
        Tok t = tok(r);
        String id = r.opt("CustomerId");
        if (t == null) return noToken();
        if (!allowed(t, id)) return result("Unsuccessful");
        t.customer = id;
        add("devices", row("CustomerId", id, "DeviceId", r.opt("DeviceId"), "TokenId", t.id, "Mac", r.opt("Mac"),
                "CreateDateTime", now()));
        return table(row("Result", "Successfull", "HotelCode", member(id).opt("HotelCode")));
    }

    private static JSONObject welcome(Req r) {
        Tok t = tok(r);
        if (t == null) return noToken();
        add("welcomes", row("TokenId", t.id, "CustomerId", r.opt("CustomerId"), "DeviceId", r.opt("DeviceId"),
                "CreateDateTime", now()));
        JSONObject m = t.customer == null ? null : member(t.customer);
        return table(row("Result", "Successfull", "Message", m == null ? "Hos geldiniz" : "Hos geldiniz " + fullName(m)));
    }

    /** Active=0 makes the token invalid (logout); Active=1 makes it valid again. */
    private static JSONObject setTokenStatus(Req r) {
        Tok t = TOKENS.get(r.get("TokenId"));
        add("tokenStatus", row("TokenId", r.opt("TokenId"), "Active", r.opt("Active"), "deviceId", r.opt("deviceId"),
                "CreateDateTime", now()));
        if (t == null) return result("Unsuccessful");
        t.active = !"0".equals(r.opt("Active"));
        return result("Successfull");
    }
}
